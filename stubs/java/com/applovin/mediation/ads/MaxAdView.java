// Stand-in for the AppLovin MAX banner view (not available here): a plain FrameLayout; a load
// answers onAdLoaded, or onAdLoadFailed when the run set AppLovinSdk.failLoad; while auto refresh
// runs it loads every refreshMillis and pays the revenue listener for each ad; on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    /** How often a refreshing banner loads a new ad. */
    public static long refreshMillis = 30_000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean refreshing;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            MAIN.postDelayed(this, refreshMillis);
        }
    };

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        AppLovinSdk.loads.add(adUnitId);
        MAIN.post(() -> {
            if (AppLovinSdk.failLoad) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (refreshing && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void startAutoRefresh() {
        if (!refreshing) {
            AppLovinSdk.shows.add(adUnitId + " " + placement);
            refreshing = true;
            MAIN.post(refresh);
        }
    }

    public void stopAutoRefresh() {
        refreshing = false;
        MAIN.removeCallbacks(refresh);
    }
}
