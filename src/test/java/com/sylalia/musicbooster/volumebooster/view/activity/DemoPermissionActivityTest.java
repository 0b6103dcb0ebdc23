package com.sylalia.musicbooster.volumebooster.view.activity;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.*;

import android.view.View;

import com.sylalia.musicbooster.volumebooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: DemoPermissionActivity plays its tutorial on resume (content hidden, then faded in)
 * and continue closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoPermissionActivityTest {
    @Test
    public void tutorialPlaysAndContinueCloses() {
        DemoPermissionActivity demo = Robolectric.buildActivity(DemoPermissionActivity.class).setup().get();
        View content = demo.findViewById(R.id.containerLayoutContent);
        idle(600);
        assertEquals(View.GONE, content.getVisibility());
        idle(1500);
        assertEquals(View.VISIBLE, content.getVisibility());
        demo.findViewById(R.id.btnTutorialContinue).performClick();
        assertTrue(demo.isFinishing());
    }
}
