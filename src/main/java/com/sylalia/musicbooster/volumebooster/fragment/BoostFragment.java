/*
 * Drives the booster screen: two dial knobs and four preset buttons set a music-stream volume
 * percent and a loudness boost percent. Both values are kept in volumeLevel and boostLevel and are
 * pushed to VolumeBoosterService after each change. A settings observer pulls the system volume
 * back into the volume knob, while theme changes arrive over EventBus, are decoded off the main
 * thread by reloadTheme and are applied to the views in applyTheme. While a song plays and audio
 * recording is allowed, startVisualizer posts spectrumThread on the fragment's handler, and
 * visualizerLoop turns each captured frame into a level for the two spectrum views before posting
 * spectrumThread again 50 ms later. A native ad is requested once both the ad manager and initData
 * have run.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeBannerAds;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.view.custom.BoostVolumeButton;
import com.sylalia.musicbooster.volumebooster.view.custom.SpectrumView;
import com.sylalia.musicbooster.volumebooster.view.dialog.WarningDialog;
import com.sylalia.musicbooster.volumebooster.view.nativead.FacebookNativeBannerAdsType1;
import com.sylalia.musicbooster.volumebooster.visualizer.Flags;
import com.sylalia.musicbooster.volumebooster.visualizer.RefreshThread;
import com.sylalia.musicbooster.volumebooster.visualizer.VisualizerHelper2;

import java.util.Arrays;

import ads.RemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import static com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath;

/**
 * initData sets the knobs that initView looks up, so initView must run first. onStart and onStop
 * bound the EventBus and ad-listener registrations, onViewCreated replays a theme change that
 * arrived early, and onDestroyView and onDestroy undo the settings observer and the spectrum
 * refresh chain.
 */
public class BoostFragment extends BaseFragment implements View.OnTouchListener, AdManager.AdStateListener, ThemeManager.ThemeListener {

    private static final String TAG = BoostFragment.class.getName();

    /**
     * Registered in initData against Settings.System and unregistered in onDestroyView, so each
     * created view gets its own instance.
     */
    private SettingsObserver settingsObserver;
    /**
     * Music-stream volume as a percent of the stream maximum, for example 9 of 15 steps gives 900
     * / 15 = 60; the volume knob and the presets also write it directly.
     */
    private int volumeLevel = 0;
    /**
     * Boost as a percent of a target gain of 8000 read from the loudness enhancer; the presets use
     * 0, 60 and 100.
     */
    private int boostLevel = 0;
    /**
     * One-shot mute for the settings observer: a volume-knob drag clears it, and the next settings
     * change is then skipped and sets it back to true.
     */
    private boolean observeVolume = true;

    /**
     * Guards the single-pass capture loop in visualizerLoop: false on entry, set true once a frame
     * is handled, then reset after the pass.
     */
    private boolean frameReady;
    /**
     * Holds the last frame's bars as the same array as the helper's barsA, and is scanned for the
     * peak level.
     */
    private int[] waveform;
    /**
     * Set true by startVisualizer; visualizerLoop only captures and draws while it holds.
     */
    private boolean isVisualizing;
    /**
     * Created lazily on the first startVisualizer call with 100 as its second argument, then
     * reused for every later call.
     */
    private VisualizerHelper2 visualizerWrapper;
    /**
     * Posted to handler as a Runnable rather than started as a thread; visualizerLoop posts it
     * again every 50 ms and onDestroy removes it.
     */
    public RefreshThread spectrumThread;

    /**
     * Parsed from the theme's color strings in loadThemeAssets; shadowColor is 0 when its string
     * does not parse, which styleLevelText treats as a cue to use colorSelected.
     */
    private int colorNormal, colorSelected, shadowColor, colorTopText, colorBottomText;
    /**
     * Theme images are decoded in loadThemeAssets on a background thread and handed to the views
     * in applyTheme. For theme 0000, backgroundBitmap stays null and the two volume switch bitmaps
     * are the same objects as the boost ones.
     */
    private Bitmap backgroundBitmap, cardBackgroundBitmap, ledLeftBitmap, ledRightBitmap, ledLeftImageBitmap, ledRightImageBitmap, buttonNormalBitmap,
            buttonSelectedBitmap, speakerBitmap, needleBoostBitmap, needleVolumeBitmap, switchOnBoostBitmap, switchOffBoostBitmap, switchOnVolumeBitmap,
            switchOffVolumeBitmap, buttonVolumeBitmap, buttonBoostBitmap;

    /**
     * Taken from the theme's isTypeLedVisualizer flag; it picks the spectrum center mode and the
     * panel padding in applyTheme.
     */
    private boolean centerMode;
    /**
     * Set true at the end of initData and checked by loadNativeAd, so no ad is requested before
     * the levels and observer are set up.
     */
    private boolean themeLoaded = false;
    /**
     * Set in onViewCreated; a theme event that arrives before then only marks pendingThemeUpdate.
     */
    private boolean viewCreated = false;
    /**
     * Marks that reloadTheme should run on the next onViewCreated.
     */
    private boolean pendingThemeUpdate = false;
    /**
     * Set when applyTheme could not apply the screen background, so that onResume tries again.
     */
    private boolean backgroundFailed = false;

    AudioManager audioManager;

    private LinearLayout cardLayout;
    private RelativeLayout leftPanel, rightPanel;
    private BoostVolumeButton boostKnob, volumeKnob;
    private TextView   titleText, subtitleText, captionText, level60Text, level100Text, level100x60Text, maxText, footerText;
    private SpectrumView leftSpectrum, rightSpectrum;
    private ImageView  speakerLeftImage, speakerRightImage, ledLeftView, ledRightView;

    /**
     * Bound to the looper of the thread that builds the fragment; it carries the spectrum refresh
     * ticks.
     */
    private Handler handler = new Handler();
    /**
     * The outer ad slot, plus the two network-specific layouts that the banner loaders fill.
     */
    private RelativeLayout adContainer;
    private NativeAdLayout facebookAdLayout;
    private NativeAdView admobAdView;

    /**
     * AdManager.AdStateListener callback. loadNativeAd still waits for themeLoaded, so whichever
     * of onReady and initData runs last is the one that actually sends the request.
     */
    @Override
    public void onReady() {
        loadNativeAd();
    }

    /**
     * Hides the ad slot whenever the listener reports visible; a false value leaves the slot
     * unchanged.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if(visible){
            adContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Runs only once AdManager is initialized and initData has set themeLoaded. The remote config
     * network name admob loads the AdMob banner alone; any other name tries the Facebook banner
     * first and falls back to AdMob when it fails. On success the slot is shown. On final failure
     * it becomes INVISIBLE for theme 0007, keeping its layout space, and GONE otherwise.
     */
    private void loadNativeAd(){
        if (AdManager.getInstance().isInitialized() && themeLoaded) {
            switch (RemoteConfig.getInstance().getNativeAdNetwork()) {
                case "admob"         : new AdmobNativeBannerAds(context, AdmobNativeBannerAds.lightType, admobAdView).loadAd(new AdmobNativeBannerAds.BannerAdLoadCallback() {
                                                    @Override
                                                    public void onAdFailed() {
                                                        if(ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0007")){
                                                            adContainer.setVisibility(View.INVISIBLE);
                                                        }else adContainer.setVisibility(View.GONE);
                                                    }
                                                    @Override
                                                    public void onAdLoaded() {
                                                        adContainer.setVisibility(View.VISIBLE);
                                                    }
                                                }); break;
                default              : new FacebookNativeBannerAdsType1(context, facebookAdLayout).load(new FacebookNativeBannerAdsType1.AdListener() {
                                            @Override
                                            public void onAdFailed() {

                                                // Fallback when the Facebook banner fails, with the
                                                // same AdMob request and visibility rules as the
                                                // admob branch.
                                                new AdmobNativeBannerAds(context, AdmobNativeBannerAds.lightType, admobAdView).loadAd(new AdmobNativeBannerAds.BannerAdLoadCallback() {
                                                    @Override
                                                    public void onAdFailed() {
                                                        if(ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0007")){
                                                            adContainer.setVisibility(View.INVISIBLE);
                                                        }else adContainer.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAdLoaded() {
                                                        adContainer.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAdLoaded() {
                                                adContainer.setVisibility(View.VISIBLE);
                                            }
                                        }); break;
            }
        }
    }
    /**
     * Styles one preset label as selected or not. Selected uses colorSelected,
     * buttonSelectedBitmap and a 3dp glow in shadowColor, or in colorSelected when shadowColor is
     * 0. Unselected uses colorNormal, buttonNormalBitmap and the default shadow color from
     * resources. The shadow has zero offset, so it draws as an even glow around the text.
     */
    private void styleLevelText(TextView target, boolean active) {
        if (active) {
            target.setTextColor(colorSelected);
            // A theme color that parses to fully transparent black is also 0, so it falls back to
            // colorSelected here too.
            if(shadowColor != 0 ){
                target.setShadowLayer(BitmapUtils.dpToPx(3, context), 0, 0, shadowColor);
            }else {
                target.setShadowLayer(BitmapUtils.dpToPx(3, context), 0, 0, colorSelected);
            }
            target.setBackground(BitmapUtils.toDrawable(context, buttonSelectedBitmap));
        } else {
            target.setTextColor(colorNormal);
            target.setShadowLayer(BitmapUtils.dpToPx(3, context), 0, 0, context.getResources().getColor(R.color.colorDefaultTextShadow));
            target.setBackground(BitmapUtils.toDrawable(context, buttonNormalBitmap));
        }
    }

    /**
     * Runs on the main thread after loadThemeAssets, because every bitmap, color and centerMode
     * value it reads is set there; it pushes them into the views.
     */
    private void applyTheme() {
        leftSpectrum.setCenterMode(centerMode);
        rightSpectrum.setCenterMode(centerMode);

        // Padding comes from the panels' current heights, so it needs a laid-out view. For a 400
        // px high left panel, the non-center branch gives top 100 and bottom 66, from 400 / 6 in
        // integer division.
        if (centerMode) {
            // In center mode only theme 0003 pads its panels; other themes clear the padding to
            // zero.
            if (com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0003") ){
                leftPanel.setPadding(0, leftPanel.getHeight()/4, 2, rightPanel.getHeight()/5);
                rightPanel.setPadding(0, rightPanel.getHeight()/4, (int) context.getResources().getDimension(R.dimen._2sdp), rightPanel.getHeight()/5);
            }else {
                leftPanel.setPadding(0, 0, 0, 0);
                rightPanel.setPadding(0, 0, 0, 0);
            }
        } else {
            leftPanel.setPadding(0, leftPanel.getHeight()/4, 2, leftPanel.getHeight()/6);
            rightPanel.setPadding(0, rightPanel.getHeight()/4, 2, leftPanel.getHeight()/6);
        }

        // Glide rejects a destroyed activity, hence the isDestroyed and isFinishing checks. Any
        // exception here, including one from a null getView(), sets backgroundFailed so that
        // onResume retries.
        try {
            if (backgroundBitmap != null){
                if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    Glide.with(context)
                            .load(backgroundBitmap)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    getView().setBackground(resource);
                                }
                            });
                }
            }
            else {
                // Theme 0000 leaves backgroundBitmap null, so it lands here and gets the default
                // background color.
                getView().setBackgroundColor(context.getResources().getColor(R.color.colorBackgroundDefault));
            }
        } catch (Exception e) {
            backgroundFailed = true;
        }

        // Errors while loading the speaker and LED images are caught and dropped, and nothing
        // retries them.
        try {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                Glide.with(context).load(speakerBitmap).into(speakerLeftImage);
                Glide.with(context).load(speakerBitmap).into(speakerRightImage);
                Glide.with(context).load(ledLeftBitmap).into(ledLeftView);
                Glide.with(context).load(ledRightBitmap).into(ledRightView);
            }
        } catch (Exception e) {

        }

        // The spectrum views get their LED strip bitmaps directly, not through Glide.
        leftSpectrum.setBitmap(ledLeftImageBitmap);
        rightSpectrum.setBitmap(ledRightImageBitmap);

        // Resets all four presets to the normal background; updateHighlight below then restyles
        // all four according to the current levels.
        level60Text.setBackground(BitmapUtils.toDrawable(context, buttonNormalBitmap));
        level100Text.setBackground(BitmapUtils.toDrawable(context, buttonNormalBitmap));
        level100x60Text.setBackground(BitmapUtils.toDrawable(context, buttonNormalBitmap));
        maxText.setBackground(BitmapUtils.toDrawable(context, buttonNormalBitmap));
        if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            Glide.with(context).load(cardBackgroundBitmap).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    cardLayout.setBackground(resource);
                }
            });
        }
        boostKnob.setBitmaps(needleBoostBitmap, switchOnBoostBitmap, switchOffBoostBitmap, buttonBoostBitmap);
        volumeKnob.setBitmaps(needleVolumeBitmap, switchOnVolumeBitmap, switchOffVolumeBitmap, buttonVolumeBitmap);

        // Theme 0000 sets only the volume knob's scale, to 0.765 with a 1dp, 3dp offset. Other
        // themes use 0.65 for volume with a 1dp, -2 px offset, and 0.75 for boost. The boost
        // knob's offset is set once in initView.
        if(com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0000")){
            volumeKnob.setTranslation(BitmapUtils.dpToPx(1, context), BitmapUtils.dpToPx(3, context));
            volumeKnob.setScale(0.765f);
        }else {
            volumeKnob.setTranslation(BitmapUtils.dpToPx(1, context), -2);
            volumeKnob.setScale(0.65f);
            boostKnob.setScale(0.75f);
        }

        updateHighlight();

        titleText.setTextColor(colorTopText);
        subtitleText.setTextColor(colorTopText);
        captionText.setTextColor(colorTopText);
        footerText.setTextColor(colorBottomText);
    }

    /**
     * Every caller passes at most one true; all four labels are styled each time, so a previous
     * selection is always cleared.
     */
    private void highlightLevels(boolean is60, boolean is100, boolean is100x60, boolean isMax) {
        styleLevelText(level60Text, is60);
        styleLevelText(level100Text, is100);
        styleLevelText(level100x60Text, is100x60);
        styleLevelText(maxText, isMax);
    }

    /**
     * Decodes the theme on an AsyncTask background thread and applies it in onPostExecute. One
     * second later it posts ON_SET_THEME_END_BOOST_FRAGMENT on EventBus; by then the Glide loads
     * started in applyTheme may or may not have finished, since they run asynchronously.
     */
    private void reloadTheme() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadThemeAssets();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // applyTheme touches views, and onPostExecute runs on the main thread, which makes
                // this the place for it.
                applyTheme();
                // This Handler is created inside onPostExecute, so it is bound to the main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusEntity("ON_SET_THEME_END_BOOST_FRAGMENT"));
                    }
                }, 1000);
            }
        }.execute();
    }

    /**
     * Reads every asset name and color from the current theme and decodes them into the bitmap and
     * color fields. Theme 0000 decodes bundled drawables by resource name, downsampled to the
     * current size of the view that will show each one. Any other theme decodes files found by
     * getThemeFilePath(id, name). Only the shadow color parse is guarded; the other
     * Color.parseColor calls throw on a malformed string.
     */
    private void loadThemeAssets() {
        BaseThemePropertyEntity baseThemePropertyEntity = com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).getTheme();

        String backgroundName, cardBackgroundName, ledLeftName, ledRightName, ledLeftImageName, ledRightImageName, buttonNormalName, buttonSelectedName, speakerName,
                needleBoostName, needleVolumeName, switchOnBoostName, switchOnVolumeName, switchOffBoostName, switchOffVolumeName, buttonBoostName, buttonVolumeName, colorNormalString,
                colorSelectedString, shadowColorString, colorTopTextString, colorBottomTextString;

        backgroundName = baseThemePropertyEntity.getBackgroundNameBoosterFragment();
        cardBackgroundName = baseThemePropertyEntity.getBackgroundNameBoosterFragmentBackgroundCardView();
        ledLeftName = baseThemePropertyEntity.getBackgroundNameBoosterFragmentLedVisualizerLeft();
        ledRightName = baseThemePropertyEntity.getBackgroundNameBoosterFragmentLedVisualizerRight();
        ledLeftImageName = baseThemePropertyEntity.getImageNameBoosterFragmentLedVisualizerLeft();
        ledRightImageName = baseThemePropertyEntity.getImageNameBoosterFragmentLedVisualizerRight();
        buttonNormalName = baseThemePropertyEntity.getBackgroundNameBoosterFragmentButtonLevelNormal();
        buttonSelectedName = baseThemePropertyEntity.getBackgroundNameBoosterFragmentButtonLevelSelected();
        speakerName = baseThemePropertyEntity.getImageNameBoosterFragmentSpeaker();
        needleBoostName = baseThemePropertyEntity.getImageNameInnerCircleBarNeedleBoost();
        needleVolumeName = baseThemePropertyEntity.getImageNameInnerCircleBarNeedleVolumeOn();
        switchOnBoostName = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOnOnBoost();
        switchOnVolumeName = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOnOnVolume();
        switchOffBoostName = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOffBoost();
        switchOffVolumeName = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOffVolume();
        buttonBoostName = baseThemePropertyEntity.getImageNameBackgroundButtonBoost();
        buttonVolumeName = baseThemePropertyEntity.getImageNameBackgroundButtonVolume();
        colorNormalString = baseThemePropertyEntity.getColorButtonLevelNormal();
        colorSelectedString = baseThemePropertyEntity.getColorButtonLevelSelected();
        shadowColorString = baseThemePropertyEntity.getColorTextShadow();
        colorTopTextString = baseThemePropertyEntity.getColorFragmentBoostTop();
        colorBottomTextString = baseThemePropertyEntity.getColorFragmentBoostBottom();
        centerMode = baseThemePropertyEntity.isTypeLedVisualizer();
        colorSelected = Color.parseColor(colorSelectedString);
        try {
            shadowColor = Color.parseColor(shadowColorString);
        }catch (Exception e){
            shadowColor = 0;
        }
        colorNormal = Color.parseColor(colorNormalString);
        colorTopText = Color.parseColor(colorTopTextString);
        colorBottomText = Color.parseColor(colorBottomTextString);

        // The sampled decodes use the current view widths and heights, so they expect the views to
        // have been laid out.
        if (baseThemePropertyEntity.getIdTheme().equals("0000")) {
            Resources resources = context.getResources();
            backgroundBitmap = null;
            cardBackgroundBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, cardBackgroundName), cardLayout.getWidth(), cardLayout.getHeight());
            ledLeftBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, ledLeftName), ledLeftView.getWidth(),ledLeftView.getHeight());
            ledRightBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, ledRightName), ledLeftView.getWidth(),ledLeftView.getHeight());
            ledLeftImageBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, ledLeftImageName), ledLeftView.getWidth(),ledLeftView.getHeight());
            ledRightImageBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, ledRightImageName), ledLeftView.getWidth(),ledLeftView.getHeight());
            buttonNormalBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, buttonNormalName), level60Text.getWidth(),level60Text.getHeight());
            buttonSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, buttonSelectedName), level60Text.getWidth(),level60Text.getHeight());
            speakerBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, speakerName), speakerLeftImage.getWidth(),speakerLeftImage.getHeight());
            needleBoostBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, needleBoostName), boostKnob.getWidth(),boostKnob.getHeight());
            needleVolumeBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, needleVolumeName), volumeKnob.getWidth(),volumeKnob.getHeight());
            switchOnBoostBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, switchOnBoostName), boostKnob.getWidth(),boostKnob.getHeight());
            // Theme 0000 reuses the boost switch images for the volume knob, so both knobs share
            // these bitmap objects.
            switchOnVolumeBitmap = switchOnBoostBitmap;
            switchOffBoostBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, switchOffBoostName), boostKnob.getWidth(),boostKnob.getHeight());
            switchOffVolumeBitmap = switchOffBoostBitmap;
            buttonVolumeBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, buttonVolumeName), volumeKnob.getWidth(),volumeKnob.getHeight());
            buttonBoostBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, buttonBoostName), boostKnob.getWidth(),boostKnob.getHeight());
        } else {
            // Each theme file is decoded with null as the third argument; when backgroundBitmap
            // comes back null, applyTheme shows the default background color.
            backgroundBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundName), null);
            cardBackgroundBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), cardBackgroundName), null);
            ledLeftBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), ledLeftName), null);
            ledRightBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), ledRightName), null);
            ledLeftImageBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), ledLeftImageName), null);
            ledRightImageBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), ledRightImageName), null);
            buttonNormalBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), buttonNormalName), null);
            buttonSelectedBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), buttonSelectedName), null);
            speakerBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), speakerName), null);
            needleBoostBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), needleBoostName), null);
            needleVolumeBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), needleVolumeName), null);
            switchOnBoostBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), switchOnBoostName), null);
            switchOnVolumeBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), switchOnVolumeName), null);
            switchOffBoostBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), switchOffBoostName), null);
            switchOffVolumeBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), switchOffVolumeName), null);
            buttonVolumeBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), buttonVolumeName), null);
            buttonBoostBitmap = BitmapUtils.decodeFileSafely(context, getThemeFilePath(baseThemePropertyEntity.getIdTheme(), buttonBoostName), null);
        }
    }

    /**
     * Starts the visualizer only when the local player service exists and has a current song. From
     * API 23, RECORD_AUDIO is a runtime permission and must be granted; older versions start
     * directly.
     */
    private void refreshMediaPlaybackVisuals() {
        if (com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService.getInstance() == null) {
            return;
        }
        if (com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService.currentSong != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                    startVisualizer();
                }
            } else {
                startVisualizer();
            }
        }
    }

    /**
     * Sends both percents together. When the booster service is not running it does nothing, so
     * levels changed meanwhile are kept only in the fields.
     */
    private void pushBoostToService() {
        if (com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance() != null) {
            com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance().setVolume(volumeLevel, boostLevel);
        }
    }

    /**
     * Moves both knobs from their current levels to the targets over 500 ms, but sets the fields
     * and notifies the service at once, so the service gets the final values before the knobs
     * finish. For example, tapping MAX from (60, 0) animates volume 60→100 and boost 0→100, while
     * the service is already told (100, 100).
     */
    private void animateLevels(int targetVolume, int targetLoudness) {
        ValueAnimator animVol = ValueAnimator.ofInt(volumeLevel, targetVolume);
        animVol.setDuration(500);
        animVol.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            volumeKnob.setValueProgress(value);
        });
        animVol.start();
        ValueAnimator animBoost = ValueAnimator.ofInt(boostLevel, targetLoudness);
        animBoost.setDuration(500);
        animBoost.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            boostKnob.setValueProgress(value);
        });
        animBoost.start();
        // Assigned before the animations end, so a tap during an animation starts from these new
        // targets, not from the knobs' drawn positions.
        volumeLevel = targetVolume;
        boostLevel = targetLoudness;
        pushBoostToService();
    }

    /**
     * Maps exact level pairs to a preset: (60,0), (100,0), (100,60) and (100,100). Anything else,
     * such as volume 100 with boost 59, selects none.
     */
    private void updateHighlight() {
        if (volumeLevel == 60 && boostLevel == 0) {
            highlightLevels(true, false, false, false);
        } else if (volumeLevel == 100 && boostLevel == 0) {
            highlightLevels(false, true, false, false);
        } else if (volumeLevel == 100 && boostLevel == 60) {
            highlightLevels(false, false, true, false);
        } else if (volumeLevel == 100 && boostLevel == 100) {
            highlightLevels(false, false, false, true);
        } else {
            highlightLevels(false, false, false, false);
        }
    }

    /**
     * Reads the loudness enhancer's target gain back into boostLevel. A gain of 4800 gives 4800 /
     * 8000 × 100 = 60, and the int cast truncates, so 4799 gives 59. It reads getInstance()
     * directly, so it expects the booster service to exist.
     */
    public void syncBoostProgress() {
        if (com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance().getLoudnessEnhancer() != null) {
            boostLevel = (int) ((com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance().getLoudnessEnhancer().getTargetGain() / 8000.f) * 100f);
        } else {
            boostLevel = 0;
        }
        boostKnob.setValueProgress(boostLevel);
    }

    /**
     * Reads the starting levels and wires up the observer, then sets themeLoaded and tries the ad.
     * It sets knob values, so the views from initView must already be present.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The int cast truncates: 7 of 15 steps is 46.67 and gives 46.
        volumeLevel = (int)((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) *100f) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        settingsObserver = new SettingsObserver(new Handler());
        // Watches all of Settings.System, descendants included, through the application context.
        context.getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);


        // Any RuntimeException from the gain read, or a missing service or enhancer, leaves the
        // boost at 0.
        if (com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance() !=null && com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance().getLoudnessEnhancer() != null) {
            try {
                boostLevel = (int) ((com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService.getInstance().getLoudnessEnhancer().getTargetGain() / 8000.f) * 100f);
            }catch (RuntimeException e){
                boostLevel = 0;
            }
        } else {
            boostLevel = 0;
        }
        updateHighlight();
        boostKnob.setValueProgress(boostLevel);
        volumeKnob.setValueProgress(volumeLevel);

        themeLoaded = true;
        loadNativeAd();
    }

    /**
     * Looks up every view, registers for theme callbacks and preset clicks, and configures both
     * knobs. The fragment itself is the click and touch listener for the presets and knobs.
     */
    @Override
    protected void initView(Bundle savedInstanceState, View fragmentRootView) {
        cardLayout = fragmentRootView.findViewById(R.id.boosterCardLayout);
        leftPanel = fragmentRootView.findViewById(R.id.leftPanelLayout);
        rightPanel = fragmentRootView.findViewById(R.id.rightPanelLayout);
        boostKnob = fragmentRootView.findViewById(R.id.boostKnob);
        volumeKnob = fragmentRootView.findViewById(R.id.volumeKnob);
        titleText = fragmentRootView.findViewById(R.id.safeBoostTitle);
        subtitleText = fragmentRootView.findViewById(R.id.safeBoostSubtitle);
        captionText = fragmentRootView.findViewById(R.id.safeBoostNormalOutput);
        level60Text = fragmentRootView.findViewById(R.id.safeBoostSixtyPercent);
        level100Text = fragmentRootView.findViewById(R.id.boost100);
        level100x60Text = fragmentRootView.findViewById(R.id.safeBoostHundredWithSixty);
        maxText = fragmentRootView.findViewById(R.id.boostMax);
        footerText = fragmentRootView.findViewById(R.id.safeBoostScaleLabel);
        leftSpectrum = fragmentRootView.findViewById(R.id.spectrumViewLeft);
        rightSpectrum = fragmentRootView.findViewById(R.id.spectrumViewRight);
        speakerLeftImage = fragmentRootView.findViewById(R.id.speakerImageLeft);
        speakerRightImage = fragmentRootView.findViewById(R.id.speakerImageRight);
        ledLeftView = fragmentRootView.findViewById(R.id.visualizerLedLeft);
        ledRightView = fragmentRootView.findViewById(R.id.visualizerLedRight);
        adContainer = fragmentRootView.findViewById(R.id.nativeAdContainer);
        facebookAdLayout = fragmentRootView.findViewById(R.id.boostFbNativeAd);
        admobAdView = fragmentRootView.findViewById(R.id.boostAdmobNativeAd);
        ThemeManager.getInstance(context).addListener(this);
        // The ad slot starts hidden, INVISIBLE for theme 0007 and GONE for the others;
        // loadNativeAd shows it on success.
        if(ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0007")){
            adContainer.setVisibility(View.INVISIBLE);
        }else adContainer.setVisibility(View.GONE);

        level60Text.setOnClickListener(this);
        level100Text.setOnClickListener(this);
        level100x60Text.setOnClickListener(this);
        maxText.setOnClickListener(this);
        boostKnob.setOnTouchListener(this);
        volumeKnob.setOnTouchListener(this);

        boostKnob.setTranslation(BitmapUtils.dpToPx(1, context), BitmapUtils.dpToPx(4, context));
        // Dragging the boost knob clears all preset highlights and pushes each step to the
        // service. Release recomputes the highlight, refreshes the service notification and shows
        // the one-time warning if the level passed 50.
        boostKnob.setCallback(new BoostVolumeButton.Callback() {
            @Override
            public void onVolumeChanged(int level) {
                boostLevel = level;
                highlightLevels(false, false, false, false);
                // pushBoostToService also sends volumeLevel, so the service always gets both
                // current values.
                pushBoostToService();
            }

            @Override
            public void onVolumeReleased(int level) {
                updateHighlight();
                if (!AppPrefs.isDoneWarning(context)) {
                    if (level > 50) {
                        // The done flag is stored before the dialog shows, so the warning appears
                        // only once across this release check and the two boosted presets.
                        AppPrefs.setDoneWarning(context, true);
                        new WarningDialog(context).show();
                    }
                }
                if (VolumeBoosterService.getInstance() != null) {
                    VolumeBoosterService.getInstance().refreshNotification();
                }
            }
        });

        // Makes the volume knob square, sized at half the screen width minus 36dp: a 1080 px
        // screen with 36dp as 108 px gives 540 - 108 = 432 px.
        int diameter = (int) (ScreenUtils.getScreenWidth(context) / 2 - BitmapUtils.dpToPx(36, context));
        volumeKnob.setLayoutParams(new RelativeLayout.LayoutParams(diameter, diameter));

        // A volume drag clears observeVolume so that the observer skips the next settings change
        // instead of overwriting volumeLevel, then updates the highlight and pushes the level.
        volumeKnob.setCallback(new BoostVolumeButton.Callback() {


            @Override
            public void onVolumeChanged(int level) {
                observeVolume = false;
                volumeLevel = level;
                updateHighlight();
                pushBoostToService();
            }

            @Override
            public void onVolumeReleased(int level) {
                if (VolumeBoosterService.getInstance() != null) {
                    VolumeBoosterService.getInstance().refreshNotification();
                }
            }
        });
    }

    /**
     * EventBus subscriber, active between onStart and onStop. On ON_SET_THEME_END_MAIN_ACTIVITY it
     * reloads at once if the view exists. pendingThemeUpdate is set either way, so the next
     * onViewCreated reloads once more.
     */
    @Subscribe
    public void getEventBus(EventBusEntity event) {
        switch (event.getCommand()) {
            case "ON_SET_THEME_END_MAIN_ACTIVITY":
                if (viewCreated) {
                    reloadTheme();
                }
                pendingThemeUpdate = true;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost;
    }

    /**
     * Does nothing; in this class, theme reloads start from the EventBus command in getEventBus.
     */
    @Override
    public void onThemeChanged() {}

    /**
     * Preset taps set 60% volume without boost, 100% without boost, 100% with 60 boost, and 100%
     * with 100 boost. The highlight is set directly rather than through updateHighlight, and only
     * the two boosted presets can show the one-time warning.
     */
    @Override
    public void onClick(View v) {
        if (v == level60Text) {
            animateLevels(60, 0);
            highlightLevels(true, false, false, false);
        } else if (v == level100Text) {
            animateLevels(100, 0);
            highlightLevels(false, true, false, false);
        } else if (v == level100x60Text) {
            animateLevels(100, 60);
            highlightLevels(false, false, true, false);
            if (!AppPrefs.isDoneWarning(context)) {
                AppPrefs.setDoneWarning(context, true);
                new WarningDialog(context).show();
            }
        } else if (v == maxText) {
            animateLevels(100, 100);
            highlightLevels(false, false, false, true);
            if (!AppPrefs.isDoneWarning(context)) {
                AppPrefs.setDoneWarning(context, true);
                new WarningDialog(context).show();
            }
        }
    }

    /**
     * Recomputes volumeLevel from the music stream whenever a system setting changes. If a
     * volume-knob drag has just cleared observeVolume, it skips that one change and re-arms the
     * flag instead. Callbacks run on the Handler passed in initData, and any exception during the
     * update is dropped.
     */
    public class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        /**
         * Only delegates to ContentObserver, which returns false by default.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(observeVolume){
               try {
                   // The stream maximum is read on every change, so 15 of 15 steps always maps to
                   // 100.
                   volumeLevel = (int) ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                   volumeKnob.setValueProgress(volumeLevel);
                   updateHighlight();
                   if (VolumeBoosterService.getInstance() != null) {
                       VolumeBoosterService.getInstance().refreshNotification();
                   }
               }catch (Exception e){

               }
            }else {
                observeVolume = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears running, interrupts and drops its pending tick so the refresh runnable stops
        // after the fragment is destroyed. The visualizer stays: the player's VisualizerHelper
        // holds the same one.
        if (spectrumThread != null) {
            spectrumThread.running = false;
            spectrumThread.interrupt();
            handler.removeCallbacks(spectrumThread);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // initData registers it again for the next view.
        context.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDestroyView();
    }

    /**
     * Restarts the visualizer if music is playing, then retries the screen background when
     * applyTheme failed. The flag is cleared only when the retry does not throw.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMediaPlaybackVisuals();
        if(backgroundFailed){
            try {
                if (backgroundBitmap != null){
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        Glide.with(context)
                                .load(backgroundBitmap)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        getView().setBackground(resource);
                                    }
                                });
                    }
                }
                else {
                    getView().setBackgroundColor(context.getResources().getColor(R.color.colorBackgroundDefault));
                }
                backgroundFailed = false;
            } catch (Exception e) {
                backgroundFailed = true;
            }
        }
    }

    /**
     * Checks isRegistered first because EventBus throws when the same subscriber registers twice;
     * errors are only printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance().addListener(this);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onStart: while stopped, the fragment gets neither ad-state callbacks nor EventBus
     * events.
     */
    @Override
    public void onStop() {
        AdManager.getInstance().removeListener(this);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Posts on_listener_touch_on for ACTION_OUTSIDE and on_listener_touch_off for
     * ACTION_POINTER_DOWN on either knob. Returning false leaves the event to the knob's own touch
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_OUTSIDE:
                if (v == boostKnob || v == volumeKnob) {
                    EventBus.getDefault().post(new EventBusEntity("on_listener_touch_on"));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (v == boostKnob || v == volumeKnob) {
                    EventBus.getDefault().post(new EventBusEntity("on_listener_touch_off"));
                }
                break;
        }
        return false;
    }

    /**
     * Replays a theme change that arrived while no view existed, then marks the view as created so
     * later events reload at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingThemeUpdate) {
            reloadTheme();
            pendingThemeUpdate = false;
        }

        viewCreated = true;
    }

    /**
     * Enables the helper's visualizer if it is off and creates or re-arms the refresh chain on
     * handler. When the helper is disabled or has no visualizer, nothing is scheduled. An
     * IllegalStateException from the visualizer calls falls back to one direct visualizerLoop
     * pass, which posts spectrumThread 50 ms later.
     */
    public final void startVisualizer() {
        isVisualizing = true;
        if (visualizerWrapper == null) {
            visualizerWrapper = new VisualizerHelper2(context, 100);
        }
        if (!visualizerWrapper.visualizerDisabled && visualizerWrapper.visualizer != null) {
            try {
                if (!visualizerWrapper.visualizer.getEnabled()) {
                    visualizerWrapper.visualizer.setEnabled(true);
                }

                if (spectrumThread == null || !spectrumThread.isAlive()) {
                    // A posted thread is never started, so never alive: the previous one's pending
                    // tick is removed, or its chain would tick on beside the new one.
                    handler.removeCallbacks(spectrumThread);
                    spectrumThread = new RefreshThread(this);
                    spectrumThread.running = true;
                    handler.post(spectrumThread);
                } else {
                    spectrumThread.running = true;
                }
            } catch (IllegalStateException e) {
                visualizerLoop();
            }
        }
    }

    /**
     * Handles one frame of the spectrum. It captures from the helper, fills barsA, clears it after
     * two seconds of silence, and sets both spectrum views' level from the peak of bars 0 to 49.
     * While Flags.pauseVisualizer or Flags.stopVisualizer is set nothing is captured, but the 50
     * ms repost at the end still runs, so the chain keeps ticking until onDestroy removes it.
     */
    public final void visualizerLoop() {
        if (!Flags.pauseVisualizer && !Flags.stopVisualizer) {
            if (isVisualizing) {
                if (visualizerWrapper != null) {
                    // frameReady is false here and becomes true once a frame is handled, so this
                    // loop body runs once per call.
                    while (!frameReady) {
                        if (visualizerWrapper != null) {
                            if (!visualizerWrapper.visualizerDisabled) {
                                visualizerWrapper.captureAndUpdate();
                                // waveMode 0 treats each captured byte as unsigned and centers it
                                // on zero: 0x80 becomes 0, 0xFF becomes 127 and 0x00 becomes -128.
                                // Bars past the end of the capture are zeroed.
                                if (visualizerWrapper.waveMode == 0) {
                                    for (int i = 0; i < visualizerWrapper.barsA.length; i++) {

                                        if (i < visualizerWrapper.captureBuffer.length) {
                                            visualizerWrapper.barsA[i] = (visualizerWrapper.captureBuffer[i] & 0xff) - 128;
                                        } else {
                                            visualizerWrapper.barsA[i] = 0;
                                        }

                                    }
                                } else {
                                    // Other modes copy the captured values unchanged and zero-pad
                                    // the same way.
                                    for (int i = 0; i < visualizerWrapper.barsA.length; i++) {
                                        if (i < visualizerWrapper.captureBuffer.length) {
                                            visualizerWrapper.barsA[i] = visualizerWrapper.captureBuffer[i];
                                        } else {
                                            visualizerWrapper.barsA[i] = 0;
                                        }
                                    }

                                }

                            } else {
                                // With the helper's visualizer disabled, levels come from
                                // snoopLevel instead. Each value is divided by 100 in integer
                                // division, so 250 becomes 2 and -99 becomes 0, and barsA is
                                // pointed at barsB. A return value of 1 gives an all-zero frame.
                                short[] buffer = new short[visualizerWrapper.barsB.length];
                                if (visualizerWrapper.snoopLevel(buffer) != 1) {
                                    for (int i = 0; i < buffer.length; i++) {
                                        visualizerWrapper.barsB[i] = buffer[i] * 1 / 100;
                                        visualizerWrapper.barsA = visualizerWrapper.barsB;
                                    }
                                } else {
                                    Arrays.fill(visualizerWrapper.barsB, 0);
                                    visualizerWrapper.barsA = visualizerWrapper.barsB;
                                }
                            }

                            // After two seconds with a silent first bar, clear the bars
                            if (visualizerWrapper.barsA[0] == 0) {
                                // startTime is reset on every frame whose first bar is nonzero, so
                                // this measures how long bar 0 has stayed at 0; only the first
                                // minCaptureSize bars are cleared.
                                if ((SystemClock.uptimeMillis() - visualizerWrapper.startTime) >= 2000) {
                                    for (int i = 0; i < visualizerWrapper.minCaptureSize; i++) {
                                        visualizerWrapper.barsA[i] = 0;
                                    }
                                }
                            } else {
                                visualizerWrapper.startTime = SystemClock.uptimeMillis();
                            }

                            // waveform now refers to the same array as the helper's barsA, not a
                            // copy.
                            waveform = visualizerWrapper.barsA;
                            frameReady = true;
                            if (isVisualizing) {
                                // Channel 0 scans indices 0 to 49 and channel 1 indices 50 to 99,
                                // since channel*100/2+50 is 50, then 100, so waveform needs at
                                // least 100 entries. Only channel 0's peak is applied, to both
                                // views: a peak of 70 gives 70 × 12 / 1400 = 0.6, and the largest
                                // centered byte, 127, gives about 1.09.
                                for (int channel = 0; channel < 2; ++channel) {
                                    float maxValue = 0;
                                    for (int i = channel * 50; i < channel * 100 / 2 + 50; ++i) {
                                        if (Math.abs(waveform[i]) > maxValue) {
                                            maxValue = Math.abs(waveform[i]);
                                        }
                                    }
                                    maxValue = maxValue * 12;
                                    if (channel == 0) {
                                        try {
                                            // postInvalidate may be called from any thread and
                                            // queues the redraws; any exception from the views is
                                            // dropped.
                                            leftSpectrum.setLevel(maxValue / 1400);
                                            rightSpectrum.setLevel(maxValue / 1400);
                                            leftSpectrum.postInvalidate();
                                            rightSpectrum.postInvalidate();
                                        } catch (Exception ee) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Cleared so that the next call captures a fresh frame.
            frameReady = false;
        }
        // Schedules the next tick 50 ms later, which allows at most about 20 frames a second,
        // whether or not this call drew a frame.
        handler.postDelayed(spectrumThread, 50);
    }
}
