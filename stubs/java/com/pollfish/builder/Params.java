// Stand-in for the Pollfish survey SDK's load parameters (not available here): the values the app
// sets.
package com.pollfish.builder;

public class Params {
    public final String apiKey;
    public boolean rewardMode;
    public boolean releaseMode;
    public String requestUUID;
    public String clickId;

    private Params(String apiKey) {
        this.apiKey = apiKey;
    }

    public static class Builder {
        private final Params params;

        public Builder(String apiKey) {
            params = new Params(apiKey);
        }

        public Builder rewardMode(boolean rewardMode) {
            params.rewardMode = rewardMode;
            return this;
        }

        public Builder releaseMode(boolean releaseMode) {
            params.releaseMode = releaseMode;
            return this;
        }

        public Builder requestUUID(String requestUUID) {
            params.requestUUID = requestUUID;
            return this;
        }

        public Builder clickId(String clickId) {
            params.clickId = clickId;
            return this;
        }

        public Params build() {
            return params;
        }
    }
}
