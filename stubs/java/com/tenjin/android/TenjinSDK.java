// Stand-in for the Tenjin attribution SDK (not available here). It keeps the api key, each connect
// and every ad impression reported, and answers attribution requests on the main thread with the
// data a run has set (none by default). The analytics installation id is a random UUID kept in
// SharedPreferences for the install.
package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TenjinSDK {
    /** The attribution a run has set; empty means none yet. */
    public static final Map<String, String> attribution = Collections.synchronizedMap(new HashMap<>());
    /** Every impression, as {"AppLovin", ad}, {"AdMob", adValue, adInfo} or {network, json text}. */
    public static final List<Object[]> impressions = Collections.synchronizedList(new ArrayList<>());
    /** The api key of the last getInstance call. */
    public static volatile String apiKey;
    /** How many times connect was called. */
    public static int connects;

    private static TenjinSDK instance;
    private final Context context;

    private TenjinSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TenjinSDK getInstance(Context context, String key) {
        apiKey = key;
        if (instance == null) {
            instance = new TenjinSDK(context);
        }
        return instance;
    }

    public void connect() {
        connects++;
    }

    public String getAnalyticsInstallationId() {
        SharedPreferences sp = context.getSharedPreferences("tenjin", Context.MODE_PRIVATE);
        String id = sp.getString("analytics_installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("analytics_installation_id", id).commit();
        }
        return id;
    }

    public void getAttributionInfo(AttributionInfoCallback callback) {
        Map<String, String> data = new HashMap<>(attribution);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data));
    }

    public void eventAdImpressionAppLovin(MaxAd ad) {
        impressions.add(new Object[]{"AppLovin", ad});
    }

    public void eventAdImpressionAdMob(Object adValue, Object adInfo) {
        impressions.add(new Object[]{"AdMob", adValue, adInfo});
    }

    public void eventAdImpression(String network, JSONObject json) {
        // The caller reuses its JSONObject, so its text is kept.
        impressions.add(new Object[]{network, String.valueOf(json)});
    }
}
