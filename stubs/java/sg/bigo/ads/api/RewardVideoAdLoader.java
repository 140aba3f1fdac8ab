// Stand-in for the Bigo Ads rewarded video ad loader (not available here); see Ad.
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers from BigoAdSdk's fields; the Bigo Ads SDK asks its servers.
     */
    public void loadAd(RewardVideoAdRequest request) {
        Ad.load(new RewardVideoAd(request.slotId), listener);
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
