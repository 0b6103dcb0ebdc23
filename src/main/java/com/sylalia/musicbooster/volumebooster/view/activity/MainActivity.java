package com.sylalia.musicbooster.volumebooster.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.service.MusicNotificationService;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.custom.DetailThemeView;
import com.sylalia.musicbooster.volumebooster.view.custom.PurchaseView;
import com.sylalia.musicbooster.volumebooster.view.custom.SplashView;
import com.sylalia.musicbooster.volumebooster.view.tab.BoostView;
import com.sylalia.musicbooster.volumebooster.view.tab.EqualizerView;
import com.sylalia.musicbooster.volumebooster.view.tab.TabPlaylistSongView;
import com.sylalia.musicbooster.volumebooster.view.tab.ThemeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;

import billing.BillingViewModel;
import playback.PlaybackNotifier;
import viewmodel.MainViewModel;

/**
 * Main screen: the boost, equalizer, playlist and theme tabs behind a plain tab bar, the fragment
 * container `content`, and the splash of later starts. It handles the EventBus commands, widget
 * actions and notification intents addressed to the app's host.
 */
public class MainActivity extends BaseActivity implements PlaybackNotifier {
    private static final int TAB_BOOST = 0;
    private static final int TAB_EQUALIZER = 1;
    private static final int TAB_PLAYLIST = 2;
    private static final int TAB_THEME = 3;

    private RelativeLayout rootLayout;
    private SplashView splashView;
    private Button[] tabButtons;
    private BoostView boostView;
    private EqualizerView equalizerView;
    private TabPlaylistSongView playlistView;
    private ThemeView themeView;
    private DetailThemeView detailThemeView;
    private PurchaseView purchaseView;
    private BillingViewModel billingViewModel;
    private int currentTab = TAB_BOOST;

    @Override
    protected int getLayoutFor2640() {
        return R.layout.activity_main;
    }

    @Override
    protected int getLayoutFor1920() {
        return R.layout.activity_main;
    }

    @Override
    protected int getLayoutFor2160() {
        return R.layout.activity_main;
    }

    @Override
    protected int getLayoutFor2400() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(R.id.main_root);
        splashView = findViewById(R.id.main_splash_view);
        tabButtons = new Button[]{findViewById(R.id.main_tab_boost), findViewById(R.id.main_tab_equalizer),
                findViewById(R.id.main_tab_playlist), findViewById(R.id.main_tab_theme)};
        for (Button button : tabButtons) button.setOnClickListener(this);

        boostView = new BoostView(this);
        equalizerView = new EqualizerView(this);
        playlistView = new TabPlaylistSongView(this);
        themeView = new ThemeView(this);
        FrameLayout tabContainer = findViewById(R.id.main_tab_container);
        tabContainer.addView(boostView);
        tabContainer.addView(equalizerView);
        tabContainer.addView(playlistView);
        tabContainer.addView(themeView);
        boostView.setOnBoarding(false);
        equalizerView.setOnBoarding(false);
        themeView.setOnBoarding(false);
        // Only the boost tab shows at first; the others fade in from GONE when selected.
        equalizerView.setVisibility(View.GONE);
        playlistView.setVisibility(View.GONE);
        themeView.setVisibility(View.GONE);
        updateTabBar();

        splashView.setIsOnBoarding(false);
    }

    @Override
    protected void setupData() {
        // The splash runs once per start of the app; after the intro, SplashActivity has already run
        // it and started the service, so only its signal to load the tabs' ads is given here.
        if (VolumeBoosterService.getInstance() == null) {
            splashView.startProgress();
        } else {
            splashView.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventBusEntity("ON_LOAD_AD_AFTER_SPLASH"));
        }
        boostView.loadNativeAd();
        attachPlaybackNotifier();
    }

    @Override
    protected void initViewModel() {
        themeView.bindViewModel(new ViewModelProvider(this).get(MainViewModel.class));
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
    }

    @Override
    protected void observeData() {
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        boostView.checkAudioPermission();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        for (int tab = 0; tab < tabButtons.length; tab++) {
            if (v == tabButtons[tab]) selectTab(tab);
        }
    }

    /**
     * The visualizer of the boost tab runs only while this is true.
     */
    public boolean isBoostTab() {
        return currentTab == TAB_BOOST;
    }

    private void selectTab(int tab) {
        if (tab == currentTab) return;
        switch (currentTab) {
            case TAB_BOOST: boostView.hideTab(); break;
            case TAB_EQUALIZER: equalizerView.hideTab(); break;
            case TAB_PLAYLIST: playlistView.hideTab(); break;
            case TAB_THEME: themeView.hideTab(); break;
        }
        currentTab = tab;
        switch (tab) {
            case TAB_BOOST: boostView.showTab(); break;
            case TAB_EQUALIZER: equalizerView.refreshTheme(); break;
            case TAB_PLAYLIST: playlistView.onViewReady(); break;
            case TAB_THEME: themeView.onThemeChanged(); break;
        }
        updateTabBar();
    }

    private void updateTabBar() {
        for (int tab = 0; tab < tabButtons.length; tab++) {
            tabButtons[tab].setTextColor(getResources().getColor(
                    tab == currentTab ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
    }

    /**
     * Widget buttons open this screen with their action; the notification's open_from_notification
     * only brings it to the front, which its delivery already does.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "WIDGET_TYPE1_BOOSTER_REQUEST_CODE":
            case "WIDGET_TYPE2_BOOSTER_REQUEST_CODE":
                selectTab(TAB_BOOST);
                break;
            case "WIDGET_TYPE1_EQUALIZER_REQUEST_CODE":
                selectTab(TAB_EQUALIZER);
                break;
            case "WIDGET_TYPE1_PLAYLIST_REQUEST_CODE":
                selectTab(TAB_PLAYLIST);
                break;
            case "WIDGET_TYPE2_BOOST_60_REQUEST_CODE":
                boostView.restoreLevels(60, 0);
                break;
            case "WIDGET_TYPE2_BOOST_100_REQUEST_CODE":
                boostView.restoreLevels(100, 0);
                break;
            case "WIDGET_TYPE2_BOOST_160_REQUEST_CODE":
                boostView.restoreLevels(100, 60);
                break;
            case "WIDGET_TYPE2_BOOST_MAX_REQUEST_CODE":
                boostView.restoreLevels(100, 100);
                break;
            case "WIDGET_TYPE3_REDUCE_REQUEST_CODE":
                boostView.decrementBoost();
                break;
            case "WIDGET_TYPE3_INCREASE_REQUEST_CODE":
                boostView.incrementBoost();
                break;
            case "WIDGET_TYPE4_SWITCH_REQUEST_CODE":
                // Play/pause the app's player; with no song loaded it starts the saved one.
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.getInstance().isPlayerPrepared()) {
                    PlayMusicLocalService.getInstance().togglePlayPause();
                } else {
                    startService(new Intent(this, PlayMusicLocalService.class).setAction("start_music_default"));
                }
                break;
        }
    }

    @Subscribe
    public void getEventBus(EventBusEntity event) {
        switch (event.getCommand()) {
            case "ON_SHOW_NOTIFICATION_AFTER_SPLASH":
                if (VolumeBoosterService.getInstance() == null) {
                    startService(new Intent(this, VolumeBoosterService.class));
                }
                break;
            case "on_reload_data_boost":
                boostView.refreshBoostLevel();
                break;
            case "on_reload_data_equalizer_fragment":
                // The player has new effects on its session; the equalizer tab attaches to them.
                equalizerView.initEqualizer();
                break;
            case "on_click_play_song":
            case "on_reload_data_play_view":
                playlistView.refreshMusicPlayerFragment();
                playlistView.updateLibraryState();
                break;
            case "on_open_view_detail_themes":
                openDetailTheme(event.getTheme());
                break;
            case "on_open_premium_view":
                if (purchaseView == null) {
                    purchaseView = addPanel(new PurchaseView(this));
                    // The VIP page shows the plans with the store's prices once it has listed them
                    // (monthly comes first), and marks each plan the store holds as bought.
                    billingViewModel.getYearlySkuDetails().observe(this, yearly -> purchaseView.updatePurchases(yearly != null,
                            AppPrefs.isMonthlySubscribed(this), AppPrefs.isYearlySubscribed(this),
                            Arrays.asList(billingViewModel.getMonthlySkuDetails().getValue(), yearly)));
                }
                purchaseView.bringToFront();
                purchaseView.setCurrentItemPager(1);
                purchaseView.animateOpen();
                billingViewModel.loadProducts(this);
                break;
            case "on_open_view_play_list":
                // The player's list button turns the playlist tab to its song list.
                playlistView.findViewById(R.id.tab_playlist_song_layout_my_library_tab).performClick();
                playlistView.refreshLibraryList();
                break;
            case "on_close_view_play_list":
                // The list's back arrow turns the playlist tab to its player; the list opens again
                // behind it, for the My library tab.
                playlistView.findViewById(R.id.tab_playlist_song_layout_music_player_tab).performClick();
                playlistView.refreshLibraryList();
                break;
            case "on_purchased_monthly_clicked":
                billingViewModel.purchaseMonthly(this);
                break;
            case "on_purchased_yearly_clicked":
                billingViewModel.purchaseYearly(this);
                break;
            case "on_start_music_notification_service":
                attachPlaybackNotifier();
                break;
        }
    }

    private void openDetailTheme(Theme theme) {
        if (detailThemeView == null) detailThemeView = addPanel(new DetailThemeView(this));
        detailThemeView.bringToFront();
        detailThemeView.setCurrentDetailTheme(theme);
        detailThemeView.show();
    }

    /**
     * Panels slide in over the whole screen from GONE.
     */
    private <T extends View> T addPanel(T panel) {
        panel.setVisibility(View.GONE);
        rootLayout.addView(panel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    /**
     * MusicNotificationService tells this screen when another player's session changes: the boost
     * tab's visualizer starts for it, and the playlist tab's player page shows the app's own song.
     */
    private void attachPlaybackNotifier() {
        if (MusicNotificationService.getInstance() != null) {
            MusicNotificationService.getInstance().setListener(this);
        }
    }

    @Override
    public void onMediaInfoChanged() {
        playlistView.refreshMusicPlayerFragment();
    }

    @Override
    public void onPlaybackStateUpdated() {
        boostView.checkAudioPermission();
        playlistView.refreshMusicPlayerFragment();
    }

    @Override
    public void onSessionDestroyed() {
        playlistView.refreshMusicPlayerFragment();
    }
}
