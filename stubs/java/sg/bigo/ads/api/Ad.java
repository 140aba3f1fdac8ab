// Stand-in base of the Bigo Ads ads (not available here): a load answers onAdLoaded with an ad
// bid at BigoAdSdk.price, or onError when the run set BigoAdSdk.failLoad; a show answers
// onAdImpression, then the ad's ending; all on the main thread. Shown or destroyed means expired.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

public abstract class Ad<L extends AdInteractionListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String slotId;
    private final AdBid bid = new AdBid(BigoAdSdk.price);
    private boolean expired;
    private L listener;

    Ad(String slotId) {
        this.slotId = slotId;
    }

    static <T extends Ad<?>> void load(T ad, AdLoadListener<T> listener) {
        BigoAdSdk.loads.add(ad.slotId);
        MAIN.post(() -> {
            if (BigoAdSdk.failLoad) {
                listener.onError(new AdError(1001, "no fill"));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    public AdBid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void show() {
        BigoAdSdk.shows.add(slotId);
        expired = true;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdImpression();
                end(listener);
            }
        });
    }

    /** What follows the impression: the close, after the reward where there is one. */
    abstract void end(L listener);

    public void destroy() {
        expired = true;
    }
}
