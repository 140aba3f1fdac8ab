// Stand-in for the Bigo Ads rewarded video ad (not available here); see Ad.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad<RewardAdInteractionListener> {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    @Override
    void end(RewardAdInteractionListener listener) {
        listener.onAdRewarded();
        listener.onAdClosed();
    }
}
