package ads;

import android.app.Activity;
import android.content.Context;

import com.sylalia.musicbooster.volumebooster.controller.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows the app-open ad (through controller.AdManager) and tells the registered views when a
 * full-screen ad covers the screen and when it is gone, so they can hide and restore their own ad
 * panels meanwhile.
 */
public class AdManager2 {

    private static AdManager2 instance;
    /**
     * Held weakly, so a view dropped with its activity is not kept alive here; a listener added
     * twice is held once.
     */
    private final Set<ServiceEventListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Off until the splash switches it on; showOpenAd finishes at once while it is off.
     */
    private boolean enabled = false;

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public void addListener(ServiceEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ServiceEventListener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * SplashView marks its start (true) and end (false); no ad here waits on it.
     */
    public void setSplashShowing(boolean showing) {
    }

    /**
     * Listeners are told of the app-open ad here and of AdManager3's ads.
     */
    public void notifyAdShowed() {
        for (ServiceEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdShowed();
        }
    }

    public void notifyAdDismissed() {
        for (ServiceEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdDismissed();
        }
    }

    /**
     * onFinished always comes last, whether or not an ad was shown; onDismissed only after a shown
     * ad closed.
     */
    public void showOpenAd(Context context, Activity activity, OpenAdListener listener) {
        if (!enabled) {
            listener.onFinished();
            return;
        }
        final boolean[] shown = {false};
        listener.onRequested();
        AdManager.getInstance().showAppOpenAd(context, activity, new AdManager.CompletionCallback() {
            @Override
            public void onShowed() {
                shown[0] = true;
                listener.onMatched();
                listener.onShowed();
                listener.onImpression();
                notifyAdShowed();
            }

            @Override
            public void onComplete() {
                if (shown[0]) {
                    listener.onDismissed();
                    notifyAdDismissed();
                }
                listener.onFinished();
            }
        });
    }

    /**
     * Views with an ad panel of their own.
     */
    public interface ServiceEventListener {
        /**
         * A full-screen ad is on screen: hide the panel.
         */
        void onAdShowed();

        /**
         * The full-screen ad closed: restore what onAdShowed hid.
         */
        void onAdDismissed();
    }

    public interface OpenAdListener {
        void onMatched();

        void onShowed();

        void onFinished();

        void onDismissed();

        void onRequested();

        void onClicked();

        void onImpression();
    }
}
