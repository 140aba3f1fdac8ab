// Stand-in for the Pangle ad SDK's app open ad (not available here): keeps each slot loaded and
// each activity shown on; loads succeed unless a run says otherwise, and show reports showed, then
// dismissed, on the main thread.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PAGAppOpenAd {
    /** Set by a run to make loads fail. */
    public static boolean failLoad = false;
    /** Every slot id a load was asked for. */
    public static final List<String> loads = Collections.synchronizedList(new ArrayList<>());
    /** Every activity an ad was shown on. */
    public static final List<Activity> shows = Collections.synchronizedList(new ArrayList<>());

    private PAGAppOpenAdInteractionListener listener;

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        loads.add(slotId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoad) {
                listener.onError(-1, "no fill");
            } else {
                listener.onAdLoaded(new PAGAppOpenAd());
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        shows.add(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShowed();
                listener.onAdDismissed();
            }
        });
    }
}
