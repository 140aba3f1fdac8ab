/*
 * Checks a fresh install's first start by wiping what the test host's own start stored and calling
 * onCreate again, then polling until the gaid, start stats, shot config, Bigo host and IP country
 * have all arrived. The uuid is then rebuilt from the android id and the dash-free gaid, and
 * compared with the stored uuid, Crashlytics' user id and the mobile_id of each start stat.
 */
package com.ss.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.StatAppUtil;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLibAppTest {

    /** Job 1: the first start of a fresh install, with the stats held until the gaid is there. */
    @Test
    public void firstStartTurnsGaidIntoUuidSendsStatsAndFetchesConfigs() {
        BaseLibApp app = (BaseLibApp) RuntimeEnvironment.getApplication();
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        // The host's own start of this test runs first; then the install is made fresh again.
        StatWire.settle();
        sp.getSharedPreferences().edit().clear().commit();
        FirebaseAnalytics.userProperties.clear();
        // Clears the recorded sends, so stats(...) below sees only this start's stats.
        StatWire.start();

        app.onCreate();
        // Polls in 50 ms steps for up to 8 s; a timeout returns false and fails here.
        assertTrue(TestSupport.waitFor(() -> !StatWire.stats("get_gaid_result").isEmpty()
                && !StatWire.stats("install_days").isEmpty()
                && ShotConfigManager.isKeyExist() && !sp.getString("bigo_host_ru", "").isEmpty()
                && !sp.getString("key_ip_country_code", "").isEmpty(), 8000));

        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId().replace("-", "");
        String uuid = sp.getUUID();
        assertEquals(gaid, sp.getString("shot_gaid", null));
        // The uuid is the lowercase hex MD5 of the android id followed by the gaid, so always 32
        // characters.
        assertEquals(new String(Hex.encodeHex(DigestUtils.md5(StatAppUtil.getAndroidId(app) + gaid))), uuid);
        assertEquals(uuid, FirebaseCrashlytics.userId);
        for (String event : new String[]{"first_open_self", "app_start", "install_days"}) {
            assertEquals(event, uuid, StatWire.stats(event).get(0).get("mobile_id").getAsString());
        }
        // Install day 1, because the preferences were cleared just before this start.
        assertEquals("1", StatWire.stats("install_days").get(0).get("remark").getAsString());
        assertEquals("GetGAIDSuccess", StatWire.stats("get_gaid_result").get(0).get("remark").getAsString());
        assertEquals("1", FirebaseAnalytics.userProperties.get("app_version"));
        assertEquals(StatAppUtil.getSimCountry(app), FirebaseAnalytics.userProperties.get("country"));
        // The open counter counts up from the cleared state, so this start makes it 1.
        assertEquals(1, sp.getAppOpenTime());
        assertEquals("2", sp.getString("shot_agent_code", null));
        assertFalse(AdConfigManager.getInstance().isConfigOpen("shop_exit"));
        assertEquals("us", sp.getString("key_ip_country_code", null));
        assertEquals("America/New_York", sp.getString("key_timezone", null));
    }
}
