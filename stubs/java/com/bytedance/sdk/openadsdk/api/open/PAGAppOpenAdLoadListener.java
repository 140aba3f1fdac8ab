// Stand-in for the Pangle ad SDK's app open ad load listener (not available here).
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGAppOpenAd appOpenAd);
}
