package com.ss.baselib.base.ad.openad;

import static com.ss.baselib.base.ad.AdTestSupport.events;
import static com.ss.baselib.base.ad.AdTestSupport.launch;
import static com.ss.baselib.base.ad.AdTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.MainActivity;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.ad.AdTestSupport;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAdTool;
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.unity.UnityTool;
import com.tenjin.android.TenjinSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;

@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @After
    public void tearDown() {
        AdTestSupport.restoreCountry();
    }

    /** Runs the OpenAdActivity the app started, as Android would, and checks what it was asked. */
    private static OpenAdActivity openAd(String entrance, String type) {
        TestSupport.run(100);
        Intent intent = nextStarted();
        assertNotNull("no open ad started", intent);
        assertEquals(OpenAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(entrance, intent.getStringExtra("entrance"));
        assertEquals(type, intent.getStringExtra("type"));
        OpenAdActivity open = Robolectric.buildActivity(OpenAdActivity.class, intent).setup().get();
        TestSupport.run(200);
        return open;
    }

    /** Job 3: the game's end of loading opens the AppLovin open ad, which closes its screen and tells the host. */
    @Test
    public void coldStartShowsOpenAd() {
        launch();
        List<Boolean> closed = new ArrayList<>();
        OpenAdManager.getINSTANCE().setColdStart(true);
        OpenAdManager.getINSTANCE().setOpenAdListener(new OpenAdListener() {
            public void loadAdEnd(boolean isSuccess) {
            }

            public void close(boolean isSuccess) {
                closed.add(isSuccess);
            }
        });
        UnityTool.isLoadingFinish();
        OpenAdActivity open = openAd("cold_start", "applovin_open");
        assertTrue(AppLovinSdk.shows.contains("max-open cold_start"));
        assertTrue(open.isFinishing());
        assertEquals(List.of(true), closed);

        // A display failure loads the next ad once, however often a load is asked for meanwhile.
        ApplovinOpenAdTool tool = ApplovinAdUtil.INSTANCE.getApplovinOpenAdTool();
        int loads = Collections.frequency(AppLovinSdk.loads, "max-open");
        tool.onAdDisplayFailed(new MaxAd("max-open", MaxAdFormat.APP_OPEN), new MaxError(-23, "display"));
        tool.loadAd();
        assertEquals(loads + 1, Collections.frequency(AppLovinSdk.loads, "max-open"));
    }

    /** Job 4: each return to the game shows the open ad again, but not within 1 s of a close. */
    @Test
    public void hotStartShowsOpenAdNotRightAfterClose() {
        ActivityController<MainActivity> main = launch();
        assertNull(nextStarted());
        main.pause().stop().restart().start().resume();
        assertTrue(openAd("hot_start", "applovin_open").isFinishing());
        main.pause().stop().restart().start().resume();
        TestSupport.run(200);
        assertNull(nextStarted());
        TestSupport.run(1000);
        main.pause().stop().restart().start().resume();
        assertTrue(openAd("hot_start", "applovin_open").isFinishing());
        assertEquals(List.of("max-open hot_start", "max-open hot_start"), AppLovinSdk.shows);
    }

    /** RU users: Bigo's open ad is shown only for a strictly higher revenue than AppLovin's. */
    @Test
    public void higherRevenueOpenAdWinsTieGoesToAppLovin() {
        AdTestSupport.country("ru");
        BigoAdSdk.price = 2.0; // 0.002 a view, as AppLovin's
        launch();
        TestSupport.waitFor(() -> BigoAdUtil.INSTANCE.getBigoOpenAdTool() != null
                && BigoAdUtil.INSTANCE.getBigoOpenAdTool().isAdReady(), 2000);
        BigoAdSdk.price = 5.0; // the losing Bigo ad is loaded again at this price
        UnityTool.isLoadingFinish();
        assertTrue(openAd("cold_start", "applovin_open").isFinishing());
        assertTrue(BigoAdSdk.shows.isEmpty());

        UnityTool.isLoadingFinish();
        assertTrue(openAd("cold_start", "applovin_bigo_open").isFinishing());
        assertEquals(List.of("bigo-open"), BigoAdSdk.shows);
        assertEquals(List.of("max-open cold_start"), AppLovinSdk.shows);
        Object[] impression = TenjinSDK.impressions.get(TenjinSDK.impressions.size() - 1);
        assertEquals("Bigo", impression[0]);
        assertTrue((String) impression[1], ((String) impression[1]).contains("0.005"));
        // Ten seconds after the show the next Bigo ad keeps its own price.
        TestSupport.run(10000);
        assertEquals(5.0, BigoAdUtil.INSTANCE.getBigoOpenAdTool().getMRevenueEcpm(), 0);
    }

    /** No ad ready: nothing opens, the load is restarted for a later call; a screen without type closes. */
    @Test
    public void noReadyOpenAdLoadsForLaterAndEmptyTypeCloses() {
        AppLovinSdk.failLoad = true;
        launch();
        UnityTool.isLoadingFinish();
        TestSupport.run(200);
        assertNull(nextStarted());
        Bundle trigger = events("ad_trigger").get(0);
        assertEquals("cold_start", trigger.getString("entrance"));
        assertEquals("default_open", trigger.getString("remark"));

        AppLovinSdk.failLoad = false;
        UnityTool.isLoadingFinish();
        TestSupport.run(200);
        assertNull(nextStarted());
        assertTrue(ApplovinAdUtil.INSTANCE.getApplovinOpenAdTool().isAdReady());
        UnityTool.isLoadingFinish();
        assertTrue(openAd("cold_start", "applovin_open").isFinishing());

        TestSupport.run(1100);
        OpenAdActivity empty = Robolectric.buildActivity(OpenAdActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        OpenAdManager.getINSTANCE().showHotOpenAdForMainStart();
        TestSupport.run(200);
        assertNull(nextStarted());
        assertFalse(AppLovinSdk.shows.contains("max-open hot_start"));
    }
}
