package com.sylalia.musicbooster.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;

/**
 * Steps the tests share: letting the main looper run, granting permissions, and starting the
 * theme-server replacement of stubs/themeserver on the address the test settings encrypt.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until work on other threads (network, downloads) has reported back. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static void startThemeServer() throws Exception {
        try {
            Class.forName("ThemeServer").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[]{"stubs/themeserver/www", "8089"});
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }
}
