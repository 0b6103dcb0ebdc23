/*
 * Sets up every screen that extends this base: it applies the saved language, picks a content
 * layout from the screen height and switches the window to immersive full screen. It then runs the
 * subclass hooks in a fixed order: initViews, setupData, initViewModel, observeData. Subclasses
 * supply four layout IDs and these four hooks. The base also forwards pause and resume to
 * IronSource and plays one transition pair on finish and on back. It offers helpers for fragment
 * replacement, briefly disabling a tapped view and hiding the keyboard. The static packageName is
 * rewritten each time any subclass is created and is shared by all of them.
 */
package com.sylalia.musicbooster.volumebooster.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ironsource.mediationsdk.IronSource;

import java.util.Locale;

import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate after the layout is chosen; hideKeyboard reads it, so it must not be
     * called before onCreate has run.
     */
    protected Activity activity;
    protected int sdkVersion;
    /**
     * Static, so it can be read without an instance; each onCreate overwrites it with the
     * application's package name.
     */
    public static String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so that the layout is inflated with strings resolved in the
        // saved language.
        applyLocale();

        // Pick the layout that matches the device's screen size
        switch (ScreenUtils.getScreenHeight(this)) {
            case 2640:
                setContentView(getLayoutFor2640());
                break;
            case 1920:
                setContentView(getLayoutFor1920());
                break;
            case 2160:
                setContentView(getLayoutFor2160());
                break;
            case 2338:
                setContentView(getLayoutFor2160());
                break;
            case 2400:
                setContentView(getLayoutFor2400());
                break;
        }

        // These fields are assigned after the layout and before the hooks, so every hook can read
        // activity and sdkVersion.
        activity = this;
        sdkVersion = Build.VERSION.SDK_INT;
        packageName = getApplicationContext().getPackageName();
        enableImmersiveMode();

        // setupData runs before initViewModel, so it must not touch a view model; observeData runs
        // last, so it can rely on both the found views and the created view model.
        initViews();
        setupData();
        initViewModel();
        observeData();
    }

    protected abstract int getLayoutFor2640();
    protected abstract int getLayoutFor1920();
    protected abstract int getLayoutFor2160();
    protected abstract int getLayoutFor2400();

    private void applyLocale() {
        // The saved language code becomes the Locale's language; both the activity's and the
        // application's Resources are updated, so strings read through the application context
        // match this screen.
        Locale locale = new Locale(AppPrefs.getLanguage(this));

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        Resources appResources = getApplicationContext().getResources();
        Configuration appConfig = appResources.getConfiguration();
        appConfig.setLocale(locale);
        appResources.updateConfiguration(appConfig, appResources.getDisplayMetrics());
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity, for
     * example one step for a wrapper around an Activity; it returns null for null input or when
     * the chain ends at a context that is not a wrapper.
     */
    public static Activity findActivity(Context context) {
        if (context == null) return null;
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return findActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    private void enableImmersiveMode() {
        // Lays content out behind the system bars and hides the status bar; with IMMERSIVE_STICKY
        // a swipe shows the bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decorView = getWindow().getDecorView();
        // Whenever the system reports that FULLSCREEN was cleared, the same four flags are applied
        // again, so the hidden state is restored.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        // On API 28 and above, content may extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Replaces whatever fragment is in the container and pushes the change onto the back stack
     * under the fragment's class name, so Back returns to the previous fragment. Any exception,
     * such as commit being refused after the state was saved, is only printed, and the replacement
     * does not happen.
     */
    public void replaceFragment(Fragment fragment, int containerId, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        try {
            String tag = fragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Set custom animations
            transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);

            transaction.replace(containerId, fragment);

            transaction.addToBackStack(tag);

            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this pair replaces the default closing animation;
        // onBackPressed uses the same pair.
        overridePendingTransition(2130771996, 2130771997);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130771996, 2130771997);
    }

    protected abstract void setupData();

    protected abstract void initViewModel();

    protected abstract void observeData();

    protected abstract void initViews();

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever focus returns, for example after a dialog closes.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Disables the view at once and re-enables it 500 ms later, so repeated quick taps are
     * ignored. new Handler() binds to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the main thread.
     */
    public void setEnableView(View view) {
        view.setEnabled(false);

        new Handler().postDelayed(() -> enableView(view), 500);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so that getWindowToken has a
        // non-null view to be called on.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
}
