/*
 * Shows a compact promotion banner for another app, filled from a NativeBannerAdCrossModel, with a
 * download button that opens the promoted package. The constructor runs onInit, which inflates the
 * layout, binds the views and then calls onAttachActivity to fill them, so the view is complete
 * once constructed. attachTo then adds it to a parent the caller supplies.
 */
package com.sylalia.musicbooster.volumebooster.firebase.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeBannerAdCrossModel;
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView;

import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;

import utils.AppLaunchUtil;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

public class NativeBannerCrossView extends BaseView {
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private Button downloadButton;
    private NativeBannerAdCrossModel adModel;
    private Activity activity;

    public NativeBannerCrossView(Context context) {
        super(context);
        this.context = context;
        onInit(context, null);
    }

    @Override
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_native_banner_ad, this);

        iconView = view.findViewById(R.id.iv_native_banner_icon);

        titleView = view.findViewById(R.id.tv_native_banner_name);
        descriptionView = view.findViewById(R.id.tv_native_banner_description);
        downloadButton = view.findViewById(R.id.btn_install_native_banner);

        // The button is the only view with a click handler; taps elsewhere on the banner reach
        // only the base class.
        downloadButton.setOnClickListener(this);
        onAttachActivity(activity);
    }

    /**
     * Builds a fresh model on each call, so the text and icon show the model's current values. The
     * icon comes from stored ad data when AppPrefs reports it, and otherwise from a bundled
     * drawable named by the model.
     */
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        adModel = new NativeBannerAdCrossModel(context);
        titleView.setText(adModel.getTitleAd());
        descriptionView.setText(adModel.getDescriptionAd());

        if (AppPrefs.hasNativeBannerAdData(context)) {
            // The target size is the dp_32 dimension resource, which getDimension returns in
            // pixels, used for both width and height.
            iconView.setImageBitmap(ImageUtils.loadScaledBitmap(context, adModel.getTitleImageIcon(), (int) context.getResources().getDimension(R.dimen.dp_32), (int) context.getResources().getDimension(R.dimen.dp_32)));
        } else {
            iconView.setImageResource(DrawableResolver.getDrawableId(context, adModel.getLinkImageIconAd()));
        }

        downloadButton.setText("DOWNLOAD");
    }

    /**
     * Adds the view without explicit layout params, so the parent's defaults apply.
     */
    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Logs a click event, then opens the promoted package through AppLaunchUtil, using the
        // package id from the model built by the last population.
        if (view == downloadButton) {
            AnalyticsTracker.getInstance(context).logEvent("tab_boost_click_banner_offline");
            AppLaunchUtil.openApp(context, adModel.getPackageIdAd());
        }
    }
}
