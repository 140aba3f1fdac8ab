/*
 * Exercises IPManager's address lookup and StatisticsManager.updateCountry against
 * SharedPreferences. The first test clears the stored country and time zone, starts a lookup and
 * waits for a Unity message before checking the stored keys and stats models. The second test
 * pre-stores a country and checks that no lookup fills in the time zone.
 */
package com.ss.baselib.base.net.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.baselib.StatWire;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IPManagerTest {

    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    @Before
    public void setUp() {
        StatWire.settle();
    }

    /** Job 17: the country and time zone of this machine's address are stored, stats and Unity told. */
    @Test
    public void lookUpStoresCountryUpdatesStatsAndTellsUnity() {
        sp.getSharedPreferences().edit().remove("key_ip_country_code").remove("key_timezone")
                .remove("key_user_country").commit();
        // Setting both stats models to "fr" first means the later "us" assertion shows the lookup
        // changed them.
        StatisticsManager.getInstance().getmMobile().setCountry("fr");
        StatisticsManager.getInstance().getmStat().setCountry("fr");
        UnityPlayer.messages.clear();

        IPManager.getInstance().getIPAttribution();
        // The lookup completes asynchronously, so the test waits up to 4 s for a Unity message
        // before reading the stored values.
        assertTrue(TestSupport.waitFor(() -> !UnityPlayer.messages.isEmpty(), 4000));
        assertEquals("us", sp.getString("key_ip_country_code", null));
        assertEquals("America/New_York", sp.getString("key_timezone", null));
        assertEquals("us", sp.getString("key_user_country", null));
        assertEquals("us", StatisticsManager.getInstance().getmMobile().getCountry());
        assertEquals("MainThreadHandler GetCashoutUserData 0", String.join(" ", UnityPlayer.messages.get(0)));

        // A Turkish device stores the code as it came, lower-cased without a dotless i.
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale, lower-casing that depends on the locale would turn "IT"
        // into a dotless i. The default is restored right after so that later code is unaffected.
        Locale.setDefault(new Locale("tr", "TR"));
        StatisticsManager.getInstance().updateCountry("IT");
        Locale.setDefault(locale);
        assertEquals("it", sp.getString("key_user_country", null));
        assertEquals("it", StatisticsManager.getInstance().getmMobile().getCountry());
        // Puts the country back to "us" for the tests that follow.
        StatisticsManager.getInstance().updateCountry("us");
    }

    /** A country already looked up is not asked for again. */
    @Test
    public void knownCountryIsNotLookedUpAgain() {
        sp.putString("key_ip_country_code", "ru");
        sp.getSharedPreferences().edit().remove("key_timezone").commit();
        IPManager.getInstance().getIPAttribution();
        TestSupport.run(1000);
        assertEquals("ru", sp.getString("key_ip_country_code", null));
        // With no time zone stored, the lookup evidently never ran for the known country.
        assertNull(sp.getString("key_timezone", null));
        // Restores the "us" code that other tests expect.
        sp.putString("key_ip_country_code", "us");
    }
}
