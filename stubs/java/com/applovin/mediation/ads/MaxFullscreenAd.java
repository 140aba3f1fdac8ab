// Stand-in base of the AppLovin MAX full-screen ads (not available here): a load answers
// onAdLoaded, or onAdLoadFailed when the run set AppLovinSdk.failLoad; a show answers
// onAdDisplayed, then onAdHidden; all on the main thread. Ready from a load until the show.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.loads.add(adUnitId);
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (AppLovinSdk.failLoad) {
                ad = null;
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            } else {
                ad = new MaxAd(adUnitId, format);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(String placement) {
        AppLovinSdk.shows.add(adUnitId + " " + placement);
        MaxAd shown = ad;
        ad = null;
        MAIN.post(() -> {
            if (listener == null || shown == null) {
                return;
            }
            listener.onAdDisplayed(shown);
            reward(listener, shown);
            listener.onAdHidden(shown);
        });
    }

    /** Between display and hide; rewarded ads pay the reward here. */
    void reward(MaxAdListener listener, MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
