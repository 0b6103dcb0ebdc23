package com.sylalia.musicbooster.volumebooster.view.activity;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6, premium: BillingActivity buys a plan through billing, which makes the user premium and
 * the ads off only once the store reports it paid; each start restores premium from the store's
 * subscriptions and from nothing else. The VIP page that the theme unlock dialog opens is tried in
 * ThemeViewTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void billingActivityShowsThePlansAndMarksThePaidOne() {
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class).setup();
        idle(500);
        BillingActivity billing = controller.get();
        assertEquals("$1.99", text(billing, R.id.tv_monthly_price));
        assertEquals("$9.99", text(billing, R.id.tv_yearly_price));
        // The struck-through "old" yearly price is twice the price, rounded.
        assertEquals("20$", text(billing, R.id.tv_yearly_original_price));

        assertEquals(View.VISIBLE, billing.findViewById(R.id.layout_monthly_price).getVisibility());
        BillingClient.setTestPurchase("pro_month");
        billing.findViewById(R.id.rl_monthly_plan).performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, billing.findViewById(R.id.layout_monthly_price).getVisibility());
        assertTrue(AppPrefs.isMonthlySubscribed(app));
        assertTrue(AppPrefs.isPremiumUser(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void startKeepsPremiumOnlyWhileTheStoreHoldsASubscription() {
        AppPrefs.setFirstLaunch(app, false);
        AppPrefs.setPremiumUser(app, true);
        // A product that is not one of the subscription plans.
        BillingClient.setTestPurchase("coins_pack");
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertFalse(AppPrefs.isPremiumUser(app));

        BillingClient.setTestPurchase("pro_yearly");
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertTrue(AppPrefs.isYearlySubscribed(app));
        assertTrue(AppPrefs.isPremiumUser(app));
    }

    private static String text(BillingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
