/*
 * Runs the launch screen. On first launch it overlays an intro view and leads the user through the
 * storage and audio recording permissions; on later launches it goes straight to MainActivity.
 * BaseActivity's onCreate first runs the hooks: find views, initialize media and poll for the
 * splash, create the view models, then check purchases and start onboarding. Afterwards onCreate
 * prepares the app directories, the open count, remote config and ads, and resets a missing theme.
 * Permission outcomes arrive through dialog actions, the system callback for request 18 and the
 * settings-screen result for request 17. Each outcome ends by moving a visible intro to its
 * play-music tab. EventBus commands received after onStart can start the booster service or stop
 * playback and reset the media state.
 */
package com.sylalia.musicbooster.volumebooster.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.FileUtils;
import com.sylalia.musicbooster.volumebooster.view.dialog.ModeInfoDialog;
import com.sylalia.musicbooster.volumebooster.view.custom.NewIntroView;
import com.sylalia.musicbooster.volumebooster.view.custom.SplashView;

import billing.BillingViewModel;

import ads.AdManager2;
import ads.RemoteConfig;

import onboarding.OnboardingViewModel;

import media.MediaState;

public class SplashActivity extends BaseActivity implements NewIntroView.IntroViewListener {

    private SplashView splashView;
    private RelativeLayout introContainer;
    private NewIntroView introView;

    private OnboardingViewModel onboardingViewModel;
    private BillingViewModel billingViewModel;

    /**
     * Set to true by the first focus change, whether gained or lost, and never cleared;
     * finishSplashWhenReady polls it.
     */
    boolean isDelayDone = false;

    @Override
    public void onIntroDismissed() {
        // Navigate to MainActivity when intro is completed; later starts skip the intro
        AppPrefs.setFirstLaunch(this, false);
        openMainActivity();
    }

    @Override
    protected int getLayoutFor1920() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getLayoutFor2160() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getLayoutFor2400() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getLayoutFor2640() {
        return R.layout.activity_splash;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onIntroAdvanced() {
        // Each time the intro advances, the permission state is checked again, so a permission
        // that is still missing prompts again.
        checkPermissionsAndShowIntro();
    }

    private void requestStoragePermissions() {
        // Runtime permissions do not exist below API 23, so nothing is requested there.
        if (sdkVersion < Build.VERSION_CODES.M) return;

        // The settings screen is used only when all three checks report that a rationale should be
        // shown. Otherwise the three permissions are requested together under code 18.
        boolean readShouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writeShouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean recordShouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);

        if (readShouldShowRationale && writeShouldShowRationale && recordShouldShowRationale) {
            // Send the user to the app's settings screen to grant the permissions there
            Intent settingsIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));

            // The result comes back in onActivityResult under request 17.
            startActivityForResult(settingsIntent, 17);
            Toast.makeText(this, getResources().getString(R.string.enablePermission), Toast.LENGTH_LONG).show();
        } else {
            requestPermissions(requiredPermissions, 18);
        }
    }

    /**
     * Re-posts itself every 200 ms through the Handler, so the stack does not grow. Progress
     * starts only after the window's focus has changed; a finishing splash stops polling.
     */
    private void finishSplashWhenReady() {
        if (isDelayDone) {
            splashView.startProgress();
        } else if (!isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishSplashWhenReady();
                }
            }, 200);
        }
    }

    @Override
    protected void initViewModel() {
        // Both view models are scoped to this activity and must exist before observeData runs.
        billingViewModel =  new ViewModelProvider(this).get(BillingViewModel.class);
        onboardingViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);
    }

    /**
     * Prompts in three cases: storage and recording denied, only storage denied (either storage
     * permission), or only recording denied. Each case passes its own dialog mode value (2, 0 and
     * 1).
     */
    public void checkPermissionsAndShowIntro() {
        // Below API 23 the intro simply moves on to the play-music tab when it is visible.
        if (sdkVersion < Build.VERSION_CODES.M) {
            if (introView != null && introView.getVisibility() == View.VISIBLE) {
                introView.showPlayMusicTab();
            }
            return; // Permissions are automatically granted on pre-marshmallow devices
        }

        boolean readDenied = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean writeDenied = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean recordDenied = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;

        if ((readDenied || writeDenied) && recordDenied) {
            // All three prompt cases log the same analytics event.
            AnalyticsTracker.getInstance(this).logEvent("onboarding_intro_permission");

            ModeInfoDialog dialog = new ModeInfoDialog(this, 2);
            // In every mode, the dialog's action requests all three permissions through
            // requestStoragePermissions, and closing the dialog only moves the intro on.
            dialog.setListener(new ModeInfoDialog.ModeInfoListener() {
                @Override
                public void onAction() {
                    requestStoragePermissions();
                }

                @Override
                public void onClose() {
                    if (introView != null && introView.getVisibility() == View.VISIBLE) {
                        introView.showPlayMusicTab();
                    }
                }
            });
            dialog.show();

        } else if ((readDenied || writeDenied) && !recordDenied) {
            AnalyticsTracker.getInstance(this).logEvent("onboarding_intro_permission");

            ModeInfoDialog dialog = new ModeInfoDialog(this, 0);
            dialog.setListener(new ModeInfoDialog.ModeInfoListener() {
                @Override
                public void onAction() {
                    requestStoragePermissions();
                }

                @Override
                public void onClose() {
                    if (introView != null && introView.getVisibility() == View.VISIBLE) {
                        introView.showPlayMusicTab();
                    }
                }
            });
            dialog.show();

        } else if (!readDenied && !writeDenied && recordDenied) {
            AnalyticsTracker.getInstance(this).logEvent("onboarding_intro_permission");

            ModeInfoDialog dialog = new ModeInfoDialog(this, 1);
            dialog.setListener(new ModeInfoDialog.ModeInfoListener() {
                @Override
                public void onAction() {
                    requestStoragePermissions();
                }

                @Override
                public void onClose() {
                    if (introView != null && introView.getVisibility() == View.VISIBLE) {
                        introView.showPlayMusicTab();
                    }
                }
            });
            dialog.show();
        } else if (introView != null && introView.getVisibility() == View.VISIBLE) {
            introView.showPlayMusicTab();
        }
    }

    public void openMainActivity() {
        // finish goes through BaseActivity.finish, so this exit also plays that fixed transition.
        startActivity(new Intent(this, MainActivity.class));
        finish(); // Destroy splash activity
    }

    @Subscribe
    public void getEventBus(EventBusEntity event) {
        // Switching on a String compares with equals. Unknown commands are ignored, and a null
        // command would throw NullPointerException.
        switch (event.getCommand()) {
            case "ON_SHOW_NOTIFICATION_AFTER_SPLASH":
                // The service is started only when it reports no current instance.
                if (VolumeBoosterService.getInstance() == null) {
                    startService(new Intent(this, VolumeBoosterService.class));
                }
                // The boost animation runs only on first launch, the only case in which initViews
                // creates the intro view.
                if (AppPrefs.isFirstLaunch(this) && introView != null) {
                    introView.startBoostAnimation();
                }
                break;
            case "on_reload_data_song_default":
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Sends a media stop key-down through the AudioManager before the media state is
                // reset.
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));

                MediaState.reset();

                if (introView != null) {
                    introView.resetEqualizerTabState();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen carries no grant result, so the permissions are read
        // again here. The intro moves on whether or not they were granted, and only a full grant
        // initializes MediaState and logs the _ok event.
        if (requestCode == 17) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean allPermissionsGranted = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

                if (allPermissionsGranted) {
                    // All permissions granted
                    MediaState.initialize(this);
                    if (introView != null && introView.getVisibility() == View.VISIBLE) {
                        AnalyticsTracker.getInstance(this).logEvent("onboarding_intro_permission_ok");
                        introView.showPlayMusicTab();
                    }
                } else {
                    // Some permissions are still denied
                    if (introView != null && introView.getVisibility() == View.VISIBLE) {
                        introView.showPlayMusicTab();
                    }
                }
            } else {
                // For devices below Marshmallow, assume permissions are granted
                MediaState.initialize(this);
                if (introView != null && introView.getVisibility() == View.VISIBLE) {
                    introView.showPlayMusicTab();
                }
            }
        } else if (requestCode == 49 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            if (allPermissionsGranted) {
                MediaState.initialize(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize settings and tracking
        FileUtils.createAppDirectories(this);
        AppPrefs.incrementNumOpenApp(this);

        // Initialize RemoteConfig and AdManager
        RemoteConfig.getInstance().addListener(this);
        AdManager.getInstance().init(this);
        AdManager2.getInstance().setEnabled(true);


        // Reset the active theme to the default when its folder is missing
        String path = FileUtils.themeDir + "/" + AppPrefs.getActiveThemeName(this);
        // The theme resets to "0000" whenever its folder is absent from FileUtils.themeDir.
        if (!FileUtils.fileExists(path)) {
            AppPrefs.setActiveThemeName(this, "0000");
        }

        // At API 23 and below, the notification preference is switched off on every launch.
        if (sdkVersion <= Build.VERSION_CODES.M) {
            AppPrefs.setNotificationEnabled(this, false);
        }

        // Returning users are forwarded at once, although the splash hooks, including the purchase
        // check and splash polling, have already started.
        if (!AppPrefs.isFirstLaunch(this)) {
            openMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 18 counts as granted only when every result is. An empty array from a cancelled
        // request counts as denied.
        if (requestCode == 18) {
            // Starting from length > 0 makes an empty array count as denied; results {GRANTED,
            // DENIED, GRANTED}, that is {0, -1, 0}, give false.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                MediaState.initialize(this);
                if (introView != null && introView.getVisibility() == View.VISIBLE) {
                    AnalyticsTracker.getInstance(this).logEvent("onboarding_intro_permission_ok");
                    introView.showPlayMusicTab();
                }
            } else {
                // Permission denied
                if (introView != null && introView.getVisibility() == View.VISIBLE) {
                    introView.showPlayMusicTab();
                }
            }
        } else if (requestCode == 50) {
            // Request 50 checks only the first result and does not touch the intro.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaState.initialize(this);
            }
        }
    }

    /**
     * Requested together as request 18. Field initializers run before onCreate, so this array is
     * ready for any hook.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard keeps a repeated onStart from registering twice; any
        // EventBusException is only printed.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any focus change, gained or lost, releases the polling in finishSplashWhenReady.
        isDelayDone = true;
    }

    @Override
    protected void setupData() {
        // MediaState is initialized before any permission is known; each later grant path calls
        // initialize again.
        MediaState.initialize(this);
        // Focus has not changed yet during onCreate, so this normally starts the 200 ms polling
        // rather than the progress.
        finishSplashWhenReady();
    }

    @Override
    protected void observeData() {
        // Purchases are checked on every launch, before the onboarding work.
        billingViewModel.checkPurchases(this);

        // The flag is set right after the three observe calls, so they run only once across
        // launches, while loadOnboarding runs every time.
        if (!AppPrefs.isOnboardingCompleted(this)) {
            onboardingViewModel.observeOnboarding(this);
            onboardingViewModel.observeIntro(this);
            onboardingViewModel.observeAds(this);
            AppPrefs.setOnboardingCompleted(this, true);
        }

        onboardingViewModel.loadOnboarding(this);
    }

    @Override
    protected void initViews() {
        splashView = findViewById(R.id.splash_view);
        introContainer = findViewById(R.id.intro_container);

        // The splash view is put into onboarding mode on every launch, not only the first.
        splashView.setIsOnBoarding(true);

        // Show both splash and intro view if required
        if (AppPrefs.isFirstLaunch(this)) {
            introView = new NewIntroView(this);
            introView.setIntroViewListener(this);
            introContainer.setVisibility(View.VISIBLE);
            introContainer.addView(introView);
        }
    }
}
