/*
 * Checks how TenjinUtil and CampaignManager turn Tenjin's attribution data and the server's
 * campaign look-up into several outputs: stored shot_* preferences, Firebase user properties and
 * events, Unity messages and an attribution stat. TenjinSDK.attribution holds the data Tenjin
 * hands back, while CampaignManager.INSTANCE.getCampaign applies one such map directly. setUp
 * resets TenjinUtil's static state by reflection and clears the stored keys and captured outputs,
 * so one test's results cannot leak into another. Order matters in the first two tests: the
 * attribution stat follows the server's match only when Tenjin's data came first.
 */
package com.ss.baselib.base.tenjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.StatWire;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.tenjin.android.TenjinSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Job 16: attribution from Tenjin and the server, with the network names and length limit. */
@RunWith(RobolectricTestRunner.class)
public class TenjinUtilTest {
    /**
     * A gaid the server's campaign look-up matches; once it is stored, the look-up stores the
     * creative id video_a.
     */
    private static final String MATCHED_GAID = "38400000-8cf0-11bd-b23e-10b96e40000d";
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // The attempt count, the server's one-minute window and Tenjin's data are kept per process.
        for (String name : new String[]{"retryTime", "currManualTime", "callbackData"}) {
            Field f = TenjinUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            // The casts to Object stop the nested ternary from promoting 0 to long, which would
            // hand retryTime a Long instead of the Integer set here and make Field.set throw.
            f.set(null, name.equals("retryTime") ? (Object) 0 : name.equals("currManualTime") ? (Object) 0L : null);
        }
        // Wait for the app's own gaid, which would overwrite shot_gaid.
        assertTrue(TestSupport.waitFor(() -> StatisticsManager.canStat.get(), 5000));
        // Every stored attribution key starts empty, so each value asserted below was written
        // during this test.
        for (String key : new String[]{"shot_ms", "shot_adc", "shot_ad_campaign_id", "shot_ad_creavive_id", "shot_gaid"}) {
            sp.putString(key, "");
        }
        // Neither Tenjin nor the server counts as answered yet, and an attribution upload is still
        // due.
        sp.putBoolean("is_get_tenjin_callback", false);
        sp.putBoolean("is_get_server_campaign", false);
        sp.putBoolean("key_is_upload_attribution", true);
        FirebaseAnalytics.events.clear();
        UnityPlayer.messages.clear();
        TenjinSDK.attribution.clear();
    }

    @After
    public void tearDown() {
        TenjinSDK.attribution.clear();
        // Ends the server look-ups still pending.
        sp.putBoolean("is_get_server_campaign", true);
    }

    /**
     * Builds a map shaped like Tenjin's attribution data; site_id is fixed so that ad_site_id can
     * be checked.
     */
    private Map<String, String> attribution(String network, String campaign, String campaignId) {
        Map<String, String> data = new HashMap<>();
        data.put("ad_network", network);
        data.put("campaign_name", campaign);
        data.put("campaign_id", campaignId);
        data.put("site_id", "site_7");
        return data;
    }

    @Test
    public void tenjinAttribution_thenServerMatch() {
        // The server config must be stored before Tenjin's data is applied.
        assertTrue(TestSupport.waitFor(ShotConfigManager::isKeyExist, 5000));
        TenjinSDK.attribution.putAll(attribution("applovin", "Spring Launch", "1001"));
        TenjinUtil.initTenjin();
        TestSupport.run(50);
        // The network applovin is stored under its display name, and Firebase gets the same name
        // as media_source.
        assertEquals("AppLovin - Android", sp.getString("shot_ms", ""));
        assertEquals("Spring Launch", sp.getString("shot_adc", ""));
        assertEquals("1001", sp.getString("shot_ad_campaign_id", ""));
        assertEquals("AppLovin - Android", FirebaseAnalytics.userProperties.get("media_source"));
        assertEquals("site_7", FirebaseAnalytics.userProperties.get("ad_site_id"));
        // The game is told isBonusShow 0 through a UnityPlayer message to MainThreadHandler.
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> Arrays.equals(new String[]{"MainThreadHandler", "isBonusShow", "0"}, m)));

        StatWire.start();
        sp.putString("shot_gaid", MATCHED_GAID);
        // With Tenjin's data already in, the server's match completes attribution: the creative id
        // is stored, attribution_collection is logged with entrance tenjin, the upload flag is
        // cleared, and the stat's plan carries the Tenjin campaign name.
        TenjinUtil.getCampaignByServer();
        assertTrue(TestSupport.waitFor(() -> sp.getString("shot_ad_creavive_id", "").equals("video_a"), 5000));
        assertTrue(TestSupport.waitFor(() -> FirebaseAnalytics.events.stream().anyMatch(e ->
                e.getKey().equals("attribution_collection") && "tenjin".equals(e.getValue().getString("entrance"))), 5000));
        assertFalse(sp.getBoolean("key_is_upload_attribution", true));
        assertTrue(StatWire.waitFor("attribution_collection", 5000));
        assertTrue(StatWire.stats("attribution_collection").get(0).get("plan").getAsString().contains("Spring Launch"));
    }

    @Test
    public void serverMatchBeforeTenjinData_storedWithoutAttributionStat() {
        // Here the server answers first. Its creative id is still stored, but the upload flag
        // stays set and no attribution_collection is logged, because no Tenjin data is there yet.
        sp.putString("shot_gaid", MATCHED_GAID);
        TenjinUtil.getCampaignByServer();
        assertTrue(TestSupport.waitFor(() -> sp.getString("shot_ad_creavive_id", "").equals("video_a"), 5000));
        // A short wait gives any event the match could trigger time to arrive before the negative
        // checks.
        TestSupport.run(100);
        assertTrue(sp.getBoolean("key_is_upload_attribution", false));
        assertFalse(FirebaseAnalytics.events.stream().anyMatch(e -> e.getKey().equals("attribution_collection")));
    }

    @Test
    public void networkNames() {
        // applifier is stored as UnityAds - Android.
        CampaignManager.INSTANCE.getCampaign(attribution("applifier", "U1", "1"));
        assertEquals("UnityAds - Android", sp.getString("shot_ms", ""));
        // The stored campaign drops the trailing (v2), while Firebase's ad_campaign keeps the full
        // name.
        CampaignManager.INSTANCE.getCampaign(attribution("tiktok", "Summer Sale (v2)", "2"));
        assertEquals("ByteDance Global - Android", sp.getString("shot_ms", ""));
        assertEquals("Summer Sale", sp.getString("shot_adc", ""));
        assertEquals("Summer Sale (v2)", FirebaseAnalytics.userProperties.get("ad_campaign"));
        // For mintegral, the campaign name is also stored as the ad set id.
        CampaignManager.INSTANCE.getCampaign(attribution("mintegral", "M1", "3"));
        assertEquals("MIntegral - Android", sp.getString("shot_ms", ""));
        assertEquals("M1", sp.getString("shot_ad_set_id", ""));
        // ironsource gets no display name and is stored as given.
        CampaignManager.INSTANCE.getCampaign(attribution("ironsource", "I1", "4"));
        assertEquals("ironsource", sp.getString("shot_ms", ""));
    }

    @Test
    public void organicKept_andIdsOver100CharsNotStored() {
        CampaignManager.INSTANCE.getCampaign(attribution("applovin", "A1", "1001"));
        // An Organic result after a paid one leaves the paid network and campaign in place.
        CampaignManager.INSTANCE.getCampaign(attribution("Organic", "O1", "9"));
        assertEquals("AppLovin - Android", sp.getString("shot_ms", ""));
        assertEquals("A1", sp.getString("shot_adc", ""));
        // id100 is 100 characters of '7'. A 101-character campaign id is refused, leaving 1001
        // stored, while exactly 100 characters is accepted.
        String id100 = new String(new char[100]).replace('\0', '7');
        CampaignManager.INSTANCE.getCampaign(attribution("applovin", "A1", id100 + "7"));
        assertEquals("1001", sp.getString("shot_ad_campaign_id", ""));
        CampaignManager.INSTANCE.getCampaign(attribution("applovin", "A1", id100));
        assertEquals(id100, sp.getString("shot_ad_campaign_id", ""));
    }
}
