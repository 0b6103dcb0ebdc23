/*
 * Runs MainActivity's theme tab end to end under Robolectric, against TestSupport's local theme
 * server and with ShadowMediaScanner installed. Each test starts with storage permissions granted,
 * the active theme reset and the theme folder deleted. tearDown unregisters the test from
 * EventBus, destroys any activity or DownloadService a test built, and clears recorded test
 * purchases, since all of these are process-wide. The download service is built by startDownload
 * from the app's queued started-service intents, so the test controls when and with which start id
 * it runs. EventBus commands are gathered in commands while the test is registered, which lets
 * tests wait for outcomes such as a failed download. Clicks go through the real detail view,
 * unlock dialog and VIP page, and asynchronous results are awaited rather than assumed.
 */
package com.sylalia.musicbooster.volumebooster.view.tab;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.internal.os.BackgroundThread;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.ShadowMediaScanner;
import com.sylalia.musicbooster.volumebooster.TestSupport;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.controller.ThemeApi;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.service.DownloadService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.FileUtils;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Job 5, themes: the theme tab lists the theme server's themes (through the decrypted base URL), a
 * theme opens its detail view with previews, a rewarded ad or premium (bought on the VIP page that
 * the unlock dialog opens) unlocks its download through DownloadService, the downloaded zip is
 * scanned, unzipped and the applied theme repaints the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class ThemeViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    /**
     * Set by startDownload and null until a test starts a download. tearDown and the two-download
     * test both rely on that.
     */
    private ServiceController<DownloadService> download;
    /**
     * Filled by onEvent only between this test's register call and tearDown.
     */
    private final List<String> commands = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startThemeServer();
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The active theme and the theme folder outlive a test.
        ThemeManager.getInstance(app).resetTheme();
        FileUtils.deleteRecursively(new File(FileUtils.themeDir));
    }

    @After
    public void tearDown() {
        // Only some tests register this object, hence the check.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (main != null) main.pause().stop().destroy();
        if (download != null) download.destroy();
        // Purchases recorded by setTestPurchase are static and would otherwise make later tests
        // premium.
        BillingClient.clearTestPurchases();
    }

    /** A closed screen's theme tab leaves the bus (and with it the theme and ad managers). */
    @Test
    public void closedScreenLetsGoOfTheThemeTab() throws Exception {
        // Walks up from the list to its enclosing ThemeView, so the subscriber object itself can
        // be checked after destroy.
        View tab = startMain().findViewById(R.id.recycler_view_theme);
        while (!(tab instanceof ThemeView)) tab = (View) tab.getParent();
        main.pause().stop().destroy();
        // Cleared so tearDown does not destroy the screen a second time.
        main = null;
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void rewardedAdUnlocksTheDownloadAndTheThemeIsApplied() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.main_tab_theme).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view_theme);
        // The list fills asynchronously from the theme server, so it is awaited before the empty
        // view is checked.
        await(() -> list.getAdapter().getItemCount() > 0);
        idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());

        // themeRow skips a leading ad row, so this opens the first theme; the asserts expect it to
        // be Ocean with two previews.
        themeRow(list).performClick();
        idle(1000);
        Button action = activity.findViewById(R.id.action_r_btn);
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.title_related_r)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.preview_related_r)).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.download), action.getText().toString());

        action.performClick();
        // The first unlock choice is the rewarded ad. Once the ad is earned, a DownloadService
        // start is queued for startDownload to pick up.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unlock_first_option).performClick();
        idle(2000);
        // The rewarded ad was earned: DownloadService downloads the theme, showing its progress.
        DownloadService service = startDownload();
        // The service runs in the foreground under the notification id asserted here.
        assertEquals(22224, shadowOf(service).getLastForegroundNotificationId());
        // Once the media scanner has seen the zip, the service unzips it and forgets the download.
        await(() -> action.getText().toString().equals(app.getString(R.string.apply)));
        await(() -> service.downloads.isEmpty());

        action.performClick();
        // Applying is asynchronous. The theme id, then the saved preference, must both become
        // 1001, and the row shows its check mark after the repaint.
        await(() -> "1001".equals(ThemeManager.getInstance(app).getTheme().getIdTheme()));
        idle(1000);
        assertEquals("1001", AppPrefs.getActiveThemeName(app));
        assertEquals(View.VISIBLE, themeRow(list).findViewById(R.id.view_check).getVisibility());
    }

    @Test
    public void premiumBoughtOnTheVipPageSkipsTheUnlockDialogAndAFailedDownloadCanBeStartedAgain() throws Exception {
        MainActivity activity = startMain();
        // Built by hand with an id and a zip path the server does not have, then opened by posting
        // the detail command on EventBus.
        Theme theme = new Theme();
        theme.setTheme_id("2002");
        theme.setUrl_download("themes/missing.zip");
        theme.setPreview(new ArrayList<>());
        EventBus.getDefault().post(new EventBusEntity("on_open_view_detail_themes", theme));
        idle(500);
        Button action = activity.findViewById(R.id.action_r_btn);

        // Without premium, the unlock dialog's second choice opens the VIP page with the store's prices.
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unlock_second_option).performClick();
        idle(1000);
        // Page 1 of the main view pager is the VIP page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // The prices are the ones the billing client returns for pro_month and pro_yearly.
        // shownText also requires them to be visible.
        assertEquals("$1.99", shownText(activity, R.id.monthly_price));
        assertEquals("$9.99", shownText(activity, R.id.yearly_price));
        // A plan that is not paid for leaves the user without premium; a paid one turns it on.
        View yearly = activity.findViewById(R.id.yearly_card);
        // With no recorded purchase the billing flow ends cancelled, so this tap leaves ad-free
        // off.
        yearly.performClick();
        idle(2000);
        assertFalse(AdManager.getInstance().isAdFree(app));
        // Recording the sku makes the next billing flow for it report a purchase.
        BillingClient.setTestPurchase("pro_yearly");
        yearly.performClick();
        idle(2000);
        assertTrue(AdManager.getInstance().isAdFree(app));

        // Counting the shown dialogs lets the next click prove that a premium user gets no unlock
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Registering only now keeps bus events from the purchase flow out of commands.
        EventBus.getDefault().register(this);
        action.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        DownloadService service = startDownload();
        // The server has no such zip: the download fails and can be started again.
        await(() -> commands.contains("on_download_theme_failed"));
        // After the failure the button is back to download and enabled, and the service holds no
        // download, so the user can start again.
        assertEquals(app.getString(R.string.download), action.getText().toString());
        assertTrue(action.isEnabled());
        assertTrue(service.downloads.isEmpty());
    }

    @Test
    public void twoDownloadsEndingTogetherAreBothUnzipped() throws Exception {
        // The media scanner answers only once both downloads are complete.
        CountDownLatch scanner = new CountDownLatch(1);
        // Blocks BackgroundThread's executor until scanner.countDown(), so work queued behind it
        // on that thread waits until both downloads have finished.
        BackgroundThread.getExecutor().execute(() -> {
            try {
                scanner.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Both themes use id 1001 and the same zip path, so the two downloads end on the same
        // files.
        for (String title : new String[]{"First", "Second"}) {
            Theme theme = new Theme();
            theme.setTheme_id("1001");
            theme.setTitle(title);
            theme.setUrl_download("themes/1001.zip");
            // Queues a DownloadService start, which the loop below delivers to the service.
            com.sylalia.musicbooster.volumebooster.util.ThemeManager.downloadTheme(app, theme);
            // The first pass builds the service with start id 1. The second delivers the next
            // started intent to that same service as start id 2.
            DownloadService service = download == null ? startDownload()
                    : download.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2).get();
            // Each pass waits until its newest download reports state 200 before the next begins.
            await(() -> service.downloads.get(service.downloads.size() - 1).getState() == 200);
        }
        scanner.countDown();
        // Both downloads ran in this one service, so an empty list means each was unzipped and
        // dropped.
        await(() -> download.get().downloads.isEmpty());
    }

    @Subscribe
    public void onEvent(EventBusEntity event) {
        commands.add(event.getCommand());
    }

    @Test
    public void aThemeListThatCannotLoadShowsTheEmptyView() throws Exception {
        MainActivity activity = startMain();
        // Offline, nothing cached: the provider keeps one client (and cache) per process.
        Field client = ThemeApi.ThemeApiProvider.class.getDeclaredField("service");
        client.setAccessible(true);
        client.set(null, null);
        // With no active network info, the app sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This ThemeView is built after the client was cleared, so it makes its own load attempt.
        ThemeView view = new ThemeView(activity);
        view.setOnBoarding(false);
        await(() -> view.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycler_view_theme)).getAdapter().getItemCount());
    }

    @Test
    public void aCorruptThemeZipIsNotReportedAsUnzipped() throws Exception {
        // One stored entry whose bytes no longer match its CRC.
        byte[] data = "{\"idTheme\": \"3003\"}".getBytes();
        // A STORED entry needs its size and CRC before it is written. Both are taken from the
        // unmodified JSON.
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("detail_theme.json");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(data);
        }
        // ISO-8859-1 maps each byte to one char and back, so the replace changes only the digits.
        // The length stays the same, but the stored CRC no longer matches.
        String zip = new String(bytes.toByteArray(), "ISO-8859-1").replace("3003", "3004");
        File file = File.createTempFile("theme", ".zip");
        Files.write(file.toPath(), zip.getBytes("ISO-8859-1"));
        EventBus.getDefault().register(this);
        assertFalse(FileUtils.unzipTheme(app, file.getPath(), FileUtils.themeDir + "/3003", "3003"));
        // A failed unzip must not post the completed command on the bus either.
        assertFalse(commands.contains("on_download_theme_completed"));
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private static String shownText(MainActivity activity, int id) {
        // Fails if the view is hidden, so a price set on an invisible view does not pass.
        assertTrue(activity.findViewById(id).isShown());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** After the splash a native ad row comes first. */
    private static View themeRow(RecyclerView list) {
        // View type 0 at position 0 means a theme row comes first; otherwise the first theme is at
        // position 1.
        int position = list.getAdapter().getItemViewType(0) == 0 ? 0 : 1;
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DownloadService startDownload() {
        Intent intent;
        do {
            // Pops started-service intents until one targets DownloadService and discards any
            // earlier ones.
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DownloadService.class.getName()));
        download = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return download.get();
    }
}
