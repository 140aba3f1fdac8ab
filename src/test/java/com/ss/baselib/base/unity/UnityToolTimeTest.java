/*
 * Checks UnityTool's server-based clock and UnityBaseTool's time-zone offsets. The net time is
 * kept as two stored values, the server time and the local time at which it was read.
 * getNetTimeStamp adds the local time passed since that reading, and offsets come from the zone
 * stored by setTimeZone.
 */
package com.ss.baselib.base.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.baselib.StatWire;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.ToolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UnityToolTimeTest {

    private static final long HOUR = 3_600_000L;
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    @Before
    public void setUp() {
        StatWire.settle();
    }

    /** Job 18: the time server's time is kept and advanced by the local clock. */
    @Test
    public void netTimeComesFromServerAndAdvancesWithLocalTime() {
        sp.getSharedPreferences().edit().remove(SharedPreferencesDataManager.KEY_NET_TIMESTAMP)
                .remove(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP).commit();
        // Nothing stored yet: the local time.
        assertTrue(Math.abs(UnityTool.getNetTimeStamp() - System.currentTimeMillis()) < 100);

        long asked = System.currentTimeMillis();
        ToolUtil.getNetTime();
        // The local time is stored second.
        assertTrue(TestSupport.waitFor(() -> sp.getLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, -1) > 0, 3000));
        long net = sp.getLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, -1);
        // The server time arrives in whole seconds and lies within 3 s of when it was asked for.
        assertEquals(0, net % 1000);
        assertTrue(Math.abs(net - asked) < 3000);
        assertTrue(sp.getLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, -1) >= asked);

        sp.putLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, 1_000_000L);
        sp.putLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, System.currentTimeMillis() - 500);
        // A stored net time of 1,000,000 read 500 ms ago gives about 1,000,500; the extra second
        // allows for time the test itself takes.
        long now = UnityTool.getNetTimeStamp();
        assertTrue(now >= 1_000_500L && now < 1_001_500L);
    }

    /** The stored zone gives the offset, daylight saving included; an unknown zone gives GMT. */
    @Test
    public void timeZoneOffsetsFollowTheStoredZone() {
        // Two fixed instants, one in northern winter and one in summer, so that daylight saving
        // shows in the offset.
        long january = 1_704_067_200_000L;
        long july = 1_719_792_000_000L;
        UnityBaseTool.setTimeZone("America/New_York");
        assertEquals("America/New_York", UnityBaseTool.getTimeZone());
        assertEquals(-5 * HOUR, UnityBaseTool.getOffset(january));
        assertEquals(-4 * HOUR, UnityBaseTool.getOffset(july));
        // getLocalTimeStamp adds the offset, here the summer instant minus 4 hours.
        assertEquals(july - 4 * HOUR, UnityTool.getLocalTimeStamp(july));

        // An unknown ID gives an offset of 0, so the local time equals the instant.
        UnityBaseTool.setTimeZone("Nowhere/Atlantis");
        assertEquals(0, UnityBaseTool.getOffset(july));
        assertEquals(january, UnityTool.getLocalTimeStamp(january));

        // With no stored zone, the device's default ID is reported.
        sp.getSharedPreferences().edit().remove("key_timezone").commit();
        assertEquals(TimeZone.getDefault().getID(), UnityBaseTool.getTimeZone());
    }
}
