package com.ss.baselib.base.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.MainActivity;
import com.ss.baselib.StatWire;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.tenjin.android.TenjinSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;

/** Starts each ad test as a fresh process would; the sandbox keeps the ad singletons between tests. */
public final class AdTestSupport {
    private static final String COUNTRY = "key_user_country";
    private static String savedCountry;

    private AdTestSupport() {
    }

    /**
     * No ad tools or open-ad state left by an earlier test, the stand-ins at their defaults, the
     * user in the IP look-up's country (us) until restoreCountry.
     */
    public static void reset() throws Exception {
        for (String name : new String[]{"sApplovinOpenAdTool", "sApplovinRewardTool", "sApplovinInterTool",
                "sApplovinBannerTool", "checkedBannerConfig"}) {
            set(ApplovinAdUtil.class, null, name, name.startsWith("s") ? null : false);
        }
        BigoAdUtil.INSTANCE.setSBigoOpenAdTool(null);
        BigoAdUtil.INSTANCE.setSBigoInterTool(null);
        BigoAdUtil.INSTANCE.setSBigoRewardTool(null);
        OpenAdManager.getINSTANCE().setHotStart(false);
        OpenAdManager.getINSTANCE().endLanchActivity();
        set(OpenAdManager.class, OpenAdManager.getINSTANCE(), "lastCloseAdTime", 0L);
        UnityTool.isLoadingFinish = false;
        AppLovinSdk.failLoad = false;
        AppLovinSdk.revenue = 0.002;
        AppLovinSdk.networkName = "AppLovin";
        AppLovinSdk.shows.clear();
        AppLovinSdk.debuggers.clear();
        BigoAdSdk.failLoad = false;
        BigoAdSdk.price = 1.5;
        BigoAdSdk.shows.clear();
        AdBid.notices.clear();
        FirebaseAnalytics.events.clear();
        TenjinSDK.impressions.clear();
        savedCountry = SharedPreferencesDataManager.getInstance().getString(COUNTRY, "us");
        SharedPreferencesDataManager.getInstance().putString(COUNTRY, "us");
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Sets the user's country once the app start's IP look-up has stored its own. */
    public static void country(String country) {
        StatWire.settle();
        SharedPreferencesDataManager.getInstance().putString(COUNTRY, country);
    }

    /** Puts back the country that reset() found. */
    public static void restoreCountry() {
        SharedPreferencesDataManager.getInstance().putString(COUNTRY, savedCountry);
    }

    /** The game screen launched, and 2.5 s later the other ad SDKs started and loaded. */
    public static ActivityController<MainActivity> launch() {
        // Tenjin starts only with a shot config; stats wait for the gaid.
        TestSupport.waitFor(() -> ShotConfigManager.isKeyExist() && StatisticsManager.canStat.get(), 5000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(2700);
        return main;
    }

    /** The activity the app started since the last call, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The parameters of each Firebase event of that name. */
    public static List<Bundle> events(String name) {
        List<Bundle> found = new ArrayList<>();
        synchronized (FirebaseAnalytics.events) {
            for (Map.Entry<String, Bundle> event : FirebaseAnalytics.events) {
                if (event.getKey().equals(name)) {
                    found.add(event.getValue());
                }
            }
        }
        return found;
    }
}
