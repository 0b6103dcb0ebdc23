/*
 * Shows monthly and yearly subscription cards. setSubscriptionState stores the subscription flags
 * and the Play Billing SkuDetails, and updateUI draws from them; initData calls updateUI once
 * after initView, and later calls redraw. Tapping a card disables it for a second and, unless that
 * plan is already purchased, posts a click command on the default EventBus. "on_purchased" events
 * received from the bus swap the matching card to its purchased look. The fragment is subscribed
 * to the bus only between onStart and onStop.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class VipFragment extends BaseFragment {
    private ImageView monthlyIcon, yearlyIcon, decorIcon1, decorIcon2, featureIcon1, featureIcon2, featureIcon3;
    private RelativeLayout monthlyCard, yearlyCard;
    private LinearLayout headerLayout,monthlyPriceLayout, yearlyPriceLayout;
    private TextView headerTitle, monthlyPriceText, monthlyDescription, monthlyTrialText, monthlyNote, monthlyDiscountText,
            yearlyPriceText, yearlyOldPrice, yearlyDescription, cancelNote, yearlyDiscountText;
    /**
     * Written only by setSubscriptionState; while all three are false, updateUI draws the
     * unsubscribed layout.
     */
    private boolean isSubscribed = false;
    private boolean isMonthlyPurchased = false;
    private boolean isYearlyPurchased = false;

    /**
     * Assigned only when setSubscriptionState gets subscriptionState true. updateUI reads them
     * only when subscribed and the matching plan is not purchased.
     */
    private SkuDetails monthlyProduct;
    private SkuDetails yearlyProduct;
    /**
     * Rebuilt on every updateUI call, and used only for the yearly old price.
     */
    private DecimalFormat priceFormat;

    /**
     * Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
     * getSymbol uses the default locale, so "USD" may show as "$" or "US$".
     */
    private String getCurrencySymbol(String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol();
    }


    /**
     * Blocks repeated taps. The no-argument Handler uses the calling thread's Looper (the main
     * thread, since onClick calls this) and re-enables the view after 1000 ms.
     */
    private void disableViewTemporarily(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 1000);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The first draw uses whatever state setSubscriptionState stored before the view was
        // created; with none, the flags are false.
        updateUI();

    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {

        headerLayout = view.findViewById(R.id.header_layout);
        monthlyCard = view.findViewById(R.id.monthly_card);
        monthlyIcon = view.findViewById(R.id.monthly_icon);
        headerTitle = view.findViewById(R.id.header_title);
        monthlyPriceLayout = view.findViewById(R.id.old_price_layout_m);
        monthlyPriceText = view.findViewById(R.id.monthly_price);
        monthlyTrialText = view.findViewById(R.id.monthly_trial_text);
        monthlyDescription = view.findViewById(R.id.monthly_desc);
        monthlyDiscountText = view.findViewById(R.id.monthly_discount_text);
        monthlyNote = view.findViewById(R.id.monthly_note);
        yearlyCard = view.findViewById(R.id.yearly_card);
        yearlyIcon = view.findViewById(R.id.yearly_icon);
        yearlyPriceLayout = view.findViewById(R.id.old_price_layout_y);
        yearlyPriceText = view.findViewById(R.id.yearly_price);
        yearlyOldPrice = view.findViewById(R.id.yearly_old_price);
        yearlyDescription = view.findViewById(R.id.yearly_desc);
        cancelNote = view.findViewById(R.id.cancel_note);
        yearlyDiscountText = view.findViewById(R.id.yearly_discount_text);

        decorIcon1 = view.findViewById(R.id.decor_icon_1);
        decorIcon2 = view.findViewById(R.id.decor_icon_2);

        featureIcon1 = view.findViewById(R.id.f_icon_1);
        featureIcon2 = view.findViewById(R.id.f_icon_2);
        featureIcon3 = view.findViewById(R.id.f_icon_3);

        Glide.with(context)
                .load(R.drawable.ads)
                .into(featureIcon1);

        Glide.with(context)
                .load(R.drawable.fav)
                .into(featureIcon2);

        Glide.with(context)
                .load(R.drawable.themes)
                .into(featureIcon3);

        // Both cards route to this fragment's onClick, which tells them apart by reference.
        monthlyCard.setOnClickListener(this);
        yearlyCard.setOnClickListener(this);

    }


    @Subscribe
    public void getEventBus(EventBusEntity eventBusEntity) {
        // Commands other than "on_purchased", and product ids other than the two handled, fall
        // through with no effect.
        switch (eventBusEntity.getCommand()) {
            case "on_purchased":
                // Only the views change here; the purchased flags keep their values, and the next
                // updateUI draws from those flags.
                switch (eventBusEntity.getProductId()) {
                    case "pro_month":
                        Glide.with(context)
                                .load(R.drawable.ic_monthly_subscription_purchased)
                                .into(monthlyIcon);
                        monthlyPriceLayout.setVisibility(View.INVISIBLE);
                        monthlyDiscountText.setVisibility(View.INVISIBLE);
                        break;
                    case "pro_yearly":
                        Glide.with(context)
                                .load(R.drawable.ic_yearly_subscription_purchased)
                                .into(yearlyIcon);
                        yearlyPriceLayout.setVisibility(View.INVISIBLE);
                        yearlyDiscountText.setVisibility(View.INVISIBLE);
                        break;

                }
                break;

            default:
                break;
        }
    }

    public void updateUI() {
        // The cast relies on NumberFormat.getInstance returning a DecimalFormat. The '.' and ','
        // separators are fixed so the output does not depend on locale separators.
        priceFormat = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        priceFormat.setDecimalFormatSymbols(symbols);
        // No fraction digits; the default HALF_EVEN rounding gives 59.98 as "60" and 1234.5 as
        // "1,234".
        priceFormat.applyPattern("#,###");
        // Only the subscribed branch shows prices; the other branch never reads the SkuDetails
        // fields.
        if (isSubscribed) {

            monthlyNote.setVisibility(View.INVISIBLE);
            cancelNote.setVisibility(View.INVISIBLE);
            if (isMonthlyPurchased) {
                Glide.with(context)
                        .load(R.drawable.ic_monthly_subscription_purchased)
                        .into(monthlyIcon);
                monthlyPriceLayout.setVisibility(View.INVISIBLE);
                monthlyDiscountText.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_monthly_subscription)
                        .into(monthlyIcon);
                monthlyPriceLayout.setVisibility(View.VISIBLE);
                monthlyDiscountText.setVisibility(View.VISIBLE);

                // getPrice returns Play Billing's formatted price, already including the currency.
                String monthlyPrice = monthlyProduct.getPrice();
                monthlyPriceText.setText(monthlyPrice);
                monthlyDescription.setText(context.getString(R.string.subscription_desc));
            }
            if (isYearlyPurchased) {
                Glide.with(context)
                        .load(R.drawable.ic_yearly_subscription_purchased)
                        .into(yearlyIcon);
                yearlyPriceLayout.setVisibility(View.INVISIBLE);
                yearlyDiscountText.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_yearly_subscription)
                        .into(yearlyIcon);
                yearlyPriceLayout.setVisibility(View.VISIBLE);
                yearlyDiscountText.setVisibility(View.VISIBLE);

                String yearlyPrice = yearlyProduct.getPrice();
                yearlyPriceText.setText(yearlyPrice);
                // struck-through "old" price: twice the yearly amount, converted from micros
                String oldPrice = priceFormat.format(((double)(yearlyProduct.getPriceAmountMicros() * 2L))*1e-6) + getCurrencySymbol(yearlyProduct.getPriceCurrencyCode());
                yearlyOldPrice.setText(oldPrice);
                // OR-ing the flag keeps the view's other paint flags, and repeated calls leave the
                // result unchanged.
                yearlyOldPrice.setPaintFlags(yearlyOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                yearlyDescription.setText(context.getString(R.string.one_year_desc));
            }
        } else {
            // Unsubscribed: both notes are shown, and both cards use the plain icons with price
            // rows and discounts hidden.
            monthlyNote.setVisibility(View.VISIBLE);
            cancelNote.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(R.drawable.ic_monthly_subscription)
                    .into(monthlyIcon);
            monthlyPriceLayout.setVisibility(View.INVISIBLE);
            monthlyDiscountText.setVisibility(View.INVISIBLE);

            Glide.with(context)
                    .load(R.drawable.ic_yearly_subscription)
                    .into(yearlyIcon);
            yearlyPriceLayout.setVisibility(View.INVISIBLE);
            yearlyDiscountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores state; call updateUI afterwards to redraw. Products are picked only when
     * subscriptionState is true, otherwise earlier ones stay. A later entry with the same getSku()
     * value replaces an earlier one.
     */
    public void setSubscriptionState(boolean subscriptionState, boolean monthlyPurchased, boolean yearlyPurchased, List<SkuDetails> productDetailsList) {
        this.isSubscribed = subscriptionState;
        this.isMonthlyPurchased = monthlyPurchased;
        this.isYearlyPurchased = yearlyPurchased;
        // An empty list leaves both products as they were, even when subscriptionState is true.
        if (subscriptionState) {
            for (SkuDetails productDetails : productDetailsList) {
                // Both checks run for each entry; these ids match the ones handled in getEventBus.
                if (productDetails.getSku().equals("pro_month")) {
                    monthlyProduct = productDetails;
                }
                if (productDetails.getSku().equals("pro_yearly")) {
                    yearlyProduct = productDetails;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by reference, so views other than the two cards do nothing.
        if (view == monthlyCard) {
            // The card is disabled for a second even when its plan is already purchased and
            // nothing is posted.
            disableViewTemporarily(monthlyCard);
            if (!isMonthlyPurchased) {
                // Posted to every subscriber of the default bus; a purchased monthly plan posts
                // nothing.
                EventBus.getDefault().post(new EventBusEntity("on_purchased_monthly_clicked"));
            }
        } else if (view == yearlyCard) {
            disableViewTemporarily(yearlyCard);
            if (!isYearlyPurchased) {
                EventBus.getDefault().post(new EventBusEntity("on_purchased_yearly_clicked"));

            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // The guard stops a repeated onStart from registering twice, which EventBus rejects
            // with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        try {
            // Unregistered before super.onStop, so no events reach the fragment after this point
            // while it is stopped.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that BaseFragment.onCreateView inflates.
        return R.layout.fragment_vip;
    }
}
