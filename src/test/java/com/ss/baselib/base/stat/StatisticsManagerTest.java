/*
 * Drives stats events through UnityBaseTool and StatisticsManager, then checks what StatWire
 * records as reaching the stats server and what FirebaseAnalytics logs. The tests share
 * process-wide state: StatisticsManager.canStat gates sending, StatWire keeps its record of sends
 * and any forced failures, and FirebaseAnalytics.events collects every logged event. Because of
 * this, each test looks events up by a name no other test uses. setUp lets pending work settle
 * before recording starts, and tearDown reopens the gate and drops forced failures, so a test that
 * closes or breaks sending cannot affect the next one.
 */
package com.ss.baselib.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.StatWire;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityBaseTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Before
    public void setUp() {
        // A gaid fetch of the host's start must not release the queue here.
        StatWire.settle();
        StatWire.start();
    }

    @After
    public void tearDown() {
        // eventsHeldWhileGaidPendingAreSentAfter closes the gate, and reopening it here keeps a
        // failed assertion from leaving later tests' events held.
        StatisticsManager.canStat.set(true);
        // Undoes the failures that failedSendIsRetriedWithinItsBudget asks for, with no event
        // named and a count of 0.
        StatWire.fail(null, 0);
    }

    /** Job 10: a game event reaches the stats server, with the Mobile DES-encrypted, and Firebase. */
    @Test
    public void gameEventReachesServerAndFirebase() {
        UnityBaseTool.statEvent("level_win", "group_7", "{\"level\":3}", "android");
        // waitFor returns false if the event has not reached the server within 3 s, so the test
        // fails instead of hanging.
        assertTrue(StatWire.waitFor("level_win", 3000));

        String uuid = SharedPreferencesDataManager.getInstance().getUUID();
        JsonObject stat = StatWire.stats("level_win").get(0);
        assertEquals("group_7", stat.get("location").getAsString());
        assertEquals("{\"level\":3}", stat.get("remark").getAsString());
        assertEquals("android", stat.get("remark2").getAsString());
        assertEquals(uuid, stat.get("mobile_id").getAsString());
        String url = null;
        // Each record is a URL and a body. The loop keeps the URL of the last send whose body
        // names level_win, so url stays null if none did, and it walks an array copy of the shared
        // record.
        for (String[] sent : StatWire.received.toArray(new String[0][])) {
            url = sent[1].contains("\"event\":\"level_win\"") ? sent[0] : url;
        }
        // The mobile query parameter is DES-encrypted JSON, and decrypted it must carry the same
        // mobile_id as the body and the app's package name.
        JsonObject mobile = JsonParser.parseString(
                DESUtils.decrypt(HttpUrl.get(url).queryParameter("mobile"))).getAsJsonObject();
        assertEquals(uuid, mobile.get("mobile_id").getAsString());
        assertEquals("com.ss.baselib", mobile.get("package_name").getAsString());

        // Firebase must get the same location and remark that the server got.
        Bundle params = firebase("level_win");
        assertEquals("group_7", params.getString("location"));
        assertEquals("{\"level\":3}", params.getString("remark"));
    }

    /** While the gaid is pending, events are queued with their own values and sent once after. */
    @Test
    public void eventsHeldWhileGaidPendingAreSentAfter() {
        // With the gate closed, both calls are queued rather than sent; held_two uses the overload
        // that also takes an entrance.
        StatisticsManager.canStat.set(false);
        StatisticsManager.setStatWithInfo("held_one", "r1");
        StatisticsManager.setStatWithInfo("held_two", "entrance_2", "r2");
        TestSupport.run(500);
        // Half a second later neither event has been attempted nor logged to Firebase, so holding
        // covers both outputs.
        assertEquals(0, StatWire.attempts("held_one") + StatWire.attempts("held_two"));
        assertEquals(0, count("held_one"));

        StatisticsManager.canStat.set(true);
        // Called twice so that the second call must find nothing left to send, which the single
        // stat per event below confirms.
        StatisticsManager.uploadDelayedEvent();
        StatisticsManager.uploadDelayedEvent();
        assertTrue(StatWire.waitFor("held_one", 3000) && StatWire.waitFor("held_two", 3000));
        // Extra time lets any duplicate send arrive before the counts are taken.
        TestSupport.run(300);
        assertEquals(1, StatWire.stats("held_one").size());
        assertEquals("r1", StatWire.stats("held_one").get(0).get("remark").getAsString());
        JsonObject two = StatWire.stats("held_two").get(0);
        assertEquals("r2", two.get("remark").getAsString());
        assertEquals("entrance_2", two.get("entrance").getAsString());
        // Firebase logs each held event once, only after release.
        assertEquals(1, count("held_one"));
        assertEquals(1, count("held_two"));
    }

    /** A failed send is sent again, three sends at most, and Firebase hears of the event once. */
    @Test
    public void failedSendIsRetriedWithinItsBudget() {
        // One send is the first attempt and RetryInterceptor's three more.
        StatWire.fail("retry_once", 4);
        // With 4 forced failures, the first send spends all four of its attempts and a second send
        // succeeds on its first, giving 5 attempts.
        StatisticsManager.setStatWithInfo("retry_once");
        assertTrue(StatWire.waitFor("retry_once", 3000));
        assertEquals(5, StatWire.attempts("retry_once"));

        // 100 failures outlast every attempt: three sends of four attempts each make the 12
        // counted below, and no stat is stored.
        StatWire.fail("retry_never", 100);
        StatisticsManager.setStatWithInfo("retry_never");
        TestSupport.run(1000);
        assertEquals(0, StatWire.stats("retry_never").size());
        assertEquals(12, StatWire.attempts("retry_never"));
        // Firebase hears of each event once, however many sends the server needed.
        assertEquals(1, count("retry_once"));
        assertEquals(1, count("retry_never"));
    }

    /**
     * Counts the Firebase events with this name over an array copy of the shared list.
     */
    private static int count(String event) {
        int count = 0;
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.events.toArray(new Map.Entry[0])) {
            count += e.getKey().equals(event) ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the parameters of the last Firebase event with this name, or null when none was
     * logged.
     */
    private static Bundle firebase(String event) {
        Bundle found = null;
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.events.toArray(new Map.Entry[0])) {
            found = e.getKey().equals(event) ? e.getValue() : found;
        }
        return found;
    }
}
