// Stand-in for the Bigo Ads interstitial ad loader (not available here); see Ad.
package sg.bigo.ads.api;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers from BigoAdSdk's fields; the Bigo Ads SDK asks its servers.
     */
    public void loadAd(InterstitialAdRequest request) {
        Ad.load(new InterstitialAd(request.slotId), listener);
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
