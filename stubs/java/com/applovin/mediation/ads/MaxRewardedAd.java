// Stand-in for the AppLovin MAX rewarded ad (not available here): one per ad unit until destroyed;
// a show pays onUserRewarded between display and hide. See MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    /** The activity last handed to updateActivity. */
    public static Activity activity;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd.activity = activity;
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public static void updateActivity(Activity activity) {
        MaxRewardedAd.activity = activity;
    }

    @Override
    void reward(MaxAdListener listener, MaxAd ad) {
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward(1));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
    }
}
