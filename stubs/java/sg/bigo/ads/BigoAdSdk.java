// Stand-in for the Bigo Ads SDK's entry point (not available here): started on the main thread; it
// also holds what the ad service would decide (fill, bid price), which a run may change, and keeps
// every config, load and show asked for.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    /** Set by a run to make loads fail. */
    public static boolean failLoad = false;
    /** The bid price (eCPM) of each ad served. */
    public static double price = 1.5;
    /** Every config initialize was called with. */
    public static final List<AdConfig> inits = Collections.synchronizedList(new ArrayList<>());
    /** Every slot id a load was asked for, and every slot id shown. */
    public static final List<String> loads = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> shows = Collections.synchronizedList(new ArrayList<>());

    private static volatile boolean initialized;

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        inits.add(config);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitialized();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public interface InitListener {
        void onInitialized();
    }
}
