/*
 * Drives the boost tab. Two knobs set a volume level and a boost level, four preset labels jump to
 * fixed pairs, and the side panels show a live audio level meter. Knob drags, preset taps, the
 * step methods and restoreLevels all write volumeLevel and boostLevel and push them to
 * VolumeBoosterService. A ContentObserver feeds system changes back into the volume knob, and
 * volumeListenerEnabled keeps the two from fighting during a drag. Theme images are decoded off
 * the main thread, then applied to the views, while a handler loop re-posts visualizerThread every
 * 50 ms to feed both spectrum views.
 */
package com.sylalia.musicbooster.volumebooster.view.tab;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeBannerAds;
import com.sylalia.musicbooster.volumebooster.firebase.view.NativeBannerCrossView;
import com.sylalia.musicbooster.volumebooster.fragment.BoostSuccessFragment;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView;
import com.sylalia.musicbooster.volumebooster.view.custom.BoostVolumeButton;
import com.sylalia.musicbooster.volumebooster.view.custom.GuideView;
import com.sylalia.musicbooster.volumebooster.view.custom.SpectrumView;
import com.sylalia.musicbooster.volumebooster.view.dialog.WarningDialog;
import com.sylalia.musicbooster.volumebooster.visualizer.Flags;
import com.sylalia.musicbooster.volumebooster.visualizer.RefreshThread;
import com.sylalia.musicbooster.volumebooster.visualizer.VisualizerHelper2;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import helper.AudioEffectUtils;
import media.MediaState;

import ads.AdManager2;
import ads.RemoteConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Objects;

/**
 * The constructors run initViews before init because init writes progress into the knob views that
 * initViews looks up. Theme, ad and service listeners are added again on attach and removed on
 * detach.
 */
public class BoostView extends BaseView implements View.OnTouchListener, AdManager.AdStateListener, ThemeManager.ThemeListener, AdManager2.ServiceEventListener {

	private static final String TAG = BoostView.class.getName();
	/**
	 * Created lazily by startVisualizer with a size of 100. resetVisualizer drops it so the next
	 * start builds a fresh one.
	 */
	private VisualizerHelper2 audioCapture;

	/**
	 * Set by showGuide and cleared by showGuideAnimation after it dismisses the guide.
	 */
	GuideView guideView;

	/**
	 * Both levels run from 0 to 100. The observer and init round the system volume to a multiple
	 * of 10, while knob drags and the step methods can leave any integer.
	 */
	private int volumeLevel = 0;
	private int boostLevel = 0;
	/**
	 * Last capture array handed to the meter. dataReady marks that one was taken in the current
	 * tick and is cleared at the tick's end.
	 */
	private int[] spectrumData;
	private boolean dataReady;
	AudioManager audioManager;
	private Vibrator vibrator = null;
	VolumeObserver volumeObserver;
	private Context context;

	/**
	 * False while a knob is dragged, so system change notifications don't move the volume knob
	 * back. It is set true 300 ms after release, or by the next notification that arrives while it
	 * is false, which is then skipped.
	 */
	private boolean volumeListenerEnabled = true;
	private boolean initialized = false;
	/**
	 * When true, analytics uses the onboarding event names and the default theme is loaded. The
	 * meter, the success screen and the native ad are also skipped.
	 */
	private boolean onBoarding = false;
	private boolean adjusting = false;
	/**
	 * A Runnable posted to handler by startVisualizer and reposted every 50 ms by updateSpectrum.
	 */
	public RefreshThread visualizerThread;
	private boolean resumed = false;
	/**
	 * Set by startVisualizer even when it returns early, so onAttachedToWindow restarts the meter
	 * after a detach.
	 */
	private boolean visualizing;
	/**
	 * Set when applyTheme fails while setting the background; checkAudioPermission retries it and
	 * clears the flag on success.
	 */
	private boolean backgroundFailed = false;

	/**
	 * Colours parsed from the theme in loadThemeBitmaps; shadowColor is 0 when its string does not
	 * parse.
	 */
	private int textColorSelected;
	private int shadowColor;
	private int textColorNormal;
	private int titleColor;
	private int footerTextColor;

	private Bitmap cardBackgroundBitmap;
	private Bitmap ledRightBackgroundBitmap;
	private Bitmap ledLeftBackgroundBitmap;
	private Bitmap levelNormalBitmap;
	private Bitmap levelSelectedBitmap;
	private Bitmap visualizerRightBitmap;
	private Bitmap visualizerLeftBitmap;

	private Bitmap boostNeedleBitmap;
	private Bitmap volumeNeedleBitmap;
	private Bitmap boostOuterOnBitmap;
	private Bitmap volumeOuterOnBitmap;
	private Bitmap boostOuterOffBitmap;
	private Bitmap volumeOuterOffBitmap;
	private Bitmap boostButtonBitmap;
	private Bitmap volumeButtonBitmap;
	private Bitmap speakerBitmap;

	private LinearLayout boosterContainer;
	private RelativeLayout leftPanel;
	private RelativeLayout rightPanel;
	private RelativeLayout guideTarget;

	private TextView boostTitleText;
	private TextView volumeTitleText;
	private TextView levelTitleText;

	private TextView level60Text;
	private TextView level100Text;
	private TextView level160Text;
	private TextView levelMaxText;

	private TextView footerText;

	private BoostVolumeButton boostButton;
	private BoostVolumeButton volumeButton;
	private SpectrumView leftSpectrum;
	private SpectrumView rightSpectrum;

	private ImageView leftSpeakerImage;
	private ImageView rightSpeakerImage;

	private ImageView leftLedImage;
	private ImageView rightLedImage;

	private LottieAnimationView lottieView;

	private RelativeLayout nativeAdContainer;
	private RelativeLayout bannerContainer;
	private NativeAdLayout nativeAdLayout;
	private NativeAdView nativeAdView;
	private boolean ledVisualizerType;
	private boolean nativeAdHidden = false; // initial state
	/**
	 * Bound to the looper of the thread that builds the view. It runs the meter ticks, and
	 * onDetachedFromWindow removes any pending one.
	 */
	private Handler handler = new Handler();
	private Bitmap backgroundBitmap;

	public BoostView(Context context) {
		super(context);
		this.context = context;
		initViews();
		init();
	}

	public BoostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		init();
	}

	/**
	 * This fades the view out, and showTab fades it back in.
	 */
	public void hideTab() {
		// animate view
		hideWithFade(this);
	}

	public void showTab() {
		showWithFade(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach; the resolver keeps duplicates, so the one init made goes
		// first.
		context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
		context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		ThemeManager.getInstance(context).addListener(this);
		AdManager.getInstance().addListener(this);
		AdManager2.getInstance().addListener(this);
		// Restarts the meter whose pending tick was removed on detach.
		if (visualizing) startVisualizer();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending tick ends the 50 ms repost chain; visualizing stays set for the
		// next attach.
		handler.removeCallbacks(visualizerThread);
		context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
		ThemeManager.getInstance(context).removeListener(this);
		AdManager.getInstance().removeListener(this);
		AdManager2.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Registered on all of Settings.System, not only volume, so any system setting change
	 * recomputes the level from the music stream.
	 */
	public class VolumeObserver extends ContentObserver {
		public VolumeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (volumeListenerEnabled) {
				try {
					// Maps the stream volume to a multiple of 10. For example, 7 of 15 gives 70 /
					// 15 ≈ 4.67, rounded to 5, so 50; volume 0 gives 0 and the maximum gives 100.
					volumeLevel = Math.round(((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) * 10;
					volumeButton.setValueProgress(volumeLevel);
					updateHighlight();
					if (VolumeBoosterService.getInstance() != null)
						VolumeBoosterService.getInstance().refreshNotification();

					// Effects are refreshed on every change. An exception anywhere in this block
					// is printed, and the steps after the failing one are skipped.
					AudioEffectUtils.updateEffects(context);
					AudioEffectUtils.updateState(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A notification that arrives during a drag is dropped, and dropping it re-enables
				// the listener, so only one is dropped per disable.
				volumeListenerEnabled = true;
			}
		}
	}
	/**
	 * Wall-clock time of the last success prompt. Starting at 0 lets the first prompt pass the 15
	 * s gap.
	 */
	private long lastPromptTime = 0;
	/**
	 * Shows BoostSuccessFragment only when remote config enables it, onboarding is off, the user
	 * isn't ad-free and the service has a loudness enhancer. At least the configured interval must
	 * have passed since the last ad, and 15 s since the last prompt; an interval of 30 gives 30000
	 * ms. Without a service instance it starts the service and pushes the current levels after 200
	 * ms. applyServiceLevels skips that push if there is still no instance.
	 */
	private void checkBoostSuccess() {
		long intervalMillis = RemoteConfig.getInstance().getBoostSuccessInterval() * 1000L;
		if (VolumeBoosterService.getInstance() != null) {
			if (RemoteConfig.getInstance().isBoostSuccessEnabled() && !onBoarding) {
				if (!AdManager.getInstance().isAdFree(context)) {
					if (System.currentTimeMillis() - AdManager.getInstance().lastAdTime >= intervalMillis
							&& System.currentTimeMillis() - lastPromptTime >= 15000) {
						{
							if (VolumeBoosterService.getInstance().getLoudnessEnhancer() != null) {
								AnalyticsTracker.getInstance(context).logEvent("tab_boost_success");
								((MainActivity) context).replaceFragment(new BoostSuccessFragment(),
										R.id.content, R.anim.slide_right_in, 0, 0, R.anim.slide_to_right);
								// Stamped only when the fragment is shown, so the 15 s gap counts
								// from the last real prompt.
								lastPromptTime = System.currentTimeMillis();
							}
						}
					}
				}
			}
		} else {
			context.startService(new Intent(context, VolumeBoosterService.class));
			new Handler().postDelayed(() -> {
				applyServiceLevels();
				AudioEffectUtils.updateState(context);
			},200L);
		}
	}

	/**
	 * Only four exact pairs light a label: (60,0) the 60 label, (100,0) the 100 label, (100,60)
	 * the 160 label and (100,100) the Max label. Any other pair, such as (90,0), clears all four.
	 */
	private void updateHighlight() {
		if (volumeLevel == 60 && boostLevel == 0)
			highlightLevels(true, false, false, false);
		else if (volumeLevel == 100 && boostLevel == 0)
			highlightLevels(false, true, false, false);
		else if (volumeLevel == 100 && boostLevel == 60)
			highlightLevels(false, false, true, false);
		else if (volumeLevel == 100 && boostLevel == 100)
			highlightLevels(false, false, false, true);
		else
			highlightLevels(false, false, false, false);
	}

	/**
	 * Inflates the layout with this view as root and caches its children. It then wires clicks,
	 * touches and knob callbacks and sizes the volume knob. The async theme load comes last, since
	 * it reads the cached views.
	 */
	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//inflate layout
		View view = inflater.inflate(R.layout.fragment_boost, this);

		boosterContainer = view.findViewById(R.id.booster_container);

		leftPanel = view.findViewById(R.id.legacyLeftPanel);
		rightPanel = view.findViewById(R.id.legacyRightPanel);

		guideTarget = view.findViewById(R.id.guide_target);

		boostButton = view.findViewById(R.id.boostButton);
		volumeButton = view.findViewById(R.id.volumeButton);

		lottieView = view.findViewById(R.id.fakeView);

		boostTitleText = view.findViewById(R.id.boostTitle);
		volumeTitleText = view.findViewById(R.id.volumeTitle);
		levelTitleText = view.findViewById(R.id.levelTitle);

		level60Text = view.findViewById(R.id.level60);
		level100Text = view.findViewById(R.id.level100);
		level160Text = view.findViewById(R.id.level160);
		levelMaxText = view.findViewById(R.id.levelMax);

		footerText = view.findViewById(R.id.txtContent);

		leftSpectrum = view.findViewById(R.id.left_spectrum);
		rightSpectrum = view.findViewById(R.id.right_spectrum);

		leftSpeakerImage = view.findViewById(R.id.image_speaker_left);
		rightSpeakerImage = view.findViewById(R.id.image_speaker_right);
		leftLedImage = view.findViewById(R.id.left_led);
		rightLedImage = view.findViewById(R.id.right_led);
		nativeAdContainer = view.findViewById(R.id.adsAdvanced);
		bannerContainer = view.findViewById(R.id.adMobNativeBanner);
		nativeAdLayout = view.findViewById(R.id.fbNativeAdLayout);
		nativeAdView = view.findViewById(R.id.ggNativeView);

		ThemeManager.getInstance(context).addListener(BoostView.this);

		nativeAdContainer.setVisibility(View.GONE);

		// Label taps are handled by onClick below.
		level60Text.setOnClickListener(this);
		level100Text.setOnClickListener(this);
		level160Text.setOnClickListener(this);
		levelMaxText.setOnClickListener(this);
		// onTouch returns false, so both knobs still do their own drag handling after its
		// event-bus post.
		boostButton.setOnTouchListener(this);
		volumeButton.setOnTouchListener(this);

		boostButton.setTranslation(BitmapUtils.dpToPx(1f, context), BitmapUtils.dpToPx(4f, context));
		boostButton.setCallback(new BoostVolumeButton.Callback() {
			@Override
			public void onVolumeChanged(int value) {
				// The observer is muted for the drag, and highlights stay off until release
				// restores them in onVolumeReleased.
				volumeListenerEnabled = false;

				boostLevel = value;

				highlightLevels(false, false, false, false);

				// Each intermediate value goes to the service, so the boost changes while the knob
				// is still moving.
				syncServiceLevels();
			}

			@Override
			public void onVolumeReleased(int progress) {
				updateHighlight();

				// The first release above 50 shows the warning once and records it. This is the
				// same flag the 160 and Max labels set.
				if (!AppPrefs.isDoneWarning(context)) {
					if (progress > 50) {
						AppPrefs.setDoneWarning(context, true);
						WarningDialog warningDialog = new WarningDialog(context);
						warningDialog.show();
					}
				}
				if (VolumeBoosterService.getInstance() != null)
					VolumeBoosterService.getInstance().refreshNotification();

				AudioEffectUtils.updateEffects(context);
				AudioEffectUtils.updateState(context);

				if (onBoarding) {
					AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_min_max");
				} else
					AnalyticsTracker.getInstance(context).logEvent("tab_boost_min_max");
				// checkBoostSuccess shows nothing unless all its conditions hold; if the service
				// is down it starts it instead.
				checkBoostSuccess();
				// Re-enables system updates 300 ms after release, so notifications arriving just
				// after the drag don't move the knob.
				new Handler().postDelayed(this::enableVolumeListener,300);
			}

			private void enableVolumeListener() {
				volumeListenerEnabled = true;
			}
		});

		// Half the screen width minus 36 dp. For example, on a 1080-pixel-wide screen where
		// dpToPx(36) gives 108, the knob is 540 − 108 = 432 pixels square.
		int knobSize = (int) ((ScreenUtils.getScreenWidth(context) / 2) - BitmapUtils.dpToPx(36, context));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(knobSize, knobSize);
		volumeButton.setLayoutParams(layoutParams);

		volumeButton.setCallback(new BoostVolumeButton.Callback() {
			@Override
			public void onVolumeChanged(int value) {
				// Highlights follow this drag, so passing 60 or 100 while boost is 0 lights that
				// label.
				volumeListenerEnabled = false;

				volumeLevel = value;

				updateHighlight();

				syncServiceLevels();
			}

			@Override
			public void onVolumeReleased(int progress) {
				if (VolumeBoosterService.getInstance() != null)
					VolumeBoosterService.getInstance().refreshNotification();

				AudioEffectUtils.updateEffects(context);
				AudioEffectUtils.updateState(context);

				if (onBoarding) {
					AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_volume");
				} else
					AnalyticsTracker.getInstance(context).logEvent("tab_boost_volume");
				new Handler().postDelayed(this::enableVolumeListener,300);
			}
			private void enableVolumeListener() {
				volumeListenerEnabled = true;
			}
		});

		loadThemeAsync();
		AdManager.getInstance().addListener(this);
		AdManager2.getInstance().addListener(this);
	}

	/**
	 * Animator updates only move the knob drawing; animateLevels has already set the level fields.
	 */
	private void onVolumeAnimated(ValueAnimator animation) {
		int value = (int) animation.getAnimatedValue();
		volumeButton.setValueProgress(value);
	}

	private void onBoostAnimated(ValueAnimator animation) {
		int value = (int) animation.getAnimatedValue();
		boostButton.setValueProgress(value);
	}

	/**
	 * Each label animates to its preset pair, lights itself and logs an event. The 160 and Max
	 * labels also show the one-time warning and may show the success screen; 60 and 100 do
	 * neither.
	 */
	@Override
	public void onClick(View v) {

		if (v == level60Text) {
			animateLevels(60, 0);
			highlightLevels(true, false, false, false);
			if (onBoarding)
				AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_60");
			else
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_60");
		} else if (v == level100Text) {
			animateLevels(100, 0);
			highlightLevels(false, true, false, false);
			if (onBoarding)
				AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_100");
			else
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_100");
		} else if (v == level160Text) {
			animateLevels(100, 60);
			highlightLevels(false, false, true, false);
			if (!AppPrefs.isDoneWarning(context)) {
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_warning");
				AppPrefs.setDoneWarning(context, true);

				WarningDialog warningDialog = new WarningDialog(context);
				warningDialog.show();
			}
			if (onBoarding)
				AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_160");
			else
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_160");
			checkBoostSuccess();
		} else if (v == levelMaxText) {
			animateLevels(100, 100);
			highlightLevels(false, false, false, true);
			if (!AppPrefs.isDoneWarning(context)) {
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_warning");
				AppPrefs.setDoneWarning(context, true);

				// show popup highlight volume note
				WarningDialog warningDialog = new WarningDialog(context);
				warningDialog.show();
			}
			if (onBoarding)
				AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_max");
			else
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_max");
			checkBoostSuccess();
		}
	}

	/**
	 * Used after starting the service; it does nothing if there is still no instance.
	 */
	private void applyServiceLevels() {
		if (null != VolumeBoosterService.getInstance())
			VolumeBoosterService.getInstance().setVolume(volumeLevel, boostLevel);
	}

	/**
	 * Selected labels get the selected colour, a glow in shadowColor (or the selected colour when
	 * shadowColor is 0) and the selected background. Other labels get the normal colour, a shadow
	 * in R.color.color4 and the normal background.
	 */
	private void styleLevelText(TextView textView, boolean selected) {
		if (selected) {
			textView.setTextColor(textColorSelected);

			if (shadowColor != 0)
				textView.setShadowLayer(BitmapUtils.dpToPx(3f, context), 0, 0, shadowColor);
			else
				textView.setShadowLayer(BitmapUtils.dpToPx(3f, context), 0, 0, textColorSelected);

			textView.setBackground(BitmapUtils.toDrawable(context, levelSelectedBitmap));
		} else {
			textView.setTextColor(textColorNormal);
			textView.setShadowLayer(BitmapUtils.dpToPx(3f, context), 0, 0, context.getResources().getColor(R.color.color4));
			textView.setBackground(BitmapUtils.toDrawable(context, levelNormalBitmap));
		}
	}

	/**
	 * Runs on the main thread after loadThemeBitmaps. Themes 0000, 0001 and 0003 put the spectra
	 * in center mode. Theme 0003 and any unlisted theme pad the panels by fractions of their
	 * height. A 400 px panel gets 100 px top and 80 px bottom under 0003, and 100 and 66
	 * elsewhere. Heights are 0 before layout, which gives no padding.
	 */
	private void applyTheme() {
		if (Objects.equals(ThemeManager.getInstance(context).getTheme().getIdTheme(), "0000")
				|| Objects.equals(ThemeManager.getInstance(context).getTheme().getIdTheme(), "0001")
				|| Objects.equals(ThemeManager.getInstance(context).getTheme().getIdTheme().trim(), "0003")) {
			leftSpectrum.setCenterMode(true);
			rightSpectrum.setCenterMode(true);
			if (Objects.equals(ThemeManager.getInstance(context).getTheme().getIdTheme(), "0003")) {
				leftPanel.setPadding(0, leftPanel.getHeight() / 4, 2, rightPanel.getHeight() / 5);
				rightPanel.setPadding(0, rightPanel.getHeight() / 4, (int) context.getResources().getDimension(R.dimen.dimen20dp), rightPanel.getHeight() / 5);
			} else {
				leftPanel.setPadding(0, 0, 0, 0);
				rightPanel.setPadding(0, 0, 0, 0);
			}
		} else {

			leftSpectrum.setCenterMode(false);
			rightSpectrum.setCenterMode(false);
			leftPanel.setPadding(0, leftPanel.getHeight() / 4, 2, leftPanel.getHeight() / 6);
			rightPanel.setPadding(0, rightPanel.getHeight() / 4, 2, leftPanel.getHeight() / 6);

		}
		try {
			if (backgroundBitmap != null) {
				// Glide is skipped once the host activity is finishing or destroyed. The cast
				// needs an Activity context, and any failure inside this try sets backgroundFailed
				// for a later retry.
				if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())
					Glide.with(context)
							.load(backgroundBitmap)
							.into(new SimpleTarget<Drawable>() {
								@Override
								public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
									BoostView.this.setBackground(resource);
								}
							});
			} else {
				setBackgroundColor(context.getResources().getColor(R.color.color11));
			}
		} catch (Exception e) {
			backgroundFailed = true;
		}
		try {
			if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
				Glide.with(context)
						.load(speakerBitmap)
						.into(leftSpeakerImage);
				Glide.with(context)
						.load(speakerBitmap)
						.into(rightSpeakerImage);
				Glide.with(context)
						.load(ledLeftBackgroundBitmap)
						.into(leftLedImage);
				Glide.with(context)
						.load(ledRightBackgroundBitmap)
						.into(rightLedImage);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		// The spectrum bitmaps and label backgrounds are set directly; the speaker and LED images
		// above go through Glide.
		leftSpectrum.setBitmap(visualizerLeftBitmap);
		rightSpectrum.setBitmap(visualizerRightBitmap);

		// All four labels start with the normal background; updateHighlight below restyles the
		// active one.
		level60Text.setBackground(BitmapUtils.toDrawable(context, levelNormalBitmap));
		level100Text.setBackground(BitmapUtils.toDrawable(context, levelNormalBitmap));
		level160Text.setBackground(BitmapUtils.toDrawable(context, levelNormalBitmap));
		levelMaxText.setBackground(BitmapUtils.toDrawable(context, levelNormalBitmap));

		if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())
			Glide.with(context)
					.load(cardBackgroundBitmap)
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							boosterContainer.setBackground(resource);
						}
					});

		boostButton.setBitmaps(boostNeedleBitmap, boostOuterOnBitmap, boostOuterOffBitmap, boostButtonBitmap);
		volumeButton.setBitmaps(volumeNeedleBitmap, volumeOuterOnBitmap, volumeOuterOffBitmap, volumeButtonBitmap);

		// Theme 0000 gets its own volume-knob offset and scale and leaves the boost knob's scale
		// as set; other themes scale both knobs.
		if (Objects.equals(ThemeManager.getInstance(context).getTheme().getIdTheme(), "0000")) {
			volumeButton.setTranslation(BitmapUtils.dpToPx(1f, context), BitmapUtils.dpToPx(3f, context));
			volumeButton.setScale(0.765f);
		} else {
			volumeButton.setTranslation(BitmapUtils.dpToPx(1f, context), -2f);
			volumeButton.setScale(0.65f);
			boostButton.setScale(0.75f);
		}

		// Restyles the active label with the new theme's bitmaps and colours.
		updateHighlight();

		boostTitleText.setTextColor(titleColor);
		volumeTitleText.setTextColor(titleColor);
		levelTitleText.setTextColor(titleColor);
		footerText.setTextColor(footerTextColor);

	}

	/**
	 * Starts two 500 ms animators from the current fields to the targets, then writes the targets
	 * into the fields and the service at once. The sound therefore changes before the knobs finish
	 * moving. For example, from (60,0) to (100,60) the volume knob sweeps 60→100 and the boost
	 * knob 0→60.
	 */
	private void animateLevels(int volume, int boost) {
		ValueAnimator volumeAnimator = ValueAnimator.ofInt(volumeLevel, volume);
		volumeAnimator.setDuration(500);
		volumeAnimator.addUpdateListener(animation -> onVolumeAnimated(animation));
		volumeAnimator.start();
		ValueAnimator boostAnimator = ValueAnimator.ofInt(boostLevel, boost);
		boostAnimator.setDuration(500);
		boostAnimator.addUpdateListener(animation -> onBoostAnimated(animation));
		boostAnimator.start();
		volumeLevel = volume;
		boostLevel = boost;
		syncServiceLevels();

		AudioEffectUtils.updateEffects(context);
		AudioEffectUtils.updateState(context);
	}

	private void highlightLevels(boolean sixty, boolean hundred, boolean oneHundredSixty, boolean max) {
		styleLevelText(level60Text, sixty);
		styleLevelText(level100Text, hundred);
		styleLevelText(level160Text, oneHundredSixty);
		styleLevelText(levelMaxText, max);
	}

	/**
	 * Only the four preset pairs are restored; any other pair leaves the knobs, fields and
	 * highlights unchanged.
	 */
	public void restoreLevels(int volume, int boost) {

		if (volume == 60 && boost == 0) {
			animateLevels(60, 0);
			highlightLevels(true, false, false, false);

		} else if (volume == 100 && boost == 0) {
			animateLevels(100, 0);
			highlightLevels(false, true, false, false);

		} else if (volume == 100 && boost == 60) {
			animateLevels(100, 60);
			highlightLevels(false, false, true, false);

		} else if (volume == 100 && boost == 100) {
			animateLevels(100, 100);
			highlightLevels(false, false, false, true);

		}
	}

	/**
	 * Decodes on a background thread and applies on the main thread. Each call starts a new task,
	 * and applyTheme uses whatever the bitmap fields hold when it runs.
	 */
	private void loadThemeAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				applyTheme();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				loadThemeBitmaps();
				return null;
			}
		}.execute();
	}

	/**
	 * Fills the bitmap and colour fields that applyTheme reads. Onboarding loads the default
	 * theme; a null current theme is reset and the default is used.
	 */
	private void loadThemeBitmaps() {
		BaseThemePropertyEntity baseThemePropertyEntity;
		if (onBoarding) {
			baseThemePropertyEntity = ThemeManager.getInstance(context).createDefaultTheme();
		} else {
			baseThemePropertyEntity = ThemeManager.getInstance(context).getTheme();
		}
		if (baseThemePropertyEntity == null) {
			ThemeManager.getInstance(context).resetTheme();
			baseThemePropertyEntity = ThemeManager.getInstance(context).createDefaultTheme();
		}

		String backgroundNameBoosterFragment = baseThemePropertyEntity.getBackgroundNameBoosterFragment();
		String backgroundNameBoosterFragmentBackgroundCardView = baseThemePropertyEntity.getBackgroundNameBoosterFragmentBackgroundCardView();
		String backgroundNameBoosterFragmentLedVisualizerLeft = baseThemePropertyEntity.getBackgroundNameBoosterFragmentLedVisualizerLeft();
		String backgroundNameBoosterFragmentLedVisualizerRight = baseThemePropertyEntity.getBackgroundNameBoosterFragmentLedVisualizerRight();

		String imageNameBoosterFragmentLedVisualizerLeft = baseThemePropertyEntity.getImageNameBoosterFragmentLedVisualizerLeft();
		String imageNameBoosterFragmentLedVisualizerRight = baseThemePropertyEntity.getImageNameBoosterFragmentLedVisualizerRight();

		String backgroundNameBoosterFragmentButtonLevelNormal = baseThemePropertyEntity.getBackgroundNameBoosterFragmentButtonLevelNormal();
		String backgroundNameBoosterFragmentButtonLevelSelected = baseThemePropertyEntity.getBackgroundNameBoosterFragmentButtonLevelSelected();
		String imageNameBoosterFragmentSpeaker = baseThemePropertyEntity.getImageNameBoosterFragmentSpeaker();
		String imageNameInnerCircleBarNeedleBoost = baseThemePropertyEntity.getImageNameInnerCircleBarNeedleBoost();
		String imageNameInnerCircleBarNeedleVolumeOn = baseThemePropertyEntity.getImageNameInnerCircleBarNeedleVolumeOn();
		String imageNameOuterCircleBarSwitchOnOnBoost = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOnOnBoost();
		String imageNameOuterCircleBarSwitchOnOnVolume = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOnOnVolume();
		String imageNameOuterCircleBarSwitchOffBoost = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOffBoost();
		String imageNameOuterCircleBarSwitchOffVolume = baseThemePropertyEntity.getImageNameOuterCircleBarSwitchOffVolume();
		String imageNameBackgroundButtonBoost = baseThemePropertyEntity.getImageNameBackgroundButtonBoost();
		String imageNameBackgroundButtonVolume = baseThemePropertyEntity.getImageNameBackgroundButtonVolume();

		String colorButtonLevelNormal = baseThemePropertyEntity.getColorButtonLevelNormal();
		String colorButtonLevelSelected = baseThemePropertyEntity.getColorButtonLevelSelected();
		String colorTextShadow = baseThemePropertyEntity.getColorTextShadow();
		String colorFragmentBoostTop = baseThemePropertyEntity.getColorFragmentBoostTop();
		String colorFragmentBoostBottom = baseThemePropertyEntity.getColorFragmentBoostBottom();

		ledVisualizerType = baseThemePropertyEntity.isTypeLedVisualizer();

		// Only the shadow colour has a fallback; the other four strings are parsed without a
		// catch.
		textColorSelected = Color.parseColor(colorButtonLevelSelected);
		try {
			shadowColor = Color.parseColor(colorTextShadow);
		} catch (Exception e) {
			shadowColor = 0;
		}

		textColorNormal = Color.parseColor(colorButtonLevelNormal);
		titleColor = Color.parseColor(colorFragmentBoostTop);
		footerTextColor = Color.parseColor(colorFragmentBoostBottom);

		Resources r = context.getResources();

		// Theme "0000" decodes drawable resources sampled to the current view sizes and shares one
		// on/off outer ring between both knobs. Every other theme loads its own asset files under
		// util.ThemeManager.getThemeFilePath.
		if (Objects.equals(baseThemePropertyEntity.getIdTheme(), "0000")) {
			// Null makes applyTheme fall back to a plain R.color.color11 background.
			backgroundBitmap = null;

			cardBackgroundBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, backgroundNameBoosterFragmentBackgroundCardView),
							boosterContainer.getWidth(),
							boosterContainer.getHeight()
					);

			ledLeftBackgroundBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, backgroundNameBoosterFragmentLedVisualizerLeft),
							leftLedImage.getWidth(),
							leftLedImage.getHeight()
					);

			ledRightBackgroundBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, backgroundNameBoosterFragmentLedVisualizerRight),
							leftLedImage.getWidth(),
							leftLedImage.getHeight()
					);

			visualizerLeftBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameBoosterFragmentLedVisualizerLeft),
							leftLedImage.getWidth(),
							leftLedImage.getHeight()
					);

			visualizerRightBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameBoosterFragmentLedVisualizerRight),
							leftLedImage.getWidth(),
							leftLedImage.getHeight()
					);
			levelNormalBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, backgroundNameBoosterFragmentButtonLevelNormal),
							level60Text.getWidth(),
							level60Text.getHeight()
					);

			levelSelectedBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, backgroundNameBoosterFragmentButtonLevelSelected),
							level60Text.getWidth(),
							level60Text.getHeight()
					);

			speakerBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameBoosterFragmentSpeaker),
							leftSpeakerImage.getWidth(),
							leftSpeakerImage.getHeight()
					);

			boostNeedleBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameInnerCircleBarNeedleBoost),
							boostButton.getWidth(),
							boostButton.getHeight()
					);

			volumeNeedleBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameInnerCircleBarNeedleVolumeOn),
							volumeButton.getWidth(),
							volumeButton.getHeight()
					);

			boostOuterOnBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameOuterCircleBarSwitchOnOnBoost),
							boostButton.getWidth(),
							boostButton.getHeight()
					);

			volumeOuterOnBitmap = boostOuterOnBitmap;

			boostOuterOffBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameOuterCircleBarSwitchOffBoost),
							boostButton.getWidth(),
							boostButton.getHeight()
					);
			volumeOuterOffBitmap = boostOuterOffBitmap;

			volumeButtonBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameBackgroundButtonVolume),
							volumeButton.getWidth(),
							volumeButton.getHeight()
					);

			boostButtonBitmap = ImageUtils.decodeSampledResource(
							r,
							DrawableResolver.getDrawableId(context, imageNameBackgroundButtonBoost),
							boostButton.getWidth(),
							boostButton.getHeight()
					);
		} else {
			// Here the page background also comes from the theme's files, and each knob gets its
			// own on and off ring.
			backgroundBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragment), null);

			cardBackgroundBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragmentBackgroundCardView), null);

			ledLeftBackgroundBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragmentLedVisualizerLeft), null);

			ledRightBackgroundBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragmentLedVisualizerRight), null);

			visualizerLeftBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameBoosterFragmentLedVisualizerLeft), null);

			visualizerRightBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameBoosterFragmentLedVisualizerRight), null);

			levelNormalBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragmentButtonLevelNormal), null);

			levelSelectedBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), backgroundNameBoosterFragmentButtonLevelSelected), null);

			speakerBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameBoosterFragmentSpeaker), null);

			boostNeedleBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameInnerCircleBarNeedleBoost), null);

			volumeNeedleBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameInnerCircleBarNeedleVolumeOn), null);

			boostOuterOnBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameOuterCircleBarSwitchOnOnBoost), null);

			volumeOuterOnBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameOuterCircleBarSwitchOnOnVolume), null);

			boostOuterOffBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameOuterCircleBarSwitchOffBoost), null);
			volumeOuterOffBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameOuterCircleBarSwitchOffVolume), null);

			volumeButtonBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameBackgroundButtonVolume), null);

			boostButtonBitmap = BitmapUtils.decodeFileSafely(context, com.sylalia.musicbooster.volumebooster.util.ThemeManager.getThemeFilePath(baseThemePropertyEntity.getIdTheme(), imageNameBackgroundButtonBoost), null);

		}
	}

	/**
	 * Boost is gain / 8000 × 100, truncated to an int, so a gain of 4000 gives 50 and 2000 gives
	 * 25. The service instance is used without a null check, so callers must make sure it exists.
	 */
	public void refreshBoostLevel() {
		if (VolumeBoosterService.getInstance().getLoudnessEnhancer() != null)
			boostLevel = (int) ((VolumeBoosterService.getInstance().getLoudnessEnhancer().getTargetGain() / 8000f) * 100);
		else
			boostLevel = 0;
		boostButton.setValueProgress(boostLevel);
	}

	/**
	 * With no service instance, checkBoostSuccess starts one and pushes the levels 200 ms later.
	 */
	private void syncServiceLevels() {
		if (VolumeBoosterService.getInstance() != null)
			VolumeBoosterService.getInstance().setVolume(volumeLevel, boostLevel);
		else
			checkBoostSuccess();

	}

	@Override
	public void onReady() {

	}

	/**
	 * Steps boost by 1, capped at 100, then snaps to a preset when the new pair matches one. For
	 * example, volume 100 with boost 59 becomes (100,60) and lights the 160 label. Since
	 * boostLevel already holds the new value, its animator runs from that value to itself and just
	 * sets the knob.
	 */
	public void incrementBoost() {
		if (boostLevel < 100) {
			boostLevel++;
		}
		if (volumeLevel == 60 && boostLevel == 0) {
			animateLevels(60, 0);
			highlightLevels(true, false, false, false);
		} else if (volumeLevel == 100 && boostLevel == 0) {
			animateLevels(100, 0);
			highlightLevels(false, true, false, false);
		} else if (volumeLevel == 100 && boostLevel == 60) {
			animateLevels(100, 60);
			highlightLevels(false, false, true, false);
		} else if (volumeLevel == 100 && boostLevel == 100) {
			animateLevels(100, 100);
			highlightLevels(false, false, false, true);
		} else {
			animateLevels(volumeLevel, boostLevel);
			highlightLevels(false, false, false, false);
		}
	}

	/**
	 * Mirror of incrementBoost with a floor of 0; from (100,1) it reaches (100,0) and lights the
	 * 100 label.
	 */
	public void decrementBoost() {
		if (boostLevel > 0) {
			boostLevel--;
		}
		if (volumeLevel == 60 && boostLevel == 0) {
			animateLevels(60, 0);
			highlightLevels(true, false, false, false);
		} else if (volumeLevel == 100 && boostLevel == 0) {
			animateLevels(100, 0);
			highlightLevels(false, true, false, false);
		} else if (volumeLevel == 100 && boostLevel == 60) {
			animateLevels(100, 60);
			highlightLevels(false, false, true, false);
		} else if (volumeLevel == 100 && boostLevel == 100) {
			animateLevels(100, 100);
			highlightLevels(false, false, false, true);
		} else {
			animateLevels(volumeLevel, boostLevel);
			highlightLevels(false, false, false, false);
		}
	}

	/**
	 * Posts an event-bus message when a second pointer goes down on a knob or a touch is reported
	 * outside it. Moves and other actions do nothing, and returning false leaves the event to the
	 * knob.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				if (v == boostButton || v == volumeButton) {
					EventBus.getDefault().post(new EventBusEntity("on_listener_touch_off"));
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				if (v == boostButton || v == volumeButton) {
					EventBus.getDefault().post(new EventBusEntity("on_listener_touch_on"));
				}
				break;
		}
		return false;
	}

	public void setOnBoarding(boolean onBoarding) {
		this.onBoarding = onBoarding;
	}

	/**
	 * Reads the current system and service state into the knobs and registers the volume observer,
	 * which onAttachedToWindow later re-registers. It ends by setting initialized, which
	 * loadNativeAd requires.
	 */
	void init() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		volumeLevel = Math.round(((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) * 10;
		volumeObserver = new VolumeObserver(new Handler());
		context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		updateHighlight();

		// Boost comes from the enhancer's target gain (gain / 8000 × 100). It starts at 0 if
		// reading the gain throws or there is no service or enhancer.
		if (VolumeBoosterService.getInstance() != null && VolumeBoosterService.getInstance().getLoudnessEnhancer() != null) {
			try {
				boostLevel = (int) ((VolumeBoosterService.getInstance().getLoudnessEnhancer().getTargetGain() / 8000f) * 100);
			} catch (RuntimeException e) {
				boostLevel = 0;
			}
		} else boostLevel = 0;
		boostButton.setValueProgress(boostLevel);
		volumeButton.setValueProgress(volumeLevel);

		AudioEffectUtils.updateEffects(context);
		AudioEffectUtils.updateState(context);

		initialized = true;
	}

	/**
	 * Builds the onboarding guide aimed at guideTarget. Dismissing it logs an event and fades out
	 * and pauses the hint animation. On first launch it also asks PlayMusicLocalService to start
	 * its default music.
	 */
	public void showGuide() {
		if (context != null) {
			Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/UTMAvoBold.ttf");
			Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/UTMAvo.ttf");
			guideView = new GuideView.Builder(context)
					.setButtonText(context.getResources().getString(R.string.ok))
					.setContentText(context.getResources().getString(R.string.on_boarding_boost))
					.setTargetView(guideTarget)
					.setContentTextSize(18)
					.setButtonTextSize(14)
					.setButtonTypeface(fontBold)
					.setContentTypeface(fontRegular)
					.setGuideListener(new GuideView.GuideDismissListener() {
						@Override
						public void onDismiss(View view) {
							AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_ok");
							AnimationUtils.fadeOutGone(lottieView, 200);
							lottieView.pauseAnimation();
							if (AppPrefs.isFirstLaunch(context)) {
								Intent intent = new Intent(context, PlayMusicLocalService.class);
								intent.setAction("start_music_default");
								context.startService(intent);
							}
						}
					})
					.setDismissTarget(GuideView.GuideTarget.targetView)
					.setIndicatorHeight(context.getResources().getDimension(R.dimen.dimen6dp))
					.setOverlayColor(Color.parseColor("#CC000000"))
					.build();
		}
	}

	/**
	 * Starts the meter only while media is active or the local player exists. On Android 6.0 and
	 * above it also needs RECORD_AUDIO granted; below that it starts without a check. It then
	 * retries a background that applyTheme failed to set.
	 */
	public void checkAudioPermission() {
		if (MediaState.isActive || (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaPlayer != null)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionCheck = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					startVisualizer();
				}
			} else {
				startVisualizer();
			}
		}
		if (backgroundFailed)
			try {
				if (backgroundBitmap != null) {
					if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())
						Glide.with(context)
								.load(backgroundBitmap)
								.into(new SimpleTarget<Drawable>() {
									@Override
									public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
										BoostView.this.setBackground(resource);
									}
								});
				} else {
					setBackgroundColor(context.getResources().getColor(R.color.color11));
				}
				// Cleared only after a successful attempt; a new failure keeps the retry for the
				// next call.
				backgroundFailed = false;
			} catch (Exception e) {
				backgroundFailed = true;
			}
	}

	/**
	 * Shows a native ad only when every listed check passes. Those are: not onboarding, remote
	 * config enables ads overall and on this tab, the user isn't ad-free, AdManager and this view
	 * are initialized. Failing any of them hides the ad panel. A banner container that isn't
	 * visible makes it return without changing anything.
	 */
	public void loadNativeAd() {
		if (onBoarding || context == null || !RemoteConfig.getInstance().isNativeAdEnabled() || AdManager.getInstance().isAdFree(context) || !RemoteConfig.getInstance().isBoostNativeEnabled() || !AdManager.getInstance().isInitialized() || !initialized) {
			if (nativeAdContainer != null)
				nativeAdContainer.setVisibility(View.GONE);
			return;
		}
		if (bannerContainer == null || bannerContainer.getVisibility() != View.VISIBLE) return;
		nativeAdContainer.setVisibility(View.VISIBLE);
		nativeAdView.setVisibility(View.VISIBLE);
		
		AnalyticsTracker.getInstance(context).logEvent("tab_boost_request_native");
		AdmobNativeBannerAds admobNativeBannerAds = new AdmobNativeBannerAds(context, AdmobNativeBannerAds.lightType, nativeAdView);
		admobNativeBannerAds.loadAd(new AdmobNativeBannerAds.BannerAdLoadCallback() {
			@Override
			public void onAdFailed() {
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_show_banner_offline");

				bannerContainer.setVisibility(View.VISIBLE);
				nativeAdView.setVisibility(View.GONE);

				new NativeBannerCrossView(context)
						.attachTo(bannerContainer);
			}

			@Override
			public void onAdLoaded() {
				AnalyticsTracker.getInstance(context).logEvent("tab_boost_show_native");

				// On success only the banner container is hidden; the native view stays visible as
				// set above.
				bannerContainer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs one meter tick, then reposts visualizerThread 50 ms later, even when paused, off-tab or
	 * onboarding. The chain therefore keeps ticking until onDetachedFromWindow or startVisualizer
	 * removes it. The cast needs a MainActivity context; any exception is printed, and one thrown
	 * before the repost ends the chain.
	 */
	public final void updateSpectrum() {
		try {
			if (!Flags.pauseVisualizer && !Flags.stopVisualizer && ((MainActivity) context).isBoostTab() && !onBoarding) {
				if (visualizing && audioCapture != null) {
					// Once a capture is present the body sets dataReady, so the loop makes one
					// pass per tick; dataReady is cleared after it for the next tick.
					while (!dataReady) {
						VisualizerHelper2 capture = audioCapture;
						if (capture != null) {
							if (!capture.visualizerDisabled) {
								capture.captureAndUpdate();
								if (capture.waveMode == 0) {
									// unsigned 8-bit samples, shifted so silence is zero
									for (int i = 0; i < capture.barsA.length; i++) {
										// For example, raw byte 0x80 becomes 0, 0xFF becomes 127
										// and 0x00 becomes -128. Slots beyond captureBuffer are
										// zero-filled, so barsA always keeps its own length.
										if (i < capture.captureBuffer.length)
											capture.barsA[i] = (capture.captureBuffer[i] & 0xff) - 128;
										else
											capture.barsA[i] = 0;
									}
								} else {
									// Other wave modes copy the signed bytes as they are,
									// zero-filling past the buffer.
									for (int i = 0; i < capture.barsA.length; i++) {
										if (i < capture.captureBuffer.length)
											capture.barsA[i] = capture.captureBuffer[i];
										else
											capture.barsA[i] = 0;
									}
								}
							} else {
								// With the visualizer disabled, levels come from snoopLevel into a
								// short buffer, each divided by 100, so 2500 becomes 25. A return
								// of 1 zeroes every bar instead. Either way barsA ends up
								// referring to the same array as barsB.
								int length = capture.barsB.length;
								short[] buffer = new short[length];
								if (capture.snoopLevel(buffer) != 1) {
									for (int i = 0; i < length; i++) {
										capture.barsB[i] = buffer[i] * 1 / 100;
										capture.barsA = capture.barsB;
									}
								} else {
									Arrays.fill(capture.barsB, 0);
									capture.barsA = capture.barsB;
								}
							}
							// clear the levels once there has been silence for two seconds
							if (capture.barsA[0] == 0 && SystemClock.uptimeMillis() - capture.startTime >= 2000L) {
								for (int i = 0; i < capture.minCaptureSize; i++) {
									capture.barsA[i] = 0;
								}
							} else if (capture.barsA[0] != 0) {
								capture.startTime = SystemClock.uptimeMillis();
							}
							spectrumData = capture.barsA;
							dataReady = true;
							if (visualizing) {
								for (int i = 0; i < 2; i++) {
									int max = 0;
									// This reads indexes 0–49 for i == 0 and 50–99 for i == 1, so
									// spectrumData must hold at least 100 entries. The capture is
									// created with 100 in startVisualizer.
									for (int ii = i * 100 / 2; ii < (i * 100 / 2) + (100 / 2); ii++) {
										if (Math.abs(spectrumData[ii]) > max)
											max = Math.abs(spectrumData[ii]);
									}
									// Only the first half (i == 0) drives the level, and both
									// spectra get the same value. For example, a peak of 100 gives
									// scaledPeak = 1200 and a level of 1200 / 1400 ≈ 0.857.
									int scaledPeak = max * 12;

									if (i == 0) {
										try {
											// Both spectra get the same float level. With the 1400
											// divisor, a peak of 117 or more gives a level above
											// 1, for example 127 × 12 / 1400 ≈ 1.09.
											leftSpectrum.setLevel(scaledPeak / 1400f);
											rightSpectrum.setLevel(scaledPeak / 1400f);
											leftSpectrum.postInvalidate();
											rightSpectrum.postInvalidate();
										} catch (Exception e) {
										}
									}
								}
							}
						}
					}
				}
				dataReady = false;
			}
			handler.postDelayed(visualizerThread, 50);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dropping the capture makes startVisualizer build a fresh VisualizerHelper2.
	 */
	public final void resetVisualizer() {
		audioCapture = null;
		startVisualizer();
	}


	/**
	 * Marks the meter on, creates the capture on first use and enables its visualizer. It returns
	 * without scheduling ticks when the capture is disabled or has no visualizer. An
	 * IllegalStateException from enabling runs one updateSpectrum, which reposts visualizerThread.
	 */
	public final void startVisualizer() {
		visualizing = true;

		if (audioCapture == null) {
			audioCapture = new VisualizerHelper2(context, 100);
		}

		if (!audioCapture.visualizerDisabled) {
			try {
				if (audioCapture.visualizer != null) {
					if (!audioCapture.visualizer.getEnabled())
						audioCapture.visualizer.setEnabled(true);
				} else {
					return;
				}
			} catch (IllegalStateException ex) {
				updateSpectrum();
				return;
			}
		} else {
			return;
		}

		// A live thread is only re-flagged as running. Otherwise a new one is posted to the
		// handler, which then keeps reposting it through updateSpectrum. A posted thread is never
		// started, so never alive: the previous one's pending tick is removed first, or its chain
		// would tick on beside the new one.
		if (visualizerThread != null && visualizerThread.isAlive()) {
			visualizerThread.running = true;
		} else {
			handler.removeCallbacks(visualizerThread);
			visualizerThread = new RefreshThread(BoostView.this);
			visualizerThread.running = true;
			handler.post(visualizerThread);
		}
	}

	@Override
	public void onThemeChanged() {
		// Reloads every theme bitmap and colour, then reapplies them to the views.
		loadThemeAsync();
	}

	@Override
	public void onAdShowed() {
		// nativeAdHidden records that this method hid the panel, so onAdDismissed only
		// re-shows a panel hidden here. It does not re-show one that loadNativeAd kept hidden.
		if (nativeAdContainer.getVisibility() == View.VISIBLE) {
			nativeAdHidden = true;
			nativeAdContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdDismissed() {
		if(nativeAdHidden && nativeAdContainer.getVisibility() == View.GONE){
			AnimationUtils.fadeIn(nativeAdContainer, 200);
			nativeAdHidden = false;
		}
	}

	/**
	 * Acts only while a guide exists. It fades in the hint animation and plays it once the fade
	 * ends, then dismisses the guide and clears it, so later calls do nothing.
	 */
	public void showGuideAnimation() {
		if (guideView != null) {
			AnimationUtils.fadeInWithListener(lottieView, 300, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					lottieView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					lottieView.playAnimation();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			guideView.dismiss();
			guideView = null;
		}
	}

	@Override
	public void onVisibilityChanged(boolean adsRemove) {
		if (adsRemove) {
			nativeAdContainer.setVisibility(View.GONE);
		}
	}
}
