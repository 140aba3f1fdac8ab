package com.ss.baselib.base.ad.applovin;

import static com.ss.baselib.base.ad.AdTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.ad.AdTestSupport;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoInterTool;
import com.ss.baselib.base.unity.UnityTool;
import com.tenjin.android.TenjinSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdUtilTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @After
    public void tearDown() {
        AdTestSupport.restoreCountry();
    }

    /**
     * Job 9 and the revenue choice for RU users' interstitials: the higher revenue is shown, a tie
     * goes to AppLovin, Bigo's bid hears of its loss or win; each impression reaches Firebase and
     * Tenjin.
     */
    @Test
    public void higherRevenueWinsTieGoesToAppLovinImpressionsReported() {
        AdTestSupport.country("ru");
        AdTestSupport.launch();
        TestSupport.waitFor(() -> BigoAdUtil.INSTANCE.getSBigoInterTool() != null
                && BigoAdUtil.INSTANCE.getSBigoInterTool().isAdReady(), 2000);
        List<Boolean> closes = new ArrayList<>();
        // Bigo bids 1.5 (0.0015 a view) against AppLovin's 0.002; each losing Bigo ad is loaded
        // again at the next price.
        for (double nextPrice : new double[]{2.0, 5.0, 5.0}) {
            BigoAdSdk.price = nextPrice;
            UnityTool.showFullVideoAD(true, "level_end", closes::add);
            TestSupport.run(600);
        }
        assertEquals(List.of(true, true, true), closes);
        assertEquals(2, AppLovinSdk.shows.size());
        assertEquals(List.of("bigo-inter"), BigoAdSdk.shows);
        assertEquals(List.of("loss 2.0 applovin 100", "loss 2.0 applovin 100", "win 2.0 applovin"), AdBid.notices);

        List<Bundle> impressions = events("ad_impression");
        assertEquals(2, impressions.size());
        assertEquals("applovin", impressions.get(0).getString("ad_platform"));
        assertEquals("INTER", impressions.get(0).getString("ad_format"));
        assertEquals(0.002, impressions.get(0).getDouble("value"), 1e-9);
        assertEquals(0.002, events("Ad_Impression_Revenue").get(1).getDouble("value"), 1e-9);
        List<String> tenjin = new ArrayList<>();
        for (Object[] impression : TenjinSDK.impressions) {
            tenjin.add((String) impression[0]);
        }
        assertEquals(List.of("AppLovin", "AppLovin", "Bigo"), tenjin);
        assertTrue(TenjinSDK.impressions.get(2)[1].toString().contains("0.005"));

        // AppLovin's reward wins over Bigo's 1.5, then the reloaded Bigo reward at 5.0 wins. Ten
        // seconds after each Bigo show only the shown ad's price is cleared, not the next ad's.
        UnityTool.showRewardAD(true, "double_reward", (done, count) -> { });
        TestSupport.run(600);
        UnityTool.showRewardAD(true, "double_reward", (done, count) -> { });
        TestSupport.run(100);
        TestSupport.run(10000);
        assertEquals(List.of("bigo-inter", "bigo-reward"), BigoAdSdk.shows);
        BigoInterTool bigoInter = BigoAdUtil.INSTANCE.getSBigoInterTool();
        assertEquals(5.0, bigoInter.getMRevenueEcpm(), 0);
        assertEquals(5.0, BigoAdUtil.INSTANCE.getSBigoRewardTool().getMRevenueEcpm(), 0);

        // A display error tells the caller false, drops the ad and loads the next.
        int loads = BigoAdSdk.loads.size();
        bigoInter.getMAdInteractionListener().onAdError(new AdError(1002, "display"));
        assertEquals(List.of(true, true, true, false), closes);
        assertNull(bigoInter.getMInterstitialAd());
        assertEquals(loads + 1, BigoAdSdk.loads.size());
    }
}
