/*
 * Checks the getters UnityBaseTool offers the game, which read device data and values kept in
 * SharedPreferencesDataManager, and the Mobile JSON that bundles them. A second test covers how
 * UnityTool.setUserCost stores what the game passes. The first test writes known attribution,
 * country and first-open values before reading, and writes the country and first-open time back at
 * the end, since the preferences outlast a test.
 */
package com.ss.baselib.base.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.StatWire;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.StatAppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnityBaseToolTest {

    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    @Before
    public void setUp() {
        StatWire.settle();
    }

    /** Job 23: what the game reads about the device and the user, and the Mobile JSON. */
    @Test
    public void gameReadsDeviceAndUserInfo() {
        // Saved so the real first-open time can be written back at the end.
        long firstOpen = sp.getLong("key_first_open_time", -1);
        sp.putString("shot_ms", "applovin");
        sp.putString("shot_adc", "Spring Launch");
        sp.putString("shot_ad_set_id", "set_1");
        sp.putString("shot_ad_creavive_id", "video_a");
        sp.putString("key_user_country", "de");
        // Two days and one hour before now, which installDays reports as 3 below.
        sp.putLong("key_first_open_time", System.currentTimeMillis() - 2 * 86_400_000L - 3_600_000L);

        assertEquals(1, UnityBaseTool.appVersion());
        assertEquals("1.0", UnityBaseTool.appVersionName());
        assertFalse(UnityBaseTool.mobileId().isEmpty());
        // mobileId is the uuid stored under key_user_uuid.
        assertEquals(sp.getString("key_user_uuid", null), UnityBaseTool.mobileId());
        assertEquals(sp.getString("shot_gaid", ""), UnityBaseTool.gaid());
        assertEquals("applovin", UnityBaseTool.mediaSource());
        assertEquals("Spring Launch", UnityBaseTool.adCampaign());
        assertEquals("set_1", UnityBaseTool.adSet());
        assertEquals("video_a", UnityBaseTool.adCreativeId());
        assertEquals(Locale.getDefault().getLanguage(), UnityBaseTool.lang());
        assertEquals(3, UnityBaseTool.installDays());
        assertEquals("de", UnityBaseTool.country());

        // The Mobile JSON carries the same values the single getters return.
        JsonObject mobile = JsonParser.parseString(UnityBaseTool.getMobileJson()).getAsJsonObject();
        assertEquals(UnityBaseTool.mobileId(), mobile.get("mobile_id").getAsString());
        assertEquals("applovin", mobile.get("media_source").getAsString());
        assertEquals("Spring Launch", mobile.get("ad_campaign").getAsString());
        assertEquals(3, mobile.get("install_days").getAsInt());

        // Without a stored country the SIM's (or the locale's) is used.
        sp.getSharedPreferences().edit().remove("key_user_country").commit();
        assertEquals(StatAppUtil.getSimCountry(RuntimeEnvironment.getApplication()), UnityBaseTool.country());
        sp.putString("key_user_country", "us");
        sp.putLong("key_first_open_time", firstOpen);
    }

    /** Job 22: the user's cost, exchange rate and counts are stored as the game gives them. */
    @Test
    public void userCostIsStored() {
        // Cost and rate stay the strings the game passed, so 12.50 keeps its trailing zero; the
        // two counts are stored as ints.
        UnityTool.setUserCost("12.50", "0.92", 3, 4);
        assertEquals("12.50", sp.getString(SharedPreferencesDataManager.KEY_USER_COST, null));
        assertEquals("0.92", sp.getString(SharedPreferencesDataManager.KEY_USER_EXCHANGE_RATE, null));
        assertEquals(3, sp.getInt(SharedPreferencesDataManager.KEY_USER_AFC, 0));
        assertEquals(4, sp.getInt(SharedPreferencesDataManager.KEY_USER_OFC, 0));
    }
}
