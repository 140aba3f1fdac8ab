// Stand-in for the Pangle ad SDK's start-up config (not available here): the values the app sets.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    public String appId;
    public boolean supportMultiProcess;
    public int childDirected;

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            config.childDirected = childDirected;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
