package com.sylalia.musicbooster.volumebooster.view.activity;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static org.junit.Assert.*;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.sylalia.musicbooster.volumebooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: DemoPermissionActivity plays its tutorial on resume (content hidden, then faded in), plays
 * it again each time the primary animation ends, and continue closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoPermissionActivityTest {
    /** Lottie plays only in a shown window, and Robolectric shows windows when asked. */
    @Before
    public void showWindows() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void hideWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void tutorialLoopsAndContinueCloses() throws InterruptedException {
        DemoPermissionActivity demo = Robolectric.buildActivity(DemoPermissionActivity.class).setup().get();
        View content = demo.findViewById(R.id.containerLayoutContent);
        LottieAnimationView secondary = demo.findViewById(R.id.anim_menu_permission_2);
        await(() -> content.getVisibility() == View.GONE);
        await(() -> content.getVisibility() == View.VISIBLE);
        // Lottie parses the animations off the main thread; the secondary has played to its end.
        await(() -> secondary.getProgress() == 1f);
        // The primary's end posts RestartRunnable: the content hides and fades in again.
        await(() -> content.getVisibility() == View.GONE);
        await(() -> content.getVisibility() == View.VISIBLE);
        demo.findViewById(R.id.btnTutorialContinue).performClick();
        assertTrue(demo.isFinishing());
    }
}
