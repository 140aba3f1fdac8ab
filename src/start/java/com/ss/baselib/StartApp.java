package com.ss.baselib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import sg.bigo.ads.BigoAdSdk;

/**
 * The start: Robolectric, the Android host, creates BaseLibApp from the manifest; this class does
 * the rest of the host's part (launching the activities the app starts) and the game's one call at
 * the end of its loading, then prints what the app did. Run with `mvn test -Dtest=StartApp`; the
 * build starts the stand-in server and points baselib.server at it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // App start: gaid, stats, configs and the IP look-up run on pool threads.
        run(Duration.ofSeconds(3));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The other ad SDKs start 2.5 s after the launch.
        run(Duration.ofSeconds(4));

        System.out.println("== cold start: UnityTool.isLoadingFinish()");
        UnityTool.isLoadingFinish();
        run(Duration.ofSeconds(2));
        launchStartedActivity();

        System.out.println("== hot start: pause and resume");
        run(Duration.ofSeconds(2));
        main.pause().stop().restart().start().resume();
        run(Duration.ofSeconds(2));
        launchStartedActivity();

        System.out.println("== stored: uuid=" + SharedPreferencesDataManager.getInstance().getUUID()
                + " shot_level_config=" + SharedPreferencesDataManager.getInstance().getString("shot_level_config", null)
                + " shot_share_link=" + SharedPreferencesDataManager.getInstance().getString("shot_share_link", null)
                + " bigo_host_ru=" + SharedPreferencesDataManager.getInstance().getString("bigo_host_ru", null));
        System.out.println("== AppLovin loads " + AppLovinSdk.loads + ", shows " + AppLovinSdk.shows);
        System.out.println("== Bigo loads " + BigoAdSdk.loads + ", shows " + BigoAdSdk.shows);
        for (String[] message : UnityPlayer.messages) {
            System.out.println("== to Unity: " + String.join(" ", message));
        }
    }

    /** Launches, as Android would, the activity the app asked for, and lets it run. */
    private void launchStartedActivity() throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            System.out.println("== no activity started");
            return;
        }
        System.out.println("== started " + intent.getComponent().getShortClassName());
        ActivityController<OpenAdActivity> open = Robolectric.buildActivity(OpenAdActivity.class, intent).setup();
        run(Duration.ofSeconds(6));
        System.out.println("== open ad finishing: " + open.get().isFinishing());
    }

    /** Lets real time pass for the pool threads while the main looper's clock follows. */
    private static void run(Duration duration) throws InterruptedException {
        for (long i = 0; i < duration.toMillis() / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
