/*
 * Tests FireStoreCoroutineWorker by running it directly and then reading what it left in the
 * MyDatabaseAd store and in AppPrefs. runWorker gives the worker parameters whose executors run on
 * the calling thread, and it blocks on the result. The data comes either from the theme server
 * that TestSupport starts or from a temporary directory named by the FIRESTORE_DIR system
 * property. tearDown clears that property and destroys any MainActivity a test opened, so neither
 * the data source nor the activity carries into the next test.
 */
package com.sylalia.musicbooster.volumebooster.firebase.firestore;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.TestSupport;
import com.sylalia.musicbooster.volumebooster.firebase.database.MyDatabaseAd;
import com.sylalia.musicbooster.volumebooster.firebase.model.InterstitialAdCrossModel;
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeAdCrossModel;
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeBannerAdCrossModel;
import com.sylalia.musicbooster.volumebooster.firebase.view.InterstitialCrossView;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import api.ResponseApiFirebase;

/**
 * Job 7, house ads: FireStoreCoroutineWorker copies the Firestore house ads and their images into
 * the local ad store only when the server's ad version is newer than the local one, and the
 * house-ad views show the stored ads (the boost tab's banner when offline).
 */
@RunWith(RobolectricTestRunner.class)
public class FireStoreCoroutineWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field only so tearDown can pause, stop and destroy it; it stays null in tests that
     * never open MainActivity.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Returns later tests to the theme-server source; clearProperty does nothing harmful when
        // the property was never set.
        System.clearProperty("FIRESTORE_DIR");
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void newerServerVersionSyncsTheHouseAdsThatTheViewsShow() throws Exception {
        // Serves the sample data, which the asserts below expect to carry version 1 and one ad of
        // each of the three types.
        TestSupport.startThemeServer();
        MyDatabaseAd store = MyDatabaseAd.Companion.getInstance(app);
        // The stored ads and the local version are awaited or checked afterwards, so the test does
        // not assume every write has landed when success is reported.
        assertEquals(ListenableWorker.Result.success(), runWorker());
        await(() -> AppPrefs.getLocalVersion(app) == 1);
        assertEquals(1, store.getInterstitialAds().size());
        assertEquals(1, store.getNativeAds().size());
        assertEquals(1, store.getNativeBannerAds().size());
        assertTrue(AppPrefs.hasNativeBannerAdData(app));

        // Offline, the boost tab falls back from the native ad to the stored house banner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Marked as not a first launch so the splash hands over to MainActivity; that activity is
        // built from the intent the splash started.
        AppPrefs.setFirstLaunch(app, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("Sample Player", text(main.get().findViewById(R.id.tv_native_banner_name)));
        // Built directly with the activity passed as both arguments, it shows the stored
        // interstitial, whose title matches the banner's.
        InterstitialCrossView interstitial = new InterstitialCrossView(main.get(), main.get());
        assertEquals("Sample Player", text(interstitial.findViewById(R.id.tv_app_name)));

        // The same version again fetches nothing.
        store.deleteNativeBannerAds();
        assertEquals(ListenableWorker.Result.success(), runWorker());
        // There is no change to await here, so a fixed idle gives any late write time to appear
        // before the test checks that none did.
        idle(2000);
        assertEquals(0, store.getNativeBannerAds().size());
    }

    @Test
    public void aFailedVersionRequestAsksForARetry() throws Exception {
        // The empty directory has no Version/Version.json, so the version request fails and the
        // worker returns retry rather than success.
        System.setProperty("FIRESTORE_DIR", Files.createTempDirectory("firestore").toString());
        assertEquals(ListenableWorker.Result.retry(), runWorker());
    }

    @Test
    public void aTypeThatGetsNoAdsFallsBackToTheBuiltInAd() throws Exception {
        // Still started so that the image paths in the copied native sample can be fetched.
        TestSupport.startThemeServer();
        // Native ads as in the sample; the interstitial's images are missing; no native banners.
        File dir = Files.createTempDirectory("firestore").toFile();
        // Makes one folder per collection; the banner folder is left empty so that type gets no
        // ads.
        for (String type : new String[]{"Version", "NativeAdCrossModel", "InterstitialAdCrossModel", "NativeBannerAdCrossModel"})
            new File(dir, type).mkdir();
        // Version 1 is newer than the local 0, so the worker goes on to fetch the ads.
        Files.write(new File(dir, "Version/Version.json").toPath(), "{\"version\": 1}".getBytes());
        Files.copy(new File("stubs/firestore/NativeAdCrossModel/sample.json").toPath(), new File(dir, "NativeAdCrossModel/sample.json").toPath());
        // Rewriting each /ads/ path to /missing/ keeps the interstitial JSON valid while its image
        // downloads fail.
        Files.write(new File(dir, "InterstitialAdCrossModel/sample.json").toPath(), new String(Files.readAllBytes(
                new File("stubs/firestore/InterstitialAdCrossModel/sample.json").toPath())).replace("/ads/", "/missing/").getBytes());
        System.setProperty("FIRESTORE_DIR", dir.toString());
        MyDatabaseAd store = MyDatabaseAd.Companion.getInstance(app);
        assertEquals(ListenableWorker.Result.success(), runWorker());
        // Both failing types still end with exactly one row, and the title checks below show it is
        // the built-in ad, while the native type keeps the sample.
        await(() -> store.getInterstitialAds().size() == 1 && store.getNativeBannerAds().size() == 1);
        assertEquals("Yoga For Beginners", store.getInterstitialAds().get(0).getTitleAd());
        assertEquals("Yoga For Beginners", store.getNativeBannerAds().get(0).getTitleAd());
        assertEquals("Sample Player", store.getNativeAds().get(0).getTitleAd());
        // A fallback keeps the old local version, so the next run fetches again.
        assertEquals(0, AppPrefs.getLocalVersion(app));
    }

    @Test
    public void houseAdModelsBuiltFromTheStoreCanTravelAsSerializableExtras() throws Exception {
        // Fills each table with the built-in ad from ResponseApiFirebase, so each model
        // constructor below has a stored row to build from.
        MyDatabaseAd store = MyDatabaseAd.Companion.getInstance(app);
        ResponseApiFirebase defaults = new ResponseApiFirebase();
        store.insertInterstitialAd(defaults.getDefaultInterstitialAd(app));
        store.insertNativeAd(defaults.getDefaultNativeAd(app));
        store.insertNativeBannerAd(defaults.getDefaultNativeBannerAd(app));
        // A discarded byte stream is enough, because writeObject throws NotSerializableException
        // when any reachable field cannot be serialized, and that fails the test.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(new InterstitialAdCrossModel(app));
        out.writeObject(new NativeAdCrossModel(app));
        out.writeObject(new NativeBannerAdCrossModel(app));
    }

    /**
     * The direct executor runs both the background work and the task-executor work in place, and
     * the run-attempt count 0 marks a first attempt.
     */
    private ListenableWorker.Result runWorker() throws Exception {
        Executor direct = Runnable::run;
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // get() waits for the worker's future and rethrows a failure of the work as
        // ExecutionException.
        return new FireStoreCoroutineWorker(app, parameters).startWork().get();
    }

    /**
     * Casts without checking, so the id must name a TextView; otherwise a ClassCastException fails
     * the test.
     */
    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
