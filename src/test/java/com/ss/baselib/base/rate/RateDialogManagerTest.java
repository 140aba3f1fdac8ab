/*
 * Tests RateDialogManager, both through UnityTool and directly, reading its state from three
 * SharedPreferences keys: whether prompts are still allowed, how many times the dialog has shown,
 * and when it last showed. setUp resets these keys and installs a Google Play package so that the
 * store check passes. Each refused call still reports false to the listener, which collects into
 * told.
 */
package com.ss.baselib.base.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.R;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.base.widget.dialog.RateGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11: the rate dialog, its limits and its star paths. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogManagerTest {
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
    private final List<Boolean> told = new ArrayList<>();

    @Before
    public void setUp() {
        sp.putBoolean("key_rate_should_show", true);
        sp.putInt("key_rate_show_times", 0);
        sp.putLong("key_rate_pre_show_time", 0);
        // Installing com.android.vending in the shadow package manager satisfies the Google Play
        // check; one test removes it to cover that refusal.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
    }

    /**
     * Runs the looper for 50 ms so that a dialog shown asynchronously is up, then returns the
     * latest one and asserts it is showing.
     */
    private RateGuideDialog shown() {
        TestSupport.run(50);
        RateGuideDialog dialog = (RateGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showRateDialog_lowStarsFeedback_highStarsOpenStore() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityTool.showRateDialog(told::add);
        RateGuideDialog dialog = shown();
        assertEquals(1, sp.getInt("key_rate_show_times", 0));
        // Three stars dismiss the dialog at once and report true.
        dialog.findViewById(R.id.rate_confirm_start3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true), told);

        // The ad form, an hour later: 5 stars open the store and end the prompts.
        sp.putLong("key_rate_pre_show_time", System.currentTimeMillis() - 3600001L);
        UnityTool.showRateDialog(activity, told::add);
        dialog = shown();
        assertEquals(2, sp.getInt("key_rate_show_times", 0));
        dialog.findViewById(R.id.rate_confirm_start5).performClick();
        assertFalse(sp.getBoolean("key_rate_should_show", true));
        // Five stars close the dialog only after a delay, so the looper runs 600 ms before the
        // check.
        TestSupport.run(600);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true, true), told);
        boolean store = false;
        // Drains every started activity, looking for a market intent for this package that is
        // pinned to Google Play.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            store |= "market://details?id=com.ss.baselib".equals(String.valueOf(i.getData()))
                    && "com.android.vending".equals(i.getPackage());
        }
        assertTrue(store);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void limits_refuseAndTellListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown twice: the game's form stops, the ad form allows a third.
        sp.putInt("key_rate_show_times", 2);
        assertFalse(RateDialogManager.showRateDialog(activity, told::add));
        assertTrue(RateDialogManager.showRateDialogForAd(activity, told::add));
        shown().dismiss();
        assertEquals(3, sp.getInt("key_rate_show_times", 0));
        // At 3 shows the ad form refuses as well.
        assertFalse(RateDialogManager.showRateDialogForAd(activity, told::add));
        // Within the hour of the last show.
        sp.putInt("key_rate_show_times", 0);
        // The count is back to 0, but the time of the show just made is still stored, so the
        // one-hour rule alone refuses.
        assertFalse(RateDialogManager.showRateDialogForAd(activity, told::add));
        sp.putLong("key_rate_pre_show_time", 0);
        // Turned off after a high rating.
        sp.putBoolean("key_rate_should_show", false);
        assertFalse(RateDialogManager.showRateDialog(activity, told::add));
        sp.putBoolean("key_rate_should_show", true);
        // No network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(RateDialogManager.showRateDialog(activity, told::add));
        shadowOf(cm).setActiveNetworkInfo(network);
        // No Google Play.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
        assertFalse(RateDialogManager.showRateDialog(activity, told::add));
        // No Unity activity for the game's call.
        BaseLibApp.setUnityContext(null);
        UnityTool.showRateDialog(told::add);
        TestSupport.run(50);
        // Seven refusals: the two from the show count, the hour rule, the prompts being turned
        // off, no network, no Google Play, and no Unity activity. The dismissed dialog added
        // nothing to the list.
        assertEquals(Arrays.asList(false, false, false, false, false, false, false), told);
        // The count is still 0, so none of the refused calls recorded a show.
        assertEquals(0, sp.getInt("key_rate_show_times", 0));
    }
}
