/*
 * Every store call goes through connect, which builds one BillingClient on first use and runs the
 * given request only after setup reports OK. loadProducts and purchase both go through
 * queryProducts, and find picks a plan's details out of its result. A purchase's outcome does not
 * come back to the caller. It arrives in onPurchasesUpdated, because this object is the client's
 * listener. That handler writes the plan flag, turns premium on in AdManager, emits the product id
 * and posts an on_purchased event. checkPurchases rewrites both plan flags and premium from the
 * store's current list, so it is also the path that can clear them.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The premium subscriptions (pro_month, pro_yearly) through Play Billing: the plans' details for
 * the subscription screens, the purchase flow, and the restore of the subscription state at start.
 * A subscription found or bought is stored as its plan flag and as the premium flag that turns the
 * ads off.
 */
public class BillingViewModel extends ViewModel implements PurchasesUpdatedListener {
    private static final String MONTHLY = "pro_month";
    private static final String YEARLY = "pro_yearly";

    /**
     * postValue works from any thread, so the store callbacks can update these directly. Observers
     * receive null when the plan is not offered or the query failed.
     */
    private final MutableLiveData<SkuDetails> monthlySkuDetails = new MutableLiveData<>();
    private final MutableLiveData<SkuDetails> yearlySkuDetails = new MutableLiveData<>();
    private final MutableLiveData<String> purchasedSku = new MutableLiveData<>();
    private BillingClient billingClient;
    /**
     * This is the application context taken on the first connect. The flag writers use it, so they
     * depend on connect having run once.
     */
    private Context context;

    public LiveData<SkuDetails> getMonthlySkuDetails() {
        return monthlySkuDetails;
    }

    public LiveData<SkuDetails> getYearlySkuDetails() {
        return yearlySkuDetails;
    }

    /** Emits the product id of each purchase that completes. */
    public LiveData<String> getPurchasedSku() {
        return purchasedSku;
    }

    /** Connects the billing client, then runs the request; nothing runs if the store is unreachable. */
    private void connect(Activity activity, Runnable request) {
        // The client is built once and reused. Later calls only start its connection again.
        if (billingClient == null) {
            context = activity.getApplicationContext();
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        }
        // Each request starts a connection anew. If setup reports anything but OK, the request
        // never runs and the caller hears nothing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    request.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Stores the subscriptions the store holds; with none, the user is not premium. */
    public void checkPurchases(Activity activity) {
        // The query runs as connect's request, so billingClient is already built here.
        connect(activity, () -> billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            // A failed query leaves the stored flags as they were; premium is not cleared.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            boolean monthly = false;
            boolean yearly = false;
            for (Purchase purchase : purchases) {
                // The flags are OR-ed over all purchases, so one purchase holding either id is
                // enough. Example: purchases [pro_yearly] give monthly false and yearly true, so
                // premium is on.
                monthly |= purchase.getSkus().contains(MONTHLY);
                yearly |= purchase.getSkus().contains(YEARLY);
            }
            // Both flags are written on every successful query, so a plan the store no longer
            // lists is turned off. An empty list sets both flags false and premium off.
            AppPrefs.setMonthlySubscribed(context, monthly);
            AppPrefs.setYearlySubscribed(context, yearly);
            AdManager.getInstance().setPremium(context, monthly || yearly);
        }));
    }

    /** Each plan's details, or null when the store does not offer it. */
    public void loadProducts(Activity activity) {
        // Both ids go in one query. A failed query yields a null list, and then null is posted for
        // both plans.
        queryProducts(activity, Arrays.asList(MONTHLY, YEARLY), list -> {
            monthlySkuDetails.postValue(find(list, MONTHLY));
            yearlySkuDetails.postValue(find(list, YEARLY));
        });
    }

    public void purchaseMonthly(Activity activity) {
        purchase(activity, MONTHLY);
    }

    public void purchaseYearly(Activity activity) {
        purchase(activity, YEARLY);
    }

    /** Opens the store's purchase flow for the plan; its end comes to onPurchasesUpdated. */
    private void purchase(Activity activity, String sku) {
        // Details are fetched again before each purchase because the flow is built from a
        // SkuDetails object. If the store does not return the plan, no flow opens.
        queryProducts(activity, Collections.singletonList(sku), list -> {
            SkuDetails details = find(list, sku);
            if (details != null) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow arrives here with a non-OK code and changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            // A purchase may list several ids. Each known id is handled, and an unknown id skips
            // the rest of the loop body through continue. Example: skus [pro_month] sets the
            // monthly flag and premium, posts pro_month and sends one event.
            for (String sku : purchase.getSkus()) {
                if (MONTHLY.equals(sku)) AppPrefs.setMonthlySubscribed(context, true);
                else if (YEARLY.equals(sku)) AppPrefs.setYearlySubscribed(context, true);
                else continue;
                AdManager.getInstance().setPremium(context, true);
                // LiveData delivers only the latest posted value, so two ids in one update may
                // reach observers as just the last one.
                purchasedSku.postValue(sku);
                EventBus.getDefault().post(new EventBusEntity("on_purchased", sku));
            }
        }
    }

    private interface ProductsCallback {
        void onProducts(List<SkuDetails> list);
    }

    private void queryProducts(Activity activity, List<String> skus, ProductsCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // A non-OK response becomes null, which find treats like a list with no match.
        connect(activity, () -> billingClient.querySkuDetailsAsync(params, (result, list) ->
                callback.onProducts(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? list : null)));
    }

    /**
     * This is a linear match on product id. A null list or no match gives null.
     */
    private static SkuDetails find(List<SkuDetails> list, String sku) {
        if (list == null) return null;
        for (SkuDetails details : list) {
            if (sku.equals(details.getSku())) return details;
        }
        return null;
    }
}
