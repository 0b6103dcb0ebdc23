/*
 * Shows a larger promotion card for another app, with icon, banner image, title, description and a
 * fixed five-star rating, filled from a NativeAdCrossModel. Either constructor runs onInit, which
 * inflates the layout, binds the views and calls onAttachActivity to fill them. The download
 * button opens the promoted package through AppLaunchUtil, and attachTo adds the card to a parent
 * the caller supplies.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeAdCrossModel;
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView;

import utils.AppLaunchUtil;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

public class NativeNormalCrossView extends BaseView {
    private Context context;
    private ImageView iconView;
    private ImageView bannerView;
    private TextView titleView;
    private TextView descriptionView;
    private Button downloadButton;
    private NativeAdCrossModel adModel;
    private Activity activity;
    private RatingBar ratingBar;

    public NativeNormalCrossView(Context context) {
        super(context);
        this.context = context;
        onInit(context, null);
    }

    /**
     * Stores the activity before onInit runs, so that onAttachActivity receives it; the
     * one-argument constructor leaves it null.
     */
    public NativeNormalCrossView(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        onInit(context, null);
    }

    @Override
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_native_normal_ad, this);

        iconView = view.findViewById(R.id.iv_native_icon);
        bannerView = view.findViewById(R.id.iv_native_banner);

        titleView = view.findViewById(R.id.tv_native_name);
        descriptionView = view.findViewById(R.id.tv_native_description);
        downloadButton = view.findViewById(R.id.btn_install_native);
        ratingBar = view.findViewById(R.id.rb_app_rating);

        downloadButton.setOnClickListener(this);
        onAttachActivity(activity);
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // A new model is built on every call, so calling this again refreshes the card from
        // current model values.
        adModel = new NativeAdCrossModel(context);
        titleView.setText(adModel.getTitleAd());
        descriptionView.setText(adModel.getDescriptionAd());
        // The rating is always five stars, whatever the model holds.
        ratingBar.setRating(5);

        // With stored ad data, bitmaps are loaded through ImageUtils, the icon scaled to a 46 dp
        // square in pixels and the banner loaded with no target size. Otherwise, both images are
        // bundled drawables looked up by the model's names.
        if (AppPrefs.hasNativeAdData(context)) {
            iconView.setImageBitmap(ImageUtils.loadScaledBitmap(context, adModel.getTitleImageIcon(), (int) BitmapUtils.dpToPx(46, context), (int) BitmapUtils.dpToPx(46, context)));
            bannerView.setImageBitmap(ImageUtils.loadBitmap(context, adModel.getTitleImageBanner()));
        } else {
            iconView.setImageResource(DrawableResolver.getDrawableId(context, adModel.getLinkImageIconAd()));
            bannerView.setImageResource(DrawableResolver.getDrawableId(context, adModel.getLinkImageBannerAd()));
        }

        downloadButton.setText("DOWNLOAD NOW");
    }

    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Unlike the banner variant, this click opens the package without logging an analytics
        // event first.
        if (view == downloadButton) {
            AppLaunchUtil.openApp(context, adModel.getPackageIdAd());
        }
    }
}
