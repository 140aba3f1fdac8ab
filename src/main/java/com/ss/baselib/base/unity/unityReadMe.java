/*
 * An interface whose two static methods have empty bodies. They only list, by signature and
 * comment, the interstitial and rewarded ad calls; invoking them does nothing.
 */
package com.ss.baselib.base.unity;

import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;

public interface unityReadMe {
    //展示插屏广告
    public static void showInterAD(boolean autoRequest, String adPlatform, AdCloseListener adCloseListener) {

    }

    //展示激励广告
    public static void showRewardAD(boolean autoRequest, String adPlatform, RewardAdCloseListener rewardAdCloseListener) {

    }
}
