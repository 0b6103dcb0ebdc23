/*
 * Drives the equalizer screen: five band sliders, a bass-boost dial, a virtualizer dial, an on/off
 * switch and a preset picker, all tied to audio effects held by PlayMusicLocalService. initView
 * binds the views and listeners. initData pulls the Equalizer, BassBoost and Virtualizer and
 * mirrors their levels onto the controls, and later slider or dial moves write straight back into
 * those effects. Theming is a chain: an EventBus command from the boost screen waits for layout,
 * decodes every theme bitmap into shared fields on a worker thread, then sizes the sliders and
 * applies the theme on the main thread, and finally posts a follow-up event. The on/off flag lives
 * in AppPrefs, and setEqualizerEnabled keeps that flag, the effect and every control's look in
 * step.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.EqualizerEntity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.view.custom.BoostVolumeButton;
import com.sylalia.musicbooster.volumebooster.view.custom.InsetClipDrawable;
import com.sylalia.musicbooster.volumebooster.view.dialog.EqualizerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class EqualizerFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ThemeManager.ThemeListener {

    private static String TAG = EqualizerFragment.class.getName();
    /**
     * Band sizes in pixels. They stay zero until computeSizes or computeScaledSizes runs inside
     * loadThemeBitmaps, so setSeekBarImages and updateLayoutParams only see real values after the
     * first theme load.
     */
    private int bandWidth = 0;
    private int bandPadding = 0;
    private int bandHeight = 0;

    /**
     * Thumb size in pixels. initView first takes it from dimension resources and the sizing
     * methods may overwrite it later. The thumb code skips scaling while either value is zero,
     * because Bitmap.createScaledBitmap rejects a non-positive size.
     */
    int thumbWidth = 0;
    int thumbHeight = 0;

    /**
     * Switches the whole screen on or off. It swaps the switch, dot, track, dial and thumb images,
     * enables or disables the controls, stores the flag in AppPrefs and passes it to the
     * Equalizer. Nothing happens at all when context is null, and the cast to Activity requires
     * the fragment to be hosted by an Activity.
     */
    private void setEqualizerEnabled(boolean enable) {
        if (context != null) {
            if (enable) {
                // Glide will not start a load for an Activity that is finishing or destroyed. The
                // image swaps are skipped in that case, while the rest of the state change still
                // runs.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    Glide.with(context)
                            .load(switchSelectedBitmap)
                            .into(switchImage);

                    Glide.with(context)
                            .load(dotSelectedBitmap)
                            .into(dotImage0);

                    Glide.with(context)
                            .load(dotSelectedBitmap)
                            .into(dotImage1);
                }

                // The on image goes into the progress layer, so the filled part of each slider
                // shows the active look. The off branch below passes the off image in the same
                // slot.
                setSeekBarImages(bandSeekBar0, seekBarBitmap, seekBarOnBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar1, seekBarBitmap, seekBarOnBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar2, seekBarBitmap, seekBarOnBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar3, seekBarBitmap, seekBarOnBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar4, seekBarBitmap, seekBarOnBitmap, bandHeight, bandPadding);

                // While enabled, the dials get the needle-on and outer on-on images. Their
                // background and off-ring images are the same in both states.
                bassBoostButton.setBitmaps(needleOnBitmap, outerSwitchOnOnBitmap, outerSwitchOffBitmap, buttonVolumeBitmap);
                virtualizerButton.setBitmaps(needleOnBitmap, outerSwitchOnOnBitmap, outerSwitchOffBitmap, buttonVolumeBitmap);
                bandSeekBar0.setEnabled(true);
                bandSeekBar1.setEnabled(true);
                bandSeekBar3.setEnabled(true);
                bandSeekBar2.setEnabled(true);
                bandSeekBar4.setEnabled(true);
                bassBoostButton.setEnabled(true);
                virtualizerButton.setEnabled(true);
                // The preset button background loads asynchronously into a SimpleTarget, so it may
                // change a moment after the other controls.
                if (selectEqualizerSelectedBitmap != null) {
                    Glide.with(context)
                            .load(selectEqualizerSelectedBitmap)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    presetButton.setBackground(resource);
                                }
                            });
                }

                // Each seek bar gets its own scaled drawable rather than one shared instance. A
                // Drawable carries a single set of bounds and a single callback, so it cannot sit
                // in several views at once.
                if (thumbSelectedBitmap != null && thumbWidth > 0 && thumbHeight > 0) {
                    BitmapDrawable thumbDrawable1 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable2 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable3 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable4 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable5 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap, thumbWidth, thumbHeight, true));


                    bandSeekBar0.setThumb(thumbDrawable1);
                    bandSeekBar1.setThumb(thumbDrawable2);
                    bandSeekBar2.setThumb(thumbDrawable3);
                    bandSeekBar3.setThumb(thumbDrawable4);
                    bandSeekBar4.setThumb(thumbDrawable5);
                }
            } else {
                // Off state uses the same Glide guard, here showing the normal switch and dot
                // images.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    Glide.with(context)
                            .load(switchNormalBitmap)
                            .into(switchImage);

                    Glide.with(context)
                            .load(dotNormalBitmap)
                            .into(dotImage0);

                    Glide.with(context)
                            .load(dotNormalBitmap)
                            .into(dotImage1);
                }

                setSeekBarImages(bandSeekBar0, seekBarBitmap, seekBarOffBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar1, seekBarBitmap, seekBarOffBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar2, seekBarBitmap, seekBarOffBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar3, seekBarBitmap, seekBarOffBitmap, bandHeight, bandPadding);
                setSeekBarImages(bandSeekBar4, seekBarBitmap, seekBarOffBitmap, bandHeight, bandPadding);

                // Off dials take the needle-off and outer on-off images and are disabled together
                // with the five sliders.
                bassBoostButton.setBitmaps(needleOffBitmap, outerSwitchOnOffBitmap, outerSwitchOffBitmap, buttonVolumeBitmap);
                virtualizerButton.setBitmaps(needleOffBitmap, outerSwitchOnOffBitmap, outerSwitchOffBitmap, buttonVolumeBitmap);
                bandSeekBar0.setEnabled(false);
                bandSeekBar1.setEnabled(false);
                bandSeekBar3.setEnabled(false);
                bandSeekBar2.setEnabled(false);
                bandSeekBar4.setEnabled(false);
                bassBoostButton.setEnabled(false);
                virtualizerButton.setEnabled(false);
                // Turning off resets the label to the no-preset text. Below, the effect is reset
                // to preset 0 and the resulting band levels are pulled back onto the sliders.
                presetButton.setText(R.string.prompt_no_preset);

                if (equalizer != null) {
                    try {
                        // Any failure while applying preset 0 is caught and dropped, so the label
                        // still changes while the effect keeps its previous bands. The slider
                        // moves made by syncBandLevels arrive with fromUser false and are not
                        // written back.
                        equalizer.usePreset((short) 0);
                        syncBandLevels();
                    } catch (Exception ignored) {
                    }
                }

                if (selectEqualizerBitmap != null) {
                    Glide.with(context)
                            .load(selectEqualizerBitmap)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    presetButton.setBackground(resource);
                                }
                            });
                }

                // Off state thumbs: each slider gets its own copy of the unselected thumb at
                // thumbWidth by thumbHeight.
                if (thumbBitmap != null && thumbWidth > 0 && thumbHeight > 0) {
                    BitmapDrawable thumbDrawable1 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable2 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable3 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable4 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
                    BitmapDrawable thumbDrawable5 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));


                    bandSeekBar0.setThumb(thumbDrawable1);
                    bandSeekBar1.setThumb(thumbDrawable2);
                    bandSeekBar2.setThumb(thumbDrawable3);
                    bandSeekBar3.setThumb(thumbDrawable4);
                    bandSeekBar4.setThumb(thumbDrawable5);
                }
            }

            // The flag is stored even when no equalizer is held, so the next applyTheme or switch
            // tap reads the new value.
            AppPrefs.setEnableEqualizer(context, enable);
            if (equalizer != null) {
                equalizer.setEnabled(enable);
            }
        }
    }


    /**
     * Band level limits in millibels, as reported by the Equalizer, with a fallback of -1500 to
     * 1500. Slider progress is the level minus minBandLevel, so progress 0 is the lowest level,
     * not a flat band.
     */
    private short minBandLevel, maxBandLevel;

    /**
     * Gives every slider the same span. For a range of -1500 to 1500 the max becomes 3000, and a
     * flat 0 mB band sits at progress 1500.
     */
    private void updateBandRange() {
        bandSeekBar0.setMax(maxBandLevel - minBandLevel);
        bandSeekBar1.setMax(maxBandLevel - minBandLevel);
        bandSeekBar2.setMax(maxBandLevel - minBandLevel);
        bandSeekBar3.setMax(maxBandLevel - minBandLevel);
        bandSeekBar4.setMax(maxBandLevel - minBandLevel);
    }

    /**
     * Replaces a slider's track and progress images while keeping its progress. Callers pass
     * bandHeight and bandPadding as width and height. The background is therefore scaled to
     * bandHeight by bandWidth and the progress layer to bandHeight by bandPadding. With bandWidth
     * 90 that gives a bandHeight by 90 track image and a bandHeight by 30 progress image.
     */
    private void setSeekBarImages(SeekBar seekBar, Bitmap layer1Bitmap, Bitmap layer2Bitmap, int width, int height) {
        int currentProgress = seekBar.getProgress();
        // SeekBar ignores setProgress with its current value, so the slider first moves to a
        // different value. That makes the final re-apply a real change, which pushes the level
        // into the new progress drawable. These moves are programmatic, so onProgressChanged sees
        // fromUser false and leaves the effect alone.
        if (currentProgress != 0) {
            seekBar.setProgress(0); // Temporarily change progress
        } else {
            seekBar.setProgress(1); // Temporarily change progress
        }

        // createScaledBitmap throws on a null bitmap or a zero size, for example before the theme
        // bitmaps are decoded. The catch then keeps the old images, and the progress is still
        // restored afterwards.
        try {
            BitmapDrawable backgroundDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(layer1Bitmap, width, bandWidth, true));
            backgroundDrawable.setGravity(Gravity.CENTER);

            // Set scaled background drawable
            seekBar.setBackground(backgroundDrawable);

            // The progress image is wrapped in an InsetClipDrawable with Gravity.START, and the
            // slider drives that wrapper through its progress level.
            BitmapDrawable progressDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(layer2Bitmap, width, height, true));
            progressDrawable.setGravity(Gravity.CENTER);

            // Set the scaled progress drawable
            seekBar.setProgressDrawable(new InsetClipDrawable(progressDrawable, Gravity.START, 1, context));
        } catch (Exception ignored) {
        }

        seekBar.setProgress(currentProgress); // Re-apply progress
    }

    /**
     * Applies the decoded theme to every view. It runs on the main thread from onPostExecute,
     * after loadThemeBitmaps has filled the bitmap and color fields and updateLayoutParams has
     * sized the slider wrappers.
     */
    private void applyTheme() {
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            Glide.with(context)
                    .load(backgroundBitmap)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            equalizerBackground.setBackground(resource);
                        }
                    });
        }


        // Theme id "0000" takes its images from packaged drawables: the preset button uses a fixed
        // drawable resource and the switch uses the toggle_padding dimension. Other themes use the
        // decoded selectEqualizerBitmap and toggle_padding_custom.
        if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0000")) {
            presetButton.setBackground(context.getDrawable(R.drawable.background_btn_select_equalizer));

            int padding = (int) context.getResources().getDimension(R.dimen.toggle_padding);
            switchImage.setPadding(padding, padding, padding, padding);
        } else {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                Glide.with(context)
                        .load(selectEqualizerBitmap)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                presetButton.setBackground(resource);
                            }
                        });
            }
            int padding = (int) context.getResources().getDimension(R.dimen.toggle_padding_custom);
            switchImage.setPadding(padding, padding, padding, padding);
        }

        // The tick icon is tinted with the same visualizerColor as the preset text set below, so
        // icon and label match.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_tick));
        DrawableCompat.setTint(drawable, visualizerColor);
        presetButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // The stored flag is honored only while PlayMusicLocalService has a current song.
        // Otherwise the screen is drawn in its off state, which also writes false to AppPrefs and
        // resets any held effect to preset 0.
        if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null && context != null) {
            setEqualizerEnabled(AppPrefs.isEqualizerEnabled(context));
        } else {
            setEqualizerEnabled(false);
        }

        presetButton.setTextColor(visualizerColor);
        headerText.setTextColor(bottomColor);
        footerText.setTextColor(bottomColor);

        bandLabel0.setTextColor(topColor);
        bandLabel1.setTextColor(topColor);
        bandLabel2.setTextColor(topColor);
        bandLabel3.setTextColor(topColor);
        bandLabel4.setTextColor(topColor);

        // The dials get fixed offsets and scales per theme. The resource theme shifts them by
        // dpToPx(1) and dpToPx(3) and scales to 0.795. Other themes shift by 1.5 and by minus
        // dpToPx(1) minus 2, and scale to 0.645.
        if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0000")) {
            //BassBoost
            bassBoostButton.setTranslation(BitmapUtils.dpToPx(1.0F, context), BitmapUtils.dpToPx(3.0F, context));
            bassBoostButton.setScale(0.795f);

            //Virtualizer
            virtualizerButton.setTranslation(BitmapUtils.dpToPx(1.0F, context), BitmapUtils.dpToPx(3.0F, context));
            virtualizerButton.setScale(0.795f);

        } else {
            //BassBoost
            bassBoostButton.setTranslation(1.5f, -BitmapUtils.dpToPx(1.0F, context) - 2);
            bassBoostButton.setScale(0.645f);

            //Virtualizer
            virtualizerButton.setTranslation(1.5f, -BitmapUtils.dpToPx(1.0F, context) - 2);
            virtualizerButton.setScale(0.645f);
        }

        // Ends by giving each slider its own copy of the unselected thumb, scaled to thumbWidth by
        // thumbHeight.
        if (thumbBitmap != null && thumbWidth > 0 && thumbHeight > 0) {


            BitmapDrawable thumbDrawable1 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
            BitmapDrawable thumbDrawable2 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
            BitmapDrawable thumbDrawable3 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
            BitmapDrawable thumbDrawable4 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
            BitmapDrawable thumbDrawable5 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));


            bandSeekBar0.setThumb(thumbDrawable1);
            bandSeekBar1.setThumb(thumbDrawable2);
            bandSeekBar2.setThumb(thumbDrawable3);
            bandSeekBar3.setThumb(thumbDrawable4);
            bandSeekBar4.setThumb(thumbDrawable5);
        }

    }

    /**
     * Defers theming until equalizerContainer has been laid out. loadThemeBitmaps and the sizing
     * methods read measured view widths and heights, which are zero before the first layout pass.
     */
    private void applyThemeAfterLayout() {
        equalizerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener to avoid being called multiple times
                equalizerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Decoding runs in doInBackground to keep it off the main thread. onPostExecute
                // then runs on the main thread, where the views may be touched.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Load the theme bitmaps off the main thread
                        loadThemeBitmaps();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);

                        // Steps run in order: size the slider wrappers from the band sizes just
                        // computed, apply images and colors, then announce completion.
                        updateLayoutParams();

                        applyTheme();


                        // The completion event is posted 500 ms later. new Handler() binds to the
                        // main looper here because onPostExecute runs on it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                EventBus.getDefault().post(new EventBusEntity("ON_SET_THEME_END_EQUALIZER_FRAGMENT"));
                            }
                        }, 500);

                    }
                }.execute();

            }
        });

    }

    /**
     * Runs on the AsyncTask worker thread. It reads every image name and color of the current
     * theme, decodes each bitmap into its field, then computes band and thumb sizes. applyTheme
     * uses the results afterwards on the main thread.
     */
    private void loadThemeBitmaps() {
        String path;

        BaseThemePropertyEntity themeProperty = ThemeManager.getInstance(context)
                .getTheme();

        String imageNameEqualizerFragmentBackground = themeProperty
                .getBackgroundNameEqualizerFragment();
        String imageNameEqualizerFragmentSelectEqualizer = themeProperty
                .getBackgroundNameEqualizerFragmentSelectEqualizer();
        String imageNameEqualizerFragmentSelectEqualizerSelected = themeProperty
                .getBackgroundNameEqualizerFragmentSelectEqualizerSelected();
        String imageNameEqualizerFragmentSelectEqualizerIcon = themeProperty
                .getImageNameEqualizerFragmentSelectEqualizer();
        String imageNameEqualizerFragmentSwitchEqualizerNormal = themeProperty
                .getImageNameEqualizerFragmentSwitchEqualizerNormal();
        String imageNameEqualizerFragmentSwitchEqualizerSelected = themeProperty
                .getImageNameEqualizerFragmentSwitchEqualizerSelected();
        String imageNameEqualizerFragmentSeekBar = themeProperty
                .getBackgroundNameEqualizerFragmentSeekBar();
        String imageNameEqualizerFragmentSeekBarOff = themeProperty
                .getImageNameEqualizerFragmentSeekBarOff();
        String imageNameEqualizerFragmentSeekBarOn = themeProperty
                .getImageNameEqualizerFragmentSeekBarOn();
        String imageNameEqualizerFragmentThumb = themeProperty
                .getImageNameEqualizerFragmentThumb();
        String imageNameEqualizerFragmentThumbSelected = themeProperty
                .getImageNameEqualizerFragmentThumbSelected();
        String imageNameEqualizerFragmentDotNormal = themeProperty
                .getImageNameEqualizerFragmentDotNormal();
        String imageNameEqualizerFragmentDotSelected = themeProperty
                .getImageNameEqualizerFragmentDotSelected();

        String imageNameInnerCircleBarVolumeOn = themeProperty
                .getImageNameInnerCircleBarNeedleVolumeOn();
        String imageNameInnerCircleBarVolumeOff = themeProperty
                .getImageNameInnerCircleBarNeedleVolumeOff();

        String imageNameOuterCircleBarSwitchOnOnVolume = themeProperty
                .getImageNameOuterCircleBarSwitchOnOnVolume();
        String imageNameOuterCircleBarSwitchOnOffVolume = themeProperty
                .getImageNameOuterCircleBarSwitchOnOffVolume();
        String imageNameOuterCircleBarSwitchOffVolume = themeProperty
                .getImageNameOuterCircleBarSwitchOffVolume();
        String imageNameBgBtnVolume = themeProperty
                .getImageNameBackgroundButtonVolume();

        String colorFragmentEqualizerSelectVisualizer = themeProperty
                .getColorFragmentEqualizerSelectVisualizer();
        String colorFragmentEqualizerTop = themeProperty.getColorFragmentEqualizerTop();
        String colorFragmentEqualizerBottom = themeProperty
                .getColorFragmentEqualizerBottom();

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. That would
        // end the background task before any bitmap is decoded.
        visualizerColor = Color.parseColor(colorFragmentEqualizerSelectVisualizer);
        topColor = Color.parseColor(colorFragmentEqualizerTop);
        bottomColor = Color.parseColor(colorFragmentEqualizerBottom);
        // Theme "0000" resolves image names to drawable resource ids and decodes them sampled
        // toward sizes taken from the laid-out views. Other themes decode files at paths built
        // from the theme id and image name; those images are scaled when applied to the views.
        if (themeProperty.getIdTheme().equals("0000")) {
            Resources resource = context.getResources();

            // Screen width sets the slider and thumb decode targets. On a 1080-pixel screen, width
            // over 12 is 90 and over 36 is 30. The track is decoded toward container height by 90,
            // the on and off strips toward container height by 30, and both thumbs toward 90 by
            // 90.
            int widthScreen = ScreenUtils.getScreenWidth(context);

            backgroundBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context,
                                    imageNameEqualizerFragmentBackground),
                    equalizerBackground.getMeasuredWidth(),
                    equalizerBackground.getMeasuredHeight());


            selectEqualizerBitmap = ImageUtils.loadBitmap(context,
                    DrawableResolver.getDrawableId(context, imageNameEqualizerFragmentSelectEqualizer));

            selectEqualizerSelectedBitmap = ImageUtils.loadBitmap(context,
                    DrawableResolver.getDrawableId(context, imageNameEqualizerFragmentSelectEqualizerSelected));

            ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context,
                    imageNameEqualizerFragmentSelectEqualizerIcon));

            switchNormalBitmap = ImageUtils.decodeSampledResource(resource,
                    DrawableResolver.getDrawableId(context,
                            imageNameEqualizerFragmentSwitchEqualizerNormal),
                    switchImage.getMeasuredWidth(),
                    switchImage.getMeasuredHeight());

            switchSelectedBitmap = ImageUtils.decodeSampledResource(resource,
                    DrawableResolver.getDrawableId(context,
                            imageNameEqualizerFragmentSwitchEqualizerSelected),
                    switchImage.getMeasuredWidth(),
                    switchImage.getMeasuredHeight());

            seekBarBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentSeekBar),
                    equalizerContainer.getHeight(),
                    widthScreen / 12);


            seekBarOffBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentSeekBarOff),
                    equalizerContainer.getHeight(),
                    widthScreen / 36);

            seekBarOnBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentSeekBarOn),
                    equalizerContainer.getHeight(),
                    widthScreen / 36);

            thumbBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentThumb),
                    widthScreen / 12,
                    widthScreen / 12);

            thumbSelectedBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentThumbSelected),
                    widthScreen / 12,
                    widthScreen / 12);


            dotNormalBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameEqualizerFragmentDotNormal),
                    dotImage0.getWidth(),
                    dotImage0.getHeight());


            dotSelectedBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context,
                                    imageNameEqualizerFragmentDotSelected),
                    dotImage0.getWidth(),
                    dotImage0.getHeight());

            // All five dial layers are decoded toward the bass-boost dial's size. Both dials share
            // these bitmaps, which fits because initView gives both dials the same square size.
            needleOnBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameInnerCircleBarVolumeOn),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            needleOffBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context, imageNameInnerCircleBarVolumeOff),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            outerSwitchOnOnBitmap = ImageUtils.decodeSampledResource(resource, DrawableResolver
                            .getDrawableId(context,
                                    imageNameOuterCircleBarSwitchOnOnVolume),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            outerSwitchOnOffBitmap = ImageUtils.decodeSampledResource(resource,
                    DrawableResolver.getDrawableId(context,
                            imageNameOuterCircleBarSwitchOnOffVolume),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            outerSwitchOffBitmap = ImageUtils.decodeSampledResource(resource,
                    DrawableResolver.getDrawableId(context,
                            imageNameOuterCircleBarSwitchOffVolume),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            buttonVolumeBitmap = ImageUtils.decodeSampledResource(resource,
                    DrawableResolver.getDrawableId(context, imageNameBgBtnVolume),
                    bassBoostButton.getWidth(),
                    bassBoostButton.getHeight());

            // The resource branch sizes bands with computeSizes, the file branch with
            // computeScaledSizes. updateLayoutParams later tells them apart by comparing
            // bandHeight against their fallback values.
            computeSizes();
        } else {
            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentBackground);
            backgroundBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSelectEqualizer);
            selectEqualizerBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSelectEqualizerSelected);
            selectEqualizerSelectedBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSelectEqualizerIcon);
            BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSwitchEqualizerNormal);
            switchNormalBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSwitchEqualizerSelected);
            switchSelectedBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSeekBar);
            seekBarBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameEqualizerFragmentSeekBarOff);
            seekBarOffBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentSeekBarOn);
            seekBarOnBitmap = BitmapUtils.decodeFileSafely(context, path, null);


            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameEqualizerFragmentThumb);
            thumbBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentThumbSelected);
            thumbSelectedBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameEqualizerFragmentDotNormal);
            dotNormalBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameEqualizerFragmentDotSelected);
            dotSelectedBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameInnerCircleBarVolumeOn);
            needleOnBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameInnerCircleBarVolumeOff);
            needleOffBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameOuterCircleBarSwitchOnOnVolume);
            outerSwitchOnOnBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameOuterCircleBarSwitchOnOffVolume);
            outerSwitchOnOffBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(),
                            imageNameOuterCircleBarSwitchOffVolume);
            outerSwitchOffBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            path = com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .getThemeFilePath(themeProperty.getIdTheme(), imageNameBgBtnVolume);
            buttonVolumeBitmap = BitmapUtils.decodeFileSafely(context, path, null);

            computeScaledSizes();
        }
        ImageUtils.scaleBitmap(outerSwitchOnOnBitmap, 350, 350);
    }

    /**
     * View references bound once in initView. The theme, enable and sync methods use them without
     * null checks, so those methods must not run before initView.
     */
    private ImageView switchImage;
    private ImageView dotImage0, dotImage1;
    private LinearLayout equalizerBackground, equalizerContainer;
    private SeekBar bandSeekBar0, bandSeekBar1, bandSeekBar2, bandSeekBar3, bandSeekBar4;
    /**
     * Wrappers that host the band seek bars vertically. updateLayoutParams resizes these wrappers,
     * not the seek bars themselves.
     */
    private VerticalSeekBarWrapper verticalBandSeekBar0, verticalBandSeekBar1, verticalBandSeekBar2,
            verticalBandSeekBar3, verticalBandSeekBar4;
    private TextView bandLabel0, bandLabel1, bandLabel2, bandLabel3, bandLabel4;
    private BoostVolumeButton bassBoostButton, virtualizerButton;
    private TextView presetButton;
    private TextView headerText, footerText;

    /**
     * Decoded on the worker thread in loadThemeBitmaps and read on the main thread afterwards. Any
     * of them can be null if its file or resource fails to decode. The thumb and preset-background
     * code checks for null; the track scaling relies on its catch.
     */
    private Bitmap backgroundBitmap;
    private Bitmap selectEqualizerBitmap;
    private Bitmap selectEqualizerSelectedBitmap;
    private Bitmap switchNormalBitmap;
    private Bitmap switchSelectedBitmap;
    private Bitmap seekBarBitmap;
    private Bitmap seekBarOffBitmap;
    private Bitmap seekBarOnBitmap;
    private Bitmap buttonVolumeBitmap;
    private Bitmap needleOffBitmap;
    private Bitmap needleOnBitmap;
    private Bitmap outerSwitchOnOffBitmap;
    private Bitmap outerSwitchOnOnBitmap;
    private Bitmap outerSwitchOffBitmap;
    private Bitmap dotNormalBitmap, dotSelectedBitmap;
    private Bitmap thumbBitmap, thumbSelectedBitmap;

    /**
     * The effects come from PlayMusicLocalService. When the service returns no equalizer, a new
     * Equalizer with priority 0 on audio session 0 is created instead. bassBoost and virtualizer
     * are never created locally and stay null without the service.
     */
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    /**
     * Colors parsed from the theme: visualizerColor for the preset text and tick, topColor for the
     * band labels, bottomColor for the header and footer text.
     */
    private int visualizerColor;
    private int topColor;
    private int bottomColor;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_volume_boot;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        equalizerBackground = view.findViewById(R.id.equalizerBackground);

        switchImage = view.findViewById(R.id.switchImage);
        verticalBandSeekBar0 = view.findViewById(R.id.bandVSeekBar0);
        verticalBandSeekBar1 = view.findViewById(R.id.bandVSeekBar1);
        verticalBandSeekBar2 = view.findViewById(R.id.bandVSeekBar2);
        verticalBandSeekBar3 = view.findViewById(R.id.bandVSeekBar3);
        verticalBandSeekBar4 = view.findViewById(R.id.bandVSeekBar4);
        bandSeekBar0 = view.findViewById(R.id.bandSeekBar0);
        bandSeekBar1 = view.findViewById(R.id.bandSeekBar1);
        bandSeekBar2 = view.findViewById(R.id.bandSeekBar2);
        bandSeekBar3 = view.findViewById(R.id.bandSeekBar3);
        bandSeekBar4 = view.findViewById(R.id.bandSeekBar4);
        bandLabel0 = view.findViewById(R.id.bandLabel0);
        bandLabel1 = view.findViewById(R.id.bandLabel1);
        bandLabel2 = view.findViewById(R.id.bandLabel2);
        bandLabel3 = view.findViewById(R.id.bandLabel3);
        bandLabel4 = view.findViewById(R.id.bandLabel4);
        equalizerContainer = view.findViewById(R.id.equalizerContainer);
        presetButton = view.findViewById(R.id.presetButton);
        dotImage0 = view.findViewById(R.id.dotImage0);
        dotImage1 = view.findViewById(R.id.dotImage1);
        bassBoostButton = view.findViewById(R.id.bassBoostButton);
        virtualizerButton = view.findViewById(R.id.virtualizerButton);
        headerText = view.findViewById(R.id.headerText);
        footerText = view.findViewById(R.id.footerText);

        ThemeManager.getInstance(context).addListener(this);

        // Both dials are square, half the screen width minus 26 dp. On a 1080-pixel screen where
        // dpToPx(26) gives 78, the side is 540 - 78 = 462.
        final int size = (int) (ScreenUtils.getScreenWidth(context) / 2 -
                BitmapUtils.dpToPx(26.0F, context));
        thumbWidth = (int) context.getResources().getDimension(R.dimen.width_swipper);
        thumbHeight = (int) context.getResources().getDimension(R.dimen.height_swipper_6dp);

        RelativeLayout.LayoutParams bassBoostLayoutParams = new RelativeLayout.LayoutParams(size,
                size);
        bassBoostButton.setLayoutParams(bassBoostLayoutParams);
        // Dial values are multiplied by 10 before setStrength, whose platform scale runs 0 to
        // 1000, so a dial value of 45 becomes strength 450. initEqualizer divides by 10 on the way
        // back.
        bassBoostButton.setCallback(new BoostVolumeButton.Callback() {
            @Override
            public void onVolumeChanged(int value) {
                if (bassBoost != null) {
                    bassBoost.setStrength((short) (value * 10));
                }
            }

            // Release needs no action, because each change was already written in onVolumeChanged.
            @Override
            public void onVolumeReleased(int value) {
            }

        });

        RelativeLayout.LayoutParams virtualizerLayoutParams = new RelativeLayout.LayoutParams(size,
                size);
        virtualizerButton.setLayoutParams(virtualizerLayoutParams);
        virtualizerButton.setCallback(new BoostVolumeButton.Callback() {
            @Override
            public void onVolumeChanged(int value) {
                if (virtualizer != null) {
                    virtualizer.setStrength((short) (value * 10));
                }
            }

            @Override
            public void onVolumeReleased(int value) {
            }

        });

        // One listener serves all five sliders, and onProgressChanged tells them apart by
        // identity.
        bandSeekBar0.setOnSeekBarChangeListener(this);
        bandSeekBar1.setOnSeekBarChangeListener(this);
        bandSeekBar2.setOnSeekBarChangeListener(this);
        bandSeekBar3.setOnSeekBarChangeListener(this);
        bandSeekBar4.setOnSeekBarChangeListener(this);
        bassBoostButton.setOnTouchListener(this);
        virtualizerButton.setOnTouchListener(this);
        switchImage.setOnClickListener(this);
        presetButton.setOnClickListener(this);
    }

    /**
     * Receives EventBus commands while registered, between onStart and onStop. Only
     * ON_SET_THEME_END_BOOST_FRAGMENT is acted on: it starts this fragment's theme pass, so
     * theming here follows the boost screen's. Any other command maps to state -1 and is ignored.
     */
    @Subscribe
    public void getEventBus(EventBusEntity entity) {
        String command = entity.getCommand();
        int state = -1;
        switch (command) {
            case "ON_SET_THEME_END_BOOST_FRAGMENT":
                state = 0;
                break;
        }

        switch (state) {
            case 0:
                applyThemeAfterLayout();
                break;
        }
    }

    /**
     * initEqualizer runs here once. If no song is loaded at that point, the effects stay unset and
     * the preset button stays disabled until initEqualizer is called again.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initEqualizer();
    }

    /**
     * Resizes the five wrappers to bandWidth * 2 wide, but only when bandHeight equals a fallback
     * height from computeScaledSizes or computeSizes, as happens when the container was not yet
     * measured. Otherwise the layout's own sizes stay. In the resource-theme case the fallback
     * subtracted bandWidth, and the second branch adds it back: with a 600-pixel dimension and
     * bandWidth 90, each wrapper becomes 180 by 600.
     */
    private void updateLayoutParams() {
        // Check if the current band height matches the predefined ratio dimensions
        if (bandHeight == (int) (context.getResources().getDimension(R.dimen.height_circle_boost) * (1.75f / BitmapUtils.dpToPx(1.0F, context)))
                || (bandHeight == (int) context.getResources().getDimension(R.dimen.height_circle_boost) - bandWidth && !ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0000"))) {

            // Define layout parameters and apply them to each vertical seek bar
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bandWidth * 2, bandHeight);
            verticalBandSeekBar0.setLayoutParams(layoutParams);
            verticalBandSeekBar1.setLayoutParams(layoutParams);
            verticalBandSeekBar2.setLayoutParams(layoutParams);
            verticalBandSeekBar3.setLayoutParams(layoutParams);
            verticalBandSeekBar4.setLayoutParams(layoutParams);

            // If the current band height matches another predefined ratio dimension, apply these parameters instead
        } else if (bandHeight == (int) context.getResources().getDimension(R.dimen.height_circle_boost) - bandWidth
                && ThemeManager.getInstance(context).getTheme().getIdTheme().equals("0000")) {

            // Add the band width back to the height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bandWidth * 2, bandHeight + bandWidth);

            // Apply these parameters to each vertical seek bar
            verticalBandSeekBar0.setLayoutParams(layoutParams);
            verticalBandSeekBar1.setLayoutParams(layoutParams);
            verticalBandSeekBar2.setLayoutParams(layoutParams);
            verticalBandSeekBar3.setLayoutParams(layoutParams);
            verticalBandSeekBar4.setLayoutParams(layoutParams);
        }
    }


    /**
     * The isRegistered guard avoids registering twice, which EventBus rejects with an exception.
     * Any EventBusException is printed, and the fragment then runs without events.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering before super.onStop means no theme events arrive while stopped. A boost-screen
     * theme pass that finishes in that time is not seen here.
     */
    @Override
    public void onStop() {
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
     * Only hover enter and exit on either dial are handled; they post the touch-off and touch-on
     * commands. Returning false lets each dial process every event itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (view == bassBoostButton || view == virtualizerButton) {
                    EventBus.getDefault().post(new EventBusEntity("on_listener_touch_off"));
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (view == bassBoostButton || view == virtualizerButton) {
                    EventBus.getDefault().post(new EventBusEntity("on_listener_touch_on"));
                }
                break;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == presetButton) {
            // The picker opens only when VolumeBoosterService exists and the stored flag is on.
            // Otherwise a toast appears, but only when PlayMusicLocalService is also missing, so a
            // tap while the equalizer is off shows nothing.
            if (VolumeBoosterService.getInstance() != null && AppPrefs.isEqualizerEnabled(context)) {


                EqualizerDialog dialog;

                // When getCurrentPreset returns -1, the dialog is opened with 10 instead of a
                // preset index.
                if (equalizer.getCurrentPreset() != -1) {
                    dialog = new EqualizerDialog(context, equalizer.getCurrentPreset());
                } else {
                    dialog = new EqualizerDialog(context, (short) 10);
                }

                dialog.setListener(new EqualizerDialog.EqualizerSelectListener() {

                    @Override
                    public void onEqualizerSelected(EqualizerEntity entity) {

                        // Only values 0 through 9 are applied as presets. Any other value just
                        // changes the label and resyncs the sliders to the unchanged levels.
                        if (entity.getBand() >= 0 && entity.getBand() < 10) {
                            equalizer.usePreset(entity.getBand());
                        }


                        presetButton.setText(entity.getName());
                        // After each pick the sliders are resynced from the effect and the screen
                        // is forced on.
                        syncBandLevels();
                        setEqualizerEnabled(true);
                    }

                });

                dialog.show();
            } else {
                if (PlayMusicLocalService.getInstance() == null) {


                    Toast.makeText(context, context.getResources().getString(R.string.txt_no_playing_song), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view == switchImage) {
            // The switch toggles only when an equalizer is held. The new state is the opposite of
            // the stored AppPrefs flag, not of the effect's own enabled state.
            if (equalizer != null) {


                if (AppPrefs.isEqualizerEnabled(context))

                    setEqualizerEnabled(false);

                else
                    setEqualizerEnabled(true);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.txt_no_playing_song), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Notification that the progress level has changed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves reach the effect, at level = progress + minBandLevel: progress 2000 with
        // a -1500 minimum sets 500 mB. Programmatic changes from syncBandLevels and
        // setSeekBarImages arrive with fromUser false and are ignored. Each branch also switches
        // the label to the custom-preset text.
        if (seekBar == bandSeekBar0) {
            if (fromUser) {
                presetButton.setText(R.string.title_custom_preset);
                if (equalizer != null) {

                    try {
                        equalizer.setBandLevel((short) 0, (short) (progress + minBandLevel));
                    } catch (Exception e) {
                    }
                } else {

                    // When no equalizer is held yet, this move only fetches or creates one and
                    // does not apply its level; the next move writes the band. A null service
                    // instance throws here, the catch prints it, and a session-0 equalizer is
                    // built instead.
                    try {
                        equalizer = PlayMusicLocalService.getInstance().getEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (equalizer == null) {
                        equalizer = new Equalizer(0, 0);
                    }
                }
            }
        } else if (seekBar == bandSeekBar1) {
            // Same handling as band 0, for band index 1.
            if (fromUser) {
                presetButton.setText(R.string.title_custom_preset);
                if (equalizer != null) {

                    try {
                        equalizer.setBandLevel((short) 1, (short) (progress + minBandLevel));
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        equalizer = PlayMusicLocalService.getInstance().getEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (equalizer == null) {
                        equalizer = new Equalizer(0, 0);
                    }
                }
            }
        } else if (seekBar == bandSeekBar2) {
            // Same handling as band 0, for band index 2.
            if (fromUser) {
                presetButton.setText(R.string.title_custom_preset);
                if (equalizer != null) {

                    try {
                        equalizer.setBandLevel((short) 2, (short) (progress + minBandLevel));
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        equalizer = PlayMusicLocalService.getInstance().getEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (equalizer == null) {
                        equalizer = new Equalizer(0, 0);
                    }
                }
            }
        } else if (seekBar == bandSeekBar3) {
            // Same handling as band 0, for band index 3.
            if (fromUser) {
                presetButton.setText(R.string.title_custom_preset);
                if (equalizer != null) {

                    try {
                        equalizer.setBandLevel((short) 3, (short) (progress + minBandLevel));
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        equalizer = PlayMusicLocalService.getInstance().getEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (equalizer == null) {
                        equalizer = new Equalizer(0, 0);
                    }
                }
            }
        } else if (seekBar == bandSeekBar4) {
            // Same handling as band 0, for band index 4.
            if (fromUser) {
                presetButton.setText(R.string.title_custom_preset);
                if (equalizer != null) {

                    try {
                        equalizer.setBandLevel((short) 4, (short) (progress + minBandLevel));
                    } catch (Exception e) {
                    }
                } else {

                    try {
                        equalizer = PlayMusicLocalService.getInstance().getEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (equalizer == null) {
                        equalizer = new Equalizer(0, 0);
                    }
                }
            }
        }


    }

    /**
     * Notification that the user has started a touch gesture.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notification that the user has stopped a touch gesture.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When a song is loaded, pulls the effects from PlayMusicLocalService, sets the slider range
     * and positions and the dial values, and enables the preset button. Without a song it only
     * disables the preset button and leaves the effect fields untouched.
     */
    public void initEqualizer() {
        if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null && context != null) {
            equalizer = PlayMusicLocalService.getInstance().getEqualizer();
            if (equalizer == null) {
                equalizer = new Equalizer(0, 0);
            }
            bassBoost = PlayMusicLocalService.getInstance().getBassBoost();
            virtualizer = PlayMusicLocalService.getInstance().getVirtualizer();
            // If reading the band range throws, for example on a released effect, the sliders span
            // -1500 to 1500, a span of 3000.
            try {
                minBandLevel = equalizer.getBandLevelRange()[0];
                maxBandLevel = equalizer.getBandLevelRange()[1];
            } catch (Exception ignore) {
                minBandLevel = -1500;
                maxBandLevel = 1500;
            }


            // The range is set before the positions because setProgress clamps to the current max.
            // Syncing first would pin levels above the old max.
            updateBandRange();
            syncBandLevels();
            // A null bassBoost throws before either dial is set, and the catch leaves both dials
            // at their current value. A strength of 450 shows as dial value 45.
            try {
                bassBoostButton.setValueProgress(bassBoost.getRoundedStrength() / 10);
                virtualizerButton.setValueProgress(virtualizer.getRoundedStrength() / 10);
            } catch (Exception e) {
            }

            presetButton.setEnabled(true);

        } else {
            presetButton.setEnabled(false);
        }
    }

    /**
     * Copies bands 0 to 4 from the effect onto the sliders as level minus minBandLevel; with a
     * -1500 minimum, a level of -300 becomes progress 1200. If any read fails, including a null
     * equalizer or fewer than five bands, every slider is set to 0, which shows the minimum level.
     */
    private void syncBandLevels() {
        try {
            bandSeekBar0.setProgress(equalizer.getBandLevel((short) 0) - minBandLevel);
            bandSeekBar1.setProgress(equalizer.getBandLevel((short) 1) - minBandLevel);
            bandSeekBar2.setProgress(equalizer.getBandLevel((short) 2) - minBandLevel);
            bandSeekBar3.setProgress(equalizer.getBandLevel((short) 3) - minBandLevel);
            bandSeekBar4.setProgress(equalizer.getBandLevel((short) 4) - minBandLevel);
        } catch (Exception e) {
            bandSeekBar0.setProgress(0);
            bandSeekBar1.setProgress(0);
            bandSeekBar2.setProgress(0);
            bandSeekBar3.setProgress(0);
            bandSeekBar4.setProgress(0);
        }
    }

    /**
     * Sizes bands for file-based themes. Container width is divided by 12 in integer math, then
     * multiplied by 1.75 over dpToPx(1). Where dpToPx(1) returns 2, a 1080-pixel container gives
     * 90 * 0.875 = 78 for bandWidth and 26 for bandPadding, and an 800-pixel height gives 700 for
     * bandHeight.
     */
    private void computeScaledSizes() {

        bandWidth = (int) ((equalizerContainer.getWidth() / 12) * (1.75f / BitmapUtils.dpToPx(1.0F, context)));
        bandPadding = bandWidth / 3;
        bandHeight = (int) ((equalizerContainer.getHeight()) * (1.75f / BitmapUtils.dpToPx(1.0F, context)));

        // A zero result means the container was not yet laid out. Screen width and the
        // height_circle_boost dimension take its place, and updateLayoutParams later recognizes
        // this fallback height.
        if (bandWidth == 0 || bandHeight == 0) {
            bandWidth = (int) ((ScreenUtils.getScreenWidth(context) / 12) * (1.75f / BitmapUtils.dpToPx(1.0F, context)));
            bandPadding = bandWidth / 3;
            bandHeight = (int) (context.getResources().getDimension(R.dimen.height_circle_boost) * (1.75f / BitmapUtils.dpToPx(1.0F, context)));
        }

        // Thumbs are square at bandWidth for these themes, 78 by 78 in the example above.
        thumbWidth = bandWidth;
        thumbHeight = bandWidth;
    }

    /**
     * Sizes bands for the resource theme directly in pixels: a 1080 by 600 container gives
     * bandWidth 90, bandPadding 30 and bandHeight 600 - 90 = 510. The thumb keeps its initView
     * dimensions unless the fallback runs.
     */
    private void computeSizes() {

        bandWidth = equalizerContainer.getWidth() / 12;
        bandPadding = bandWidth / 3;
        bandHeight = equalizerContainer.getHeight() - bandWidth;

        // Fallback for an unmeasured container: screen width over 12, and the height_circle_boost
        // dimension minus bandWidth. The thumb becomes bandWidth by two thirds of it, for example
        // 90 by 60.
        if (bandWidth == 0 || bandHeight == 0) {
            bandWidth = ScreenUtils.getScreenWidth(context) / 12;
            bandPadding = bandWidth / 3;
            bandHeight = ((int) context.getResources().getDimension(R.dimen.height_circle_boost)) - bandWidth;
            thumbWidth = bandWidth;
            thumbHeight = bandWidth * 2 / 3;
        }
    }

    /**
     * The listener registered in initView does nothing here; theming is driven by the EventBus
     * command in getEventBus instead.
     */
    @Override
    public void onThemeChanged() {

    }

}
