/*
 * Drives MainActivity's launch with Robolectric and checks what it sets up: Tenjin, the weak
 * activity reference, the daily open-ad counter, the ad SDKs in two waves, Pollfish and touch
 * forwarding. A second test checks that the counter is kept on a same-day launch and that Tenjin
 * is skipped without a server config. Static SDK counters are read before the launch and compared
 * as deltas, so counts made before it don't matter.
 */
package com.ss.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.applovin.sdk.AppLovinSdk;
import com.pollfish.Pollfish;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.tenjin.TenjinUtil;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import sg.bigo.ads.BigoAdSdk;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    /** Job 2: the game activity's launch. */
    @Test
    public void launchSetsUpTenjinUnityCountersAdSdksPollfishAndTouches() {
        sp.putString("key_user_country", "us");
        sp.putBoolean("key_shot_config_exist", true);
        sp.putInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 3);
        // A last launch one day (86,400,000 ms) ago makes this launch a new day, so the open-ad
        // counter of 3 is reset to 0.
        sp.putLong(SharedPreferencesDataManager.KEY_LAST_LAUNCH_TIME, System.currentTimeMillis() - 86_400_000L);
        int connects = TenjinSDK.connects;
        int bigoInits = BigoAdSdk.inits.size();
        int interLoads = Collections.frequency(AppLovinSdk.loads, "max-inter");
        int touches = DetectTouchUtils.touches.size();
        StatWire.start();

        // setup() runs create, start and resume on the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(connects + 1, TenjinSDK.connects);
        assertSame(activity, BaseLibApp.getWeakUnityActivity());
        assertEquals(0, SharedPreferencesDataManager.getAdmobOpenAdTimes());
        // The open-ad SDKs start at once (Bigo for a non-RU user too), the others 2.5 s later,
        // where Bigo, already started, is not started again.
        assertEquals(bigoInits + 1, BigoAdSdk.inits.size());
        // At 2.3 s the delayed SDK start, due at 2.5 s, has not yet loaded the interstitial; after
        // 300 ms more (2.6 s) it has run.
        TestSupport.run(2300);
        assertEquals(interLoads, Collections.frequency(AppLovinSdk.loads, "max-inter"));
        TestSupport.run(300);
        assertEquals(bigoInits + 1, BigoAdSdk.inits.size());
        assertNotNull(ApplovinAdUtil.INSTANCE.getApplovinInterAdTool());
        assertNotNull(ApplovinAdUtil.INSTANCE.getApplovinRewardAdTool());
        assertTrue(AppLovinSdk.loads.containsAll(Arrays.asList("max-inter", "max-reward", "max-banner")));
        assertTrue(TestSupport.waitFor(Pollfish::isPollfishPresent, 3000));
        assertTrue(StatWire.waitFor("tenjin_init", 3000));

        // A down event at x 10, y 20 must reach DetectTouchUtils as one more recorded touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(touches + 1, DetectTouchUtils.touches.size());
        assertEquals(20f, DetectTouchUtils.touches.get(touches).getY(), 0f);
    }

    /** The daily counters stay on a launch the same day; Tenjin waits for the server config. */
    @Test
    public void sameDayKeepsCountersAndNoConfigSkipsTenjin() {
        sp.putInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 2);
        sp.putLong(SharedPreferencesDataManager.KEY_LAST_LAUNCH_TIME, System.currentTimeMillis());
        // With the last launch set to now, the day is the same and the counter stays at 2.
        sp.resetDataIfNextDay();
        assertEquals(2, SharedPreferencesDataManager.getAdmobOpenAdTimes());

        // The host's start of this test fetches the config too; its answer comes first.
        StatWire.settle();
        sp.putBoolean("key_shot_config_exist", false);
        int connects = TenjinSDK.connects;
        TenjinUtil.initTenjin();
        assertEquals(connects, TenjinSDK.connects);
        // Puts the flag back for the tests that follow.
        sp.putBoolean("key_shot_config_exist", true);
    }
}
