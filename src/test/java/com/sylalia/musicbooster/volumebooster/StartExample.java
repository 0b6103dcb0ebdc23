/*
 * Drives the app with Robolectric's activity controllers. TestSupport.idle advances the paused
 * main looper by fixed simulated times, so posted delays and animations run between steps. Each
 * screenshot draws a view's decor into a bitmap and saves it under a two-digit counter, so the
 * files sort in the order they were taken.
 */
package com.sylalia.musicbooster.volumebooster;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Pstart): does the host's part for the app. It starts
 * SplashActivity from the launcher intent, answers the first-run intro, follows the app to
 * MainActivity and its tabs, prints which activity shows and writes a PNG of each screen it
 * reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        // startThemeServer ignores a BindException, so a server already listening on the port is
        // reused.
        TestSupport.startThemeServer();
        // Android runs the manifest's startup provider (WorkManager, for the house-ad sync).
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        screens.mkdirs();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        show(splash.get(), "splash");
        splash.windowFocusChanged(true);
        // Six simulated seconds let the splash's posted work run before the intro is clicked.
        idle(6000);
        Intent next = null;
        View nextButton = splash.get().findViewById(R.id.txt_next);
        // Clicks Next at most eight times and stops once another activity has started; if none
        // starts, next stays null and the build below fails.
        for (int step = 1; step < 9 && next == null; step++) {
            show(splash.get(), "intro-step-" + step);
            nextButton.performClick();
            idle(2000);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // A permission prompt may open after a step; it is captured and closed with its close
            // button so the intro can go on.
            if (prompt != null && prompt.isShowing()) {
                screenshot(prompt.getWindow().getDecorView(), "intro-permission-prompt");
                prompt.findViewById(R.id.dialog_mode_info_close).performClick();
                idle(2000);
            }
            // Takes the recorded intent off Robolectric's queue, or null when nothing was started.
            next = shadowOf(app).getNextStartedActivity();
        }
        // The activity class comes from the started intent's component, and the same intent with
        // its extras is passed in.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle(5000);
        show(main, "main-boost");
        // tabs and names are parallel arrays: names[i] labels the screenshot for tabs[i].
        int[] tabs = {R.id.main_tab_equalizer, R.id.main_tab_playlist, R.id.main_tab_theme};
        String[] names = {"equalizer", "playlist", "theme"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(3000);
            show(main, "main-" + names[i]);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + name + ")");
        screenshot(activity.getWindow().getDecorView(), name);
    }

    private void screenshot(View view, String name) throws Exception {
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // ++shot numbers files from 01: the first is 01-splash.png and the next
        // 02-intro-step-1.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
