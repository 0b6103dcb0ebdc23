/*
 * Base for the app's screens. onCreate applies the saved language, inflates the subclass layout,
 * then calls initData and initViews in that order, so subclasses can look up views only after the
 * content view is set. The window is kept in immersive fullscreen: the flags are set at creation,
 * set again whenever the bars reappear, and set again on each focus gain. Pause and resume are
 * forwarded to IronSource. Subclasses must supply the layout id, both init hooks and onClick,
 * since the class implements View.OnClickListener without defining it.
 */
package com.sylalia.musicbooster.volumebooster.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected int sdkVersion;

    /**
     * Sets the locale from AppPrefs on both the activity's and the application's resources, so
     * strings fetched through either context use the stored language.
     */
    private void applyLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(AppPrefs.getLanguage(this));
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Resources appResources = getApplicationContext().getResources();
        Configuration appConfig = appResources.getConfiguration();
        appConfig.setLocale(locale);
        appResources.updateConfiguration(appConfig, appResources.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the layout would be inflated with the previous
        // locale's strings.
        applyLocale();
        setContentView(getContentLayoutId());
        // Stored once so that onWindowFocusChanged can reuse the same SDK check.
        sdkVersion = Build.VERSION.SDK_INT;
        getApplicationContext().getPackageName();
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // 5894: immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-hide the system bars once they become visible again
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
        // Lets the window lay out past the screen's decor limits, so content can draw under the
        // system bar areas.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initData();
        initViews();
    }

    protected abstract int getContentLayoutId();

    protected abstract void initData();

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
        // Focus returns after dialogs or other windows, which may have brought the bars back;
        // re-applying the flags here restores fullscreen.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
