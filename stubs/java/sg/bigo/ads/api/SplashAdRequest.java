// Stand-in for the Bigo Ads splash ad request (not available here): the slot to load.
package sg.bigo.ads.api;

public class SplashAdRequest {
    final String slotId;

    SplashAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAppName(String appName) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}
