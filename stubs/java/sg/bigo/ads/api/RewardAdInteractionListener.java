// Stand-in for the Bigo Ads rewarded ad listener (not available here).
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
