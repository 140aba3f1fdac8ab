// Stand-in for the Pangle ad SDK's app open ad request (not available here).
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    public int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
