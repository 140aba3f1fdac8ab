/*
 * Tests PangleOpenAdTool against PAGSdk and PAGAppOpenAd, whose static flags make init or load
 * fail and whose lists record each load and show. Each test starts from a built MainActivity with
 * the failure flags and the game-loading flag off. The lists and Firebase events are cleared after
 * that build, so only the tool's own calls are counted. Stats are read back from Firebase events
 * tagged with network PANGLE.
 */
package com.ss.baselib.base.ad.applovin.base.ad.openad;

import static com.ss.baselib.base.ad.AdTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.MainActivity;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PangleOpenAdToolTest {
    private Activity activity;

    @Before
    public void setUp() {
        UnityTool.isLoadingFinish = false;
        PAGSdk.failInit = false;
        PAGAppOpenAd.failLoad = false;
        // Waits up to 5 s for the host's start to enable stats before the tool sends any.
        TestSupport.waitFor(StatisticsManager.canStat::get, 5000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PAGAppOpenAd.loads.clear();
        PAGAppOpenAd.shows.clear();
        FirebaseAnalytics.events.clear();
    }

    @After
    public void tearDown() {
        // Turns the static flags off again, since later tests share them.
        UnityTool.isLoadingFinish = false;
        PAGAppOpenAd.failLoad = false;
    }

    /** The Pangle stats of one kind, as "event remark2". */
    private static List<String> stats(String event) {
        List<String> found = new ArrayList<>();
        for (Bundle stat : events(event)) {
            if ("PANGLE".equals(stat.getString("network"))) {
                // A null remark2 prints as "null", e.g. "ad_show null".
                found.add(event + " " + stat.getString("remark2"));
            }
        }
        return found;
    }

    /** Job 25: no SDK on the first launch; from the second on the ad is loaded and shown at once. */
    @Test
    public void secondLaunchLoadsAndShowsAd() {
        // Without the stored flag, the first construction counts as a first open and loads
        // nothing.
        SharedPreferencesDataManager.getInstance().getSharedPreferences().edit().remove("key_first_open_for_openad").commit();
        new PangleOpenAdTool(activity);
        TestSupport.run(200);
        assertTrue(PAGAppOpenAd.loads.isEmpty());

        // The second construction, made after the first, loads once and, with the game still
        // loading, shows the ad at once on the activity.
        PangleOpenAdTool tool = new PangleOpenAdTool(activity);
        TestSupport.run(200);
        assertEquals(List.of("20002"), PAGAppOpenAd.loads);
        assertEquals(List.of(activity), PAGAppOpenAd.shows);
        assertEquals(List.of("ad_request null"), stats("ad_request"));
        assertEquals(List.of("ad_show null"), stats("ad_show"));
        assertEquals(List.of("ad_close onAdDismissed"), stats("ad_close"));
        // After dismissal no ad is held, so this call adds no show.
        tool.showAdIfAvailable(); // the dismissed ad is gone
        TestSupport.run(100);
        assertEquals(1, PAGAppOpenAd.shows.size());
    }

    /** Once the game has loaded the ad waits for showAdIfAvailable; a failed load is reported. */
    @Test
    public void adWaitsAfterGameLoadedAndFailedLoadReported() {
        SharedPreferencesDataManager.getInstance().putBoolean("key_first_open_for_openad", false);
        // With the game already loaded, the tool keeps the loaded ad until it is asked to show it.
        UnityTool.isLoadingFinish = true;
        PangleOpenAdTool tool = new PangleOpenAdTool(activity);
        TestSupport.run(200);
        assertTrue(PAGAppOpenAd.shows.isEmpty());
        tool.showAdIfAvailable();
        TestSupport.run(100);
        assertEquals(List.of(activity), PAGAppOpenAd.shows);

        // The next construction's load fails and produces one ad_error stat.
        PAGAppOpenAd.failLoad = true;
        new PangleOpenAdTool(activity);
        TestSupport.run(200);
        assertEquals(List.of("ad_error null"), stats("ad_error"));
    }
}
