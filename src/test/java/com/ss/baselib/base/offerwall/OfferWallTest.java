/*
 * Tests the Pollfish survey flow and the offerwall reward through UnityTool, PollfishTool and
 * OfferWallManager, against a MainActivity. The fields gather what the close listener reports and
 * read SharedPreferences. setUp resets the Pollfish availability flags, the stored reward info and
 * the logged events, then waits 510 ms so that each test's first bridge call falls outside the 500
 * ms window. Tests wait 510 ms again between bridge calls for the same reason.
 */
package com.ss.baselib.base.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pollfish.Pollfish;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.offerwall.manager.OfferWallManager;
import com.ss.baselib.base.offerwall.netconfig.util.OffewallDtoUtil;
import com.ss.baselib.base.offerwall.pollfish.PollfishRequestRewardTool;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCloseListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 14 and 15: the Pollfish survey and the offerwall reward, with the request window. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
    private final List<String> told = new ArrayList<>();
    /**
     * Records each callback as a string, "isComplete:clickId" for a close and "noLoaded" when no
     * survey loaded, so that tests can compare the list in order.
     */
    private final PollfishCloseListener closeListener = new PollfishCloseListener() {
        @Override
        public void pollfishClose(boolean isComplete, String clickId) {
            told.add(isComplete + ":" + clickId);
        }

        @Override
        public void pollfishNoLoaded() {
            told.add("noLoaded");
        }
    };

    @Before
    public void setUp() {
        FirebaseAnalytics.events.clear();
        Pollfish.surveyAvailable = true;
        Pollfish.userEligible = true;
        OffewallDtoUtil.clearPollfishRewardInfo();
        // Calls to the game's Pollfish bridge closer than 500 ms apart are dropped.
        TestSupport.run(510);
    }

    @After
    public void tearDown() {
        Pollfish.surveyAvailable = true;
    }

    /**
     * Synchronizes on the shared event list because events may be added from other threads while
     * it is scanned.
     */
    private boolean logged(String event) {
        synchronized (FirebaseAnalytics.events) {
            return FirebaseAnalytics.events.stream().anyMatch(e -> e.getKey().equals(event));
        }
    }

    @Test
    public void showPollfish_completedCloseGivesClickId_notLoadedGivesNoLoaded() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestSupport.waitFor(Pollfish::isPollfishPresent, 8000));
        assertTrue(UnityTool.isPollfishReady());
        // The click id from the latest Pollfish init is the one a completed close is expected to
        // report.
        String clickId = Pollfish.inits.get(Pollfish.inits.size() - 1).clickId;
        UnityTool.showPollfish(true, "u1", closeListener);
        assertTrue(TestSupport.waitFor(() -> !told.isEmpty(), 2000));
        assertEquals(Arrays.asList("true:" + clickId), told);
        assertTrue(TestSupport.waitFor(() -> logged("pf_open") && logged("pf_complete"), 5000));

        // No survey to be had: a loading dialog, then pollfishNoLoaded after 3 s.
        Pollfish.surveyAvailable = false;
        TestSupport.run(510);
        UnityTool.showPollfish(true, "u1", closeListener);
        TestSupport.run(100);
        // The loading dialog is captured before the 3 s wait ends, then checked again after
        // noLoaded arrives to show it was dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(TestSupport.waitFor(() -> told.size() > 1, 4000));
        assertEquals("noLoaded", told.get(1));
        assertFalse(loading.isShowing());
    }

    /** A load that finds no UUID yet tries again until one is stored, with the activity given last. */
    @Test
    public void loadWithoutUuidRetriesWithLatestActivity() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.run(2100); // the launch's own load is done and past the 2 s gate
        String uuid = sp.getUUID();
        // An empty UUID leaves the reload without a user id, which is what makes it retry.
        sp.putString(SharedPreferencesDataManager.KEY_USER_UUID, "");
        // Resets the private static present flag of Pollfish through reflection before the reload.
        Field present = Pollfish.class.getDeclaredField("present");
        present.setAccessible(true);
        present.set(null, false);
        int inits = Pollfish.inits.size();
        PollfishTool.getInstance(main).reloadPollfish(false);
        TestSupport.run(1500);
        // The UUID is restored only after 1.5 s of retries. A new init must then appear within 3 s
        // and carry main, the activity created second.
        sp.putString(SharedPreferencesDataManager.KEY_USER_UUID, uuid);
        assertTrue(TestSupport.waitFor(() -> Pollfish.inits.size() > inits, 3000));
        Field activity = Pollfish.class.getDeclaredField("activity");
        activity.setAccessible(true);
        assertSame(main, activity.get(null));
    }

    /**
     * runRequestReward fetches and stores the reward id and value. Confirming then reports true,
     * clears the stored id and leaves no dialog showing.
     */
    @Test
    public void rewardIdFetchedStoredAndConfirmed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        OfferWallManager.getInstance().runRequestReward();
        assertTrue(TestSupport.waitFor(() -> !OffewallDtoUtil.getPollfishRewardValue().isEmpty(), 5000));
        assertEquals("pf-0001", OffewallDtoUtil.getPollfishRewardId());
        assertEquals("1.5", OffewallDtoUtil.getPollfishRewardValue());

        List<Boolean> confirmed = new ArrayList<>();
        UnityTool.pollfishRewardConfirm(true, confirmed::add);
        assertTrue(TestSupport.waitFor(() -> !confirmed.isEmpty(), 5000));
        assertEquals(Arrays.asList(true), confirmed);
        assertEquals("", OffewallDtoUtil.getPollfishRewardId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An unknown id is refused and kept. With the Unity context null, both a confirm and a survey
     * request fail at once: the confirm reports false and the survey closes with an empty click
     * id.
     */
    @Test
    public void confirmRefused_unknownIdKept_noActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Boolean> confirmed = new ArrayList<>();
        PollfishRequestRewardTool.setRewardId("pf-unknown");
        UnityTool.pollfishRewardConfirm(true, confirmed::add);
        assertTrue(TestSupport.waitFor(() -> !confirmed.isEmpty(), 5000));
        assertEquals("pf-unknown", OffewallDtoUtil.getPollfishRewardId());

        BaseLibApp.setUnityContext(null);
        TestSupport.run(510);
        UnityTool.pollfishRewardConfirm(true, confirmed::add);
        TestSupport.run(510);
        UnityTool.showPollfish(true, "u1", closeListener);
        TestSupport.run(50);
        assertEquals(Arrays.asList(false, false), confirmed);
        assertEquals(Arrays.asList("false:"), told);
    }
}
