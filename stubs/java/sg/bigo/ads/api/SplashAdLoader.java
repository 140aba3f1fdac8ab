// Stand-in for the Bigo Ads splash ad loader (not available here); see Ad.
package sg.bigo.ads.api;

public class SplashAdLoader {
    private final AdLoadListener<SplashAd> listener;

    SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers from BigoAdSdk's fields; the Bigo Ads SDK asks its servers.
     */
    public void loadAd(SplashAdRequest request) {
        Ad.load(new SplashAd(request.slotId), listener);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
