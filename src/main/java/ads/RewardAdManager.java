package ads;

/**
 * Names the events of a rewarded ad as view.activity.RewardCallback receives them. The rewarded
 * ad itself is shown by controller.AdManager.showRewardedAd.
 */
public class RewardAdManager {

    /**
     * Each event carries the rewarded flag of the request.
     */
    public interface RewardListener {
        void onRequest(boolean rewarded);

        void onMatch(boolean rewarded);

        void onShowed(boolean rewarded);

        void onClick(boolean rewarded);

        void onFailed(boolean rewarded);

        void onDismiss(boolean rewarded);

        void onImpression(boolean rewarded);

        void onVideoDone(boolean rewarded);
    }
}
