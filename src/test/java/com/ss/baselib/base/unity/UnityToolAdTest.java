/*
 * Checks UnityTool's ad calls from the game: interstitial, rewarded video, banner and the
 * mediation debugger. AdTestSupport.reset clears recorded ad state before each test, and launch
 * starts the game activity. AppLovinSdk records loads, shows and debugger calls, and its failLoad
 * flag makes loads fail. Each show call reports back through a callback that appends text to
 * closes, so the order and results of all callbacks are compared as one list. Time is moved with
 * TestSupport.run and the main looper's idling, which drive the delays UnityTool waits on.
 */
package com.ss.baselib.base.unity;

import static com.ss.baselib.base.ad.AdTestSupport.events;
import static com.ss.baselib.base.ad.AdTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.ad.AdTestSupport;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.widget.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.api.AdBid;

@RunWith(RobolectricTestRunner.class)
public class UnityToolAdTest {
    /**
     * Callback results in arrival order, written as inter ok or reward done count.
     */
    private final List<String> closes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @After
    public void tearDown() {
        AdTestSupport.restoreCountry();
    }

    private void inter(String entrance) {
        UnityTool.showFullVideoAD(true, entrance, ok -> closes.add("inter " + ok));
        TestSupport.run(600); // past the double-click guard
    }

    /**
     * Unlike inter, this does not wait, because the rewarded tests step time themselves.
     */
    private void reward(String entrance) {
        UnityTool.showRewardAD(true, entrance, (done, count) -> closes.add("reward " + done + " " + count));
    }

    /**
     * Counts banner loads so far, reading the list under its own lock while it is streamed.
     */
    private static long bannerLoads() {
        synchronized (AppLovinSdk.loads) {
            return AppLovinSdk.loads.stream().filter("max-banner"::equals).count();
        }
    }

    /** Job 5: the interstitial is shown (AppLovin, no Bigo auction outside RU) and the game told. */
    @Test
    public void fullVideoAdShownAndClosed() {
        launch();
        inter("level_end");
        assertEquals(List.of("inter true"), closes);
        // The AppLovin interstitial is shown, and no Bigo bid notice is made.
        assertTrue(AppLovinSdk.shows.get(0).startsWith("max-inter "));
        assertTrue(AdBid.notices.isEmpty());
    }

    /** Job 6: the rewarded video pays one reward. */
    @Test
    public void rewardAdGivesReward() {
        launch();
        reward("double_reward");
        TestSupport.run(300);
        // Exactly one callback, done with a count of 1.
        assertEquals(List.of("reward true 1"), closes);
        assertTrue(AppLovinSdk.shows.get(0).startsWith("max-reward "));
    }

    /** No rewarded ad ready: a loading dialog, 5 s later the ad that came meanwhile, or none. */
    @Test
    public void rewardAdWaitsFiveSecondsBehindLoadingDialog() {
        // Every load fails, so no rewarded ad is ready when the call comes.
        AppLovinSdk.failLoad = true;
        launch();
        reward("double_reward");
        TestSupport.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        // At 4.9 s the dialog still waits and the game has not been told.
        TestSupport.run(4800);
        assertTrue(closes.isEmpty());
        // By 5.2 s the wait is over: the dialog closes and the game hears false with a count of 0.
        TestSupport.run(300);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("reward false 0"), closes);

        // Runs what is left of the first attempt before the second begins.
        shadowOf(Looper.getMainLooper()).idle();
        reward("double_reward");
        shadowOf(Looper.getMainLooper()).runOneTask(); // the call finds no ad and asks for one
        // Loads succeed from here on, so an ad arrives during the second wait.
        AppLovinSdk.failLoad = false;
        TestSupport.run(4000);
        // Even with an ad loaded, the dialog is still up at 4 s; the ad is shown only when the 5 s
        // wait ends, as the reward at 5.3 s confirms.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.run(1300);
        assertEquals(List.of("reward false 0", "reward true 1"), closes);
    }

    /** Job 7: the banner sits at the bottom of the game screen, refreshes, and goes again. */
    @Test
    public void bannerShownRefreshedAndRemoved() {
        MainActivity main = launch().get();
        UnityTool.showBannerAds("level_end");
        TestSupport.run(100);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner is the last view added to the activity's content frame and is placed at the
        // bottom centre.
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("BANNER", events("ad_impression").get(0).getString("ad_format"));
        long loads = bannerLoads();
        // 31 s of main-looper time is enough for a refresh to load the banner again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(bannerLoads() > loads);

        UnityTool.hideBannerAds();
        TestSupport.run(100);
        // Hiding detaches the banner view, and no further loads follow in the next 31 s.
        assertNull(banner.getParent());
        loads = bannerLoads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(loads, bannerLoads());
    }

    /** Job 8: AppLovin's mediation debugger opens on the game's activity. */
    @Test
    public void adDebuggerOpensOnUnityActivity() {
        MainActivity main = launch().get();
        UnityTool.showAdDebugger();
        assertEquals(List.of(main), AppLovinSdk.debuggers);
    }

    /** An entrance the ad config closes, or no game activity, shows nothing and tells the game so. */
    @Test
    public void closedEntranceOrNoActivityShowsNoAd() {
        MainActivity main = launch().get();
        // Waits until the ad config reports shop_exit closed; the result is not asserted.
        TestSupport.waitFor(() -> !AdConfigManager.getInstance().isConfigOpen("shop_exit"), 3000);
        inter("shop_exit");
        reward("shop_exit");
        TestSupport.run(600);
        // A banner for the closed entrance has no callback; the empty shows list at the end covers
        // it.
        UnityTool.showBannerAds("shop_exit");
        TestSupport.run(100);
        // With no Unity activity, level_end shows nothing either.
        BaseLibApp.setUnityContext(null);
        inter("level_end");
        reward("level_end");
        TestSupport.run(600);
        // A null callback must not throw, and it adds nothing to closes.
        UnityTool.showRewardAD(true, "level_end", null);
        TestSupport.run(100);
        // Restores the activity so later code finds one.
        BaseLibApp.setUnityContext(new WeakReference<>(main));
        assertEquals(List.of("inter false", "reward false 0", "inter false", "reward false 0"), closes);
        assertTrue(AppLovinSdk.shows.isEmpty());
    }
}
