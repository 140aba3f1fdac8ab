/*
 * Checks UnityTool's server calls for email and feedback, its reading of the server config, and
 * its sharing and vibrating. The network calls answer later, so their results are gathered in told
 * and awaited with awaitTold. The config test empties the stored values first, so only a fresh
 * ShotConfigManager fetch can fill them. Share and vibrate are checked through Robolectric's
 * shadows of the activity and the system vibrator.
 */
package com.ss.baselib.base.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 12, 13, 19, 20 and 21: UnityTool's calls to the server, its config, share and vibrate. */
@RunWith(RobolectricTestRunner.class)
public class UnityToolServiceTest {
    /**
     * Results reported by the callbacks, in arrival order.
     */
    private final List<Boolean> told = new ArrayList<>();

    /**
     * Waits up to 5 s for at least count results, failing the test if they do not come.
     */
    private void awaitTold(int count) {
        assertTrue(TestSupport.waitFor(() -> told.size() >= count, 5000));
    }

    @Test
    public void email_reachesServer() {
        UnityTool.email("The level 3 reward did not arrive", told::add);
        awaitTold(1);
        assertEquals(Arrays.asList(true), told);
    }

    @Test
    public void feedback_reachesServer() {
        UnityTool.feedback("Great game", told::add);
        awaitTold(1);
        assertEquals(Arrays.asList(true), told);
    }

    @Test
    public void emptyText_isRefused() {
        // Each empty text still gets an answer of false, and awaiting after each call keeps the
        // two answers in order.
        UnityTool.email("", told::add);
        awaitTold(1);
        UnityTool.feedback("", told::add);
        awaitTold(2);
        assertEquals(Arrays.asList(false, false), told);
    }

    @Test
    public void serverConfig_readByTheGame() {
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        // With the stored values and flags emptied, the waitFor below passes only after the fetch
        // has written new ones.
        for (String key : new String[]{"shot_level_config", "shot_ad_prob_config", "shot_share_link"}) {
            sp.putString(key, "");
        }
        sp.putBoolean("shot_cashout_tips", false);
        sp.putBoolean("shot_bonus_show", false);
        ShotConfigManager.getInstance().getShotConfigs();
        assertTrue(TestSupport.waitFor(() -> !UnityTool.levelConfig().isEmpty() && !UnityTool.AdProbConfig().isEmpty()
                && !UnityTool.getShareLink().isEmpty() && UnityTool.cashoutTipsSwitch() && UnityBaseTool.isBonusShow(), 5000));
        // Configs come back exactly as stored, the level and ad-probability ones as JSON text.
        assertEquals("[{\"level\":1,\"target\":10},{\"level\":2,\"target\":25}]", UnityTool.levelConfig());
        assertEquals("{\"inter\":0.5,\"reward\":1.0}", UnityTool.AdProbConfig());
        // getKeyConfiguredValue returns config entries as strings, booleans included.
        assertEquals("100", UnityTool.getKeyConfiguredValue("daily_bonus"));
        assertEquals("false", UnityTool.getKeyConfiguredValue("shot_ad_tip"));
        assertEquals("https://play.google.com/store/apps/details?id=com.ss.baselib", UnityTool.getShareLink());
        // A key the config never had.
        assertEquals("", UnityTool.getKeyConfiguredValue("no_such_key"));
    }

    @Test
    public void shareApp_startsChooserFromUnityActivity() {
        // Without a Unity activity the share is dropped and nothing is started.
        BaseLibApp.setUnityContext(null);
        UnityTool.shareApp("dropped");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityTool.shareApp("Play with me");
        // The chooser is read from the activity's shadow, so it must be started from that
        // activity, wrapping a plain-text SEND intent with the given text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibrate_25ms() {
        UnityTool.vibrate();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow records both that vibrating started and its 25 ms length.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
    }
}
