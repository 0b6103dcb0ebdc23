/*
 * Shows the subscription screen for a monthly plan ("pro_month") and a yearly plan ("pro_yearly").
 * Through BaseActivity, initViews finds the views and wires clicks, setupData builds priceFormat
 * and initViewModel obtains the BillingViewModel. observeData then asks that view model to load
 * the products and observes three values: monthly details, yearly details and the purchased
 * product ID. Details fill a plan's price row, and a null value shows that plan's error text
 * instead. A purchased ID marks the plan as bought, shows a rate dialog and sets AdManager to
 * premium. Tapping a plan row starts that plan's purchase through the view model.
 */
package com.sylalia.musicbooster.volumebooster.view.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

import billing.BillingViewModel;

import dialogs.RateDialog;

public class BillingActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText, subtitleText;
    private LinearLayout headerLayout;
    private RelativeLayout monthlyButton, yearlyButton;
    private ImageView monthlyIcon, yearlyIcon;
    private TextView headerText;
    private LinearLayout monthlyPriceLayout, yearlyPriceLayout;
    private TextView monthlyPrice, monthlyTrialText;
    private TextView monthlyDescription, monthlyLabel, monthlyErrorText;
    private TextView yearlyPrice, yearlyOriginalPrice, yearlyDescription, yearlyErrorText, yearlyLabel;
    private NestedScrollView scrollView;
    private TextView benefitTextOne, benefitTextTwo, benefitTextThree, benefitTextFour, benefitTextFive;
    private ImageView benefitIconOne, benefitIconTwo, benefitIconThree;
    private TextView footerTextOne, footerTextTwo, footerTextThree, footerTextFour;

    /**
     * Built once in setupData with '.' for grouping and ',' for decimals, and a pattern with no
     * fraction digits.
     */
    private DecimalFormat priceFormat;
    private BillingViewModel billingViewModel;

    /**
     * Branches on the product ID, and any other ID leaves the screen unchanged. Whether a plan
     * counts as bought comes from AppPrefs, not from the details. A bought plan shows the
     * purchased icon with its price and label hidden; otherwise the purchase icon is shown with
     * the price filled in.
     */
    private void updateProductUi(SkuDetails details) {
        if (details.getSku().equals("pro_month")) {
            if (AppPrefs.isMonthlySubscribed(this)) {
                Glide.with(this).load(R.drawable.ic_monthly_subscription_purchased).into(monthlyIcon);
                monthlyPriceLayout.setVisibility(View.INVISIBLE);
                monthlyLabel.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(this).load(R.drawable.ic_monthly_subscription).into(monthlyIcon);
                monthlyPriceLayout.setVisibility(View.VISIBLE);
                monthlyLabel.setVisibility(View.VISIBLE);
                // getPrice is the store's ready-formatted price string, shown as is.
                monthlyPrice.setText(details.getPrice());
                monthlyDescription.setText(getString(R.string.subscription_desc));
            }
        } else if (details.getSku().equals("pro_yearly")) {
            if (AppPrefs.isYearlySubscribed(this)) {
                Glide.with(this).load(R.drawable.ic_yearly_subscription_purchased).into(yearlyIcon);
                yearlyPriceLayout.setVisibility(View.INVISIBLE);
                yearlyLabel.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(this).load(R.drawable.ic_yearly_subscription).into(yearlyIcon);
                yearlyPriceLayout.setVisibility(View.VISIBLE);
                yearlyLabel.setVisibility(View.VISIBLE);
                yearlyPrice.setText(details.getPrice());
                // Shows twice the price in micros scaled by 1e-6, with the currency symbol after the
                // number. For example, 1,500,000,000 micros gives 3000.0, which displays as "3.000"
                // followed by the symbol. priceFormat must already be set by setupData.
                String originalPrice = priceFormat.format(details.getPriceAmountMicros() * 2L * 1.0E-6) + getCurrencySymbol(details.getPriceCurrencyCode());
                yearlyOriginalPrice.setText(originalPrice);
                // ORing in STRIKE_THRU keeps the existing paint flags, so the doubled figure is
                // drawn crossed out beside the real yearly price.
                yearlyOriginalPrice.setPaintFlags(yearlyOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                yearlyDescription.setText(getString(R.string.one_year_desc));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the fields found in initViews.
        if (view == backButton) {
            onBackPressed();
        } else if (view == monthlyButton) {
            // The row is disabled for 500 ms after the purchase call, so a quick second tap does
            // not start a second purchase flow.
            billingViewModel.purchaseMonthly(this);
            setEnableView(monthlyButton);
        } else if (view == yearlyButton) {
            billingViewModel.purchaseYearly(this);
            setEnableView(yearlyButton);
        }
    }

    @Override
    protected void setupData() {
        // The separator symbols set here replace those of the default locale, so output always
        // uses '.' for grouping and ',' for decimals. With "#,###", 1234567.0 becomes "1.234.567"
        // and any fraction is rounded away.
        priceFormat = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        priceFormat.setDecimalFormatSymbols(symbols);
        priceFormat.applyPattern("#,###");
    }

    @Override
    protected void observeData() {
        // LiveData hands its latest value to an observer once the observer becomes active, so a
        // value set by loadProducts before these observers are added is still delivered.
        billingViewModel.loadProducts(this);

        // Observe monthly product
        billingViewModel.getMonthlySkuDetails().observe(this, new Observer<SkuDetails>() {
            @Override
            public void onChanged(SkuDetails details) {
                // A null value shows the error text, the unpurchased icon and hidden price
                // details; a later non-null value goes through updateProductUi, which does not
                // hide the error text again.
                if (details != null) {
                    updateProductUi(details);
                } else {
                    monthlyErrorText.setVisibility(View.VISIBLE);
                    Glide.with(BillingActivity.this).load(R.drawable.ic_monthly_subscription).into(monthlyIcon);
                    monthlyPriceLayout.setVisibility(View.INVISIBLE);
                    monthlyLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Observe yearly product
        billingViewModel.getYearlySkuDetails().observe(this, new Observer<SkuDetails>() {
            @Override
            public void onChanged(SkuDetails details) {
                if (details != null) {
                    updateProductUi(details);
                } else {
                    yearlyErrorText.setVisibility(View.VISIBLE);
                    Glide.with(BillingActivity.this).load(R.drawable.ic_yearly_subscription).into(yearlyIcon);
                    yearlyPriceLayout.setVisibility(View.INVISIBLE);
                    yearlyLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Observe purchase status
        billingViewModel.getPurchasedSku().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String productId) {
                // The two checks are independent, and every emitted value, whatever its ID, still
                // leads to the rate dialog and the premium switch below.
                if ("pro_month".equals(productId)) {
                    Glide.with(BillingActivity.this).load(R.drawable.ic_monthly_subscription_purchased).into(monthlyIcon);
                    monthlyPriceLayout.setVisibility(View.INVISIBLE);
                    monthlyLabel.setVisibility(View.INVISIBLE);
                }
                if ("pro_yearly".equals(productId)) {
                    Glide.with(BillingActivity.this).load(R.drawable.ic_yearly_subscription_purchased).into(yearlyIcon);
                    yearlyPriceLayout.setVisibility(View.INVISIBLE);
                    yearlyLabel.setVisibility(View.INVISIBLE);
                }
                // The dialog's confirm callback does nothing here; the dialog is only shown.
                new RateDialog(BillingActivity.this, new RateDialog.RateDialogListener() {
                    @Override
                    public void onConfirm() { }
                }).show();
                // setPremium is called before notifyVisibilityChanged, in this order, on every
                // purchase event.
                AdManager.getInstance().setPremium(BillingActivity.this, true);
                AdManager.getInstance().notifyVisibilityChanged(true);
            }
        });
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text_view);
        subtitleText = findViewById(R.id.subtitle_text_view);
        headerLayout = findViewById(R.id.header_layout);
        monthlyButton = findViewById(R.id.rl_monthly_plan);
        monthlyIcon = findViewById(R.id.iv_monthly_icon);
        headerText = findViewById(R.id.pro_header_text);
        monthlyPriceLayout = findViewById(R.id.layout_monthly_price);
        monthlyPrice = findViewById(R.id.tv_monthly_price);
        monthlyTrialText = findViewById(R.id.tv_monthly_trial_text);
        monthlyDescription = findViewById(R.id.tv_monthly_desc);
        monthlyLabel = findViewById(R.id.tv_monthly_label);
        monthlyErrorText = findViewById(R.id.tv_monthly_error);
        yearlyButton = findViewById(R.id.rl_yearly_plan);
        yearlyIcon = findViewById(R.id.iv_yearly_icon);
        yearlyPriceLayout = findViewById(R.id.layout_yearly_price);
        yearlyPrice = findViewById(R.id.tv_yearly_price);
        yearlyOriginalPrice = findViewById(R.id.tv_yearly_original_price);
        yearlyDescription = findViewById(R.id.tv_yearly_desc);
        yearlyErrorText = findViewById(R.id.tv_yearly_error);
        yearlyLabel = findViewById(R.id.tv_yearly_label);
        scrollView = findViewById(R.id.description_scrollview);
        benefitTextOne = findViewById(R.id.tv_benefit_one);
        benefitIconOne = findViewById(R.id.iv_benefit_one);
        benefitTextTwo = findViewById(R.id.tv_benefit_two);
        benefitTextThree = findViewById(R.id.tv_benefit_three);
        benefitIconTwo = findViewById(R.id.iv_benefit_two);
        footerTextOne = findViewById(R.id.footer_pro_text_1);
        benefitTextFour = findViewById(R.id.tv_benefit_four);
        benefitIconThree = findViewById(R.id.iv_benefit_three);
        footerTextTwo = findViewById(R.id.footer_pro_text_sub_second);
        benefitTextFive = findViewById(R.id.tv_benefit_five);
        footerTextThree = findViewById(R.id.billing_manager_tv);
        footerTextFour = findViewById(R.id.view_source_tv);

        // Only the back button and the two plan rows get click handling; the other views are
        // display only.
        backButton.setOnClickListener(this);
        monthlyButton.setOnClickListener(this);
        yearlyButton.setOnClickListener(this);

        // Sizes the back button as a square of back_button_size, passes back_button_margin as the
        // first margin argument and 0 for the other three.
        ScreenUtils.setSizeAndMargins(
                this, backButton,
                (int) getResources().getDimension(R.dimen.back_button_size),
                (int) getResources().getDimension(R.dimen.back_button_size),
                (int) getResources().getDimension(R.dimen.back_button_margin),
                0, 0, 0
        );
    }

    private String getCurrencySymbol(String currencyCode) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
        // code. getSymbol depends on the default locale, so the same code can show as a plain
        // symbol or a prefixed one.
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol();
    }

    @Override
    protected void initViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
    }

    /**
     * All four screen heights use the same billing layout.
     */
    @Override
    protected int getLayoutFor2640() {
        return R.layout.activity_billing;
    }

    @Override
    protected int getLayoutFor1920() {
        return R.layout.activity_billing;
    }

    @Override
    protected int getLayoutFor2160() {
        return R.layout.activity_billing;
    }

    @Override
    protected int getLayoutFor2400() {
        return R.layout.activity_billing;
    }
}
