package onboarding;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

/**
 * The start's onboarding state: onboarding completed, intro still required, ads removed.
 * loadOnboarding reads the stored values; each observer logs its value to analytics once it is
 * known, for as long as the activity lives.
 */
public class OnboardingViewModel extends ViewModel {
    private final MutableLiveData<Boolean> onboardingCompleted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> introRequired = new MutableLiveData<>();
    private final MutableLiveData<Boolean> adsRemoved = new MutableLiveData<>();

    public void observeOnboarding(AppCompatActivity activity) {
        onboardingCompleted.observe(activity, value ->
                AnalyticsTracker.getInstance(activity).logEvent("onboarding_completed_" + value));
    }

    public void observeIntro(AppCompatActivity activity) {
        introRequired.observe(activity, value ->
                AnalyticsTracker.getInstance(activity).logEvent("onboarding_intro_required_" + value));
    }

    public void observeAds(AppCompatActivity activity) {
        adsRemoved.observe(activity, value ->
                AnalyticsTracker.getInstance(activity).logEvent("onboarding_ads_removed_" + value));
    }

    public void loadOnboarding(Context context) {
        onboardingCompleted.setValue(AppPrefs.isOnboardingCompleted(context));
        introRequired.setValue(AppPrefs.isFirstLaunch(context));
        adsRemoved.setValue(AppPrefs.isPremiumUser(context));
    }
}
