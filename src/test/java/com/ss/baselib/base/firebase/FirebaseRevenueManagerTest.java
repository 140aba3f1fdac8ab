/*
 * Feeds interstitial impression revenues to FirebaseRevenueManager and checks the Firebase events
 * it logs. Each impression logs ad_impression and Ad_Impression_Revenue, and Total_Ads_Revenue_001
 * is logged each time the running sum reaches 0.01.
 */
package com.ss.baselib.base.firebase;

import static com.ss.baselib.base.ad.AdTestSupport.events;
import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRevenueManagerTest {

    private static void impression(double revenue) {
        FirebaseRevenueManager.addAdRevenue("applovin", "AppLovin", "INTER", "max-inter", revenue, false);
    }

    /** Revenue adds up; Total_Ads_Revenue_001 goes once the sum reaches 0.01, then it starts again. */
    @Test
    public void totalReportedEachTimeSumReachesOneCent() {
        // Resetting the cached sum to "0" makes the threshold arithmetic below start from nothing,
        // whatever earlier tests stored.
        SharedPreferencesDataManager.getInstance().putString(FirebaseRevenueManager.TaichiTroasCacheDoubleStr, "0");
        FirebaseAnalytics.events.clear();
        // 0.004 + 0.0059 = 0.0099 stays under the threshold, and the next 0.0001 brings it to
        // exactly 0.01.
        impression(0.004);
        impression(0.0059);
        assertEquals(0, events("Total_Ads_Revenue_001").size());
        impression(0.0001);
        assertEquals(1, events("Total_Ads_Revenue_001").size());
        assertEquals(0.01, events("Total_Ads_Revenue_001").get(0).getDouble("value"), 1e-6);
        // After a report the sum starts again: 0.009 stays under 0.01, and 0.009 + 0.002 = 0.011
        // crosses it, so the second event carries 0.011.
        impression(0.009);
        assertEquals(1, events("Total_Ads_Revenue_001").size());
        impression(0.002);
        assertEquals(2, events("Total_Ads_Revenue_001").size());
        assertEquals(0.011, events("Total_Ads_Revenue_001").get(1).getDouble("value"), 1e-6);
        assertEquals(5, events("ad_impression").size());
        assertEquals(5, events("Ad_Impression_Revenue").size());
    }
}
