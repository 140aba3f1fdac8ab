// Stand-in for the Bigo Ads interstitial ad (not available here); see Ad.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad<AdInteractionListener> {
    InterstitialAd(String slotId) {
        super(slotId);
    }

    @Override
    void end(AdInteractionListener listener) {
        listener.onAdClosed();
    }
}
