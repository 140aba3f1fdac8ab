/*
 * Exercises small helpers, one per test: KotUtilKt's scheduling functions, MessengerHandler, the
 * game's player-prefs reader, Env's paths, Pollfish's request limits, UserBean's encrypted Mobile
 * parameter and DecryptConverterFactory. Time-based checks move the main looper's clock with idle
 * and TestSupport.run rather than waiting in real time. Work on other threads reports into a
 * blocking queue that take reads with a timeout. The Kotlin functions take Function0 blocks, which
 * f builds from Java lambdas, and the Pollfish test writes its stored times and counts directly to
 * set up each case.
 */
package com.ss.baselib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.TestSupport;
import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.net.http.annotation.Decrypt;
import com.ss.baselib.base.net.http.converter.DecryptConverterFactory;
import com.ss.baselib.base.offerwall.netconfig.util.OffewallDtoUtil;
import com.ss.baselib.base.offerwall.pollfish.PollfishRequestRewardTool;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.GameSharedPreferencesDataManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.MessengerHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Job 27: the small helpers, each doing what its code says. */
@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void kotUtilRunsBlocksWhereAndWhenItSays() throws Exception {
        // Under Robolectric the test runs on the main looper's thread, so a block reporting true
        // for equality ran on the main thread.
        Thread main = Thread.currentThread();
        BlockingQueue<Object> ran = new LinkedBlockingQueue<>();
        // The block has not run after 90 ms of looper time, has run by 110 ms, and ran on the main
        // thread.
        KotUtilKt.uiDelayed(100, f(() -> ran.add(Thread.currentThread() == main)));
        idle(90);
        assertTrue(ran.isEmpty());
        idle(20);
        assertEquals(true, ran.poll());

        // Background posts run in order on one thread other than the main one.
        KotUtilKt.backgroundPost(f(() -> ran.add(Thread.currentThread())));
        KotUtilKt.backgroundPost(f(() -> ran.add(Thread.currentThread())));
        // Both posts report the same background thread, and it is not the main one.
        Object bg = take(ran);
        assertNotEquals(main, bg);
        assertEquals(bg, take(ran));
        // Delays count on the app's clock, which the main looper's idling moves.
        KotUtilKt.backgroundDelayed(200, f(() -> ran.add(Thread.currentThread())));
        TestSupport.run(150);
        assertTrue(ran.isEmpty());
        // After 150 ms it has not run; it then runs on that same background thread.
        assertTrue(TestSupport.waitFor(() -> ran.poll() == bg, 1000));

        // Concurrent posts run side by side: each waits for the other.
        CyclicBarrier both = new CyclicBarrier(2);
        Runnable meet = () -> {
            try {
                // await returns an arrival index of 0 or more only if both blocks reach the
                // barrier within 2 s. Run one after the other, the first would time out and add
                // false.
                ran.add(both.await(2, TimeUnit.SECONDS) >= 0);
            } catch (Exception e) {
                ran.add(false);
            }
        };
        KotUtilKt.multiThreadPost(f(meet));
        KotUtilKt.multiThreadPost(f(meet));
        assertEquals(Arrays.asList(true, true), Arrays.asList(take(ran), take(ran)));
        KotUtilKt.multiThreadDelayed(200, f(() -> ran.add(Thread.currentThread())));
        TestSupport.run(150);
        assertTrue(ran.isEmpty());
        TestSupport.waitFor(() -> !ran.isEmpty(), 1000);
        // The delayed multi-thread block runs on a thread other than the background posts' thread.
        assertNotEquals(bg, take(ran));
        KotUtilKt.newThreadNow(f(() -> ran.add(Thread.currentThread().getPriority())));
        // newThreadNow starts its thread at maximum priority.
        assertEquals(Thread.MAX_PRIORITY, take(ran));
    }

    @Test
    public void messengerHandlerOnlyMarksTheMessengerInited() {
        MessengerHandler handler = new MessengerHandler(Looper.getMainLooper());
        // Message 1 leaves the flag false; only message 0 sets getCurrentMoney to true.
        handler.sendEmptyMessage(1);
        idle(0);
        assertFalse(handler.getCurrentMoney());
        handler.sendEmptyMessage(0);
        idle(0);
        assertTrue(handler.getCurrentMoney());
    }

    @Test
    public void gamePrefsReadTheGamesPlayerPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The game's player prefs live in this file, with CurrentMoney stored as a float.
        context.getSharedPreferences("com.ss.baselib.v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putFloat("CurrentMoney", 12.5f).commit();
        GameSharedPreferencesDataManager prefs = GameSharedPreferencesDataManager.getInstance();
        assertEquals(12.5f, prefs.getCurrCount(), 0);
        // Null keys and null strings are ignored.
        prefs.putString("name", "a");
        prefs.putString("name", null);
        prefs.putInt(null, 3);
        // The second put left a in place, and the null-key read falls back to the default 7.
        assertEquals("a", prefs.getString("name", null));
        assertEquals(7, prefs.getInt(null, 7));
    }

    @Test
    public void envMovesEveryDirToTheNewRoot() {
        String root = Environment.getExternalStorageDirectory().toString();
        // APP_FILE ends with a slash and the sub-paths add their own, hence the double slash after
        // the move.
        assertEquals(root + "/palmreader/", Env.INSTANCE.getAPP_FILE());
        Env.INSTANCE.updateFilePathConfig("/sd2");
        assertEquals("/sd2/palmreader/", Env.INSTANCE.getAPP_FILE());
        assertEquals("/sd2/palmreader//cache/image/", Env.INSTANCE.getIMAGES_DIR());
        assertEquals("/sd2/palmreader//cache/pdf/", Env.INSTANCE.getPDF_DIR());
    }

    @Test
    public void pollfishRequestWindowAndAttempts() {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        OffewallDtoUtil.clearPollfishRewardInfo(); // an empty id blocks nothing
        prefs.putLong("pollfish_complete_time", 0);
        prefs.putInt("pollfish_request_times", 0);
        // With no completion time and no attempts left, nothing may be requested.
        assertFalse(PollfishRequestRewardTool.isNotExpire());
        // Opening the app grants one attempt, which the first check uses; the second check is
        // refused.
        PollfishRequestRewardTool.appOpenPollfishRequestTime();
        assertTrue(PollfishRequestRewardTool.isNotExpire());
        assertFalse(PollfishRequestRewardTool.isNotExpire());

        // Inside the 10 minutes after completion every request passes, counting down the 20.
        PollfishRequestRewardTool.savePollfishCompleteTime();
        // Even a 21st request passes inside the window, so the count does not limit requests
        // there.
        for (int i = 0; i < 21; i++) {
            assertTrue(PollfishRequestRewardTool.isNotExpire());
        }
        // Past the window only the attempts left count.
        prefs.putLong("pollfish_complete_time", System.currentTimeMillis() - 10 * 60 * 1000 - 1000);
        prefs.putInt("pollfish_request_times", 1);
        assertTrue(PollfishRequestRewardTool.isNotExpire());
        assertFalse(PollfishRequestRewardTool.isNotExpire());
        // A reward waiting for confirmation blocks any further request.
        PollfishRequestRewardTool.savePollfishCompleteTime();
        // A reward id waiting for confirmation refuses the request even inside the window.
        PollfishRequestRewardTool.setRewardId("r1");
        assertFalse(PollfishRequestRewardTool.isNotExpire());
        // Cleared again so no reward id is left for later code.
        OffewallDtoUtil.clearPollfishRewardInfo();
    }

    @Test
    public void userBeanEncryptsTheMobileWithTheCampaign() {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        prefs.putString("shot_adc", "camp1");
        prefs.putString("shot_ms", "net1");
        // The campaign, network and price stored here appear in the decrypted JSON as ad_campaign,
        // media_source and cpi_price.
        prefs.putString("shot_cp", "0.5");
        JsonObject mobile = JsonParser.parseString(DESUtils.decrypt(UserBean.getCampaignMobileParm())).getAsJsonObject();
        assertEquals("com.ss.baselib", mobile.get("package_name").getAsString());
        assertEquals("camp1 net1 0.5", mobile.get("ad_campaign").getAsString() + " "
                + mobile.get("media_source").getAsString() + " " + mobile.get("cpi_price").getAsString());
        // getMobileParm is DES-encrypted the same way and also carries the package name.
        assertEquals("com.ss.baselib", JsonParser.parseString(DESUtils.decrypt(UserBean.getMobileParm()))
                .getAsJsonObject().get("package_name").getAsString());
    }

    /**
     * Two endpoints: one whose reply the converter must decrypt with the annotated key, and one
     * left plain.
     */
    interface Api {
        @Decrypt("k3y-test!")
        @POST("secret")
        Call<Map<String, String>> secret(@Body Map<String, String> body);

        @GET("plain")
        Call<Map<String, String>> plain();
    }

    @Test
    public void decryptConverterDecryptsWithTheAnnotatedKey() throws Exception {
        String[] sent = {null};
        // Answers every call without a server. The reply JSON echoes the request path, and for a
        // request with a body the interceptor records the content type and body and encrypts the
        // reply.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String json = "{\"a\":\"" + request.url().encodedPath() + "\"}";
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                sent[0] = request.body().contentType() + " " + buffer.readUtf8();
                // The annotated key is nine characters long, but the reply is encrypted with only
                // its first eight, so the converter must cut the key the same way for this to
                // decrypt.
                json = des(json, "k3y-test");
            }
            return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.get("text/plain"), json)).build();
        }).build();
        Api api = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(DecryptConverterFactory.create()).build().create(Api.class);
        // The POST comes back decrypted to its path, and its body went out as UTF-8 JSON.
        assertEquals("/secret", api.secret(Collections.singletonMap("k", "v")).execute().body().get("a"));
        assertEquals("application/json; charset=UTF-8 {\"k\":\"v\"}", sent[0]);
        // The GET has no body, so its reply stays plain JSON and is parsed without decryption.
        assertEquals("/plain", api.plain().execute().body().get("a"));
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the key, as the server would encrypt. */
    private static String des(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Arrays.copyOf pads a key shorter than 8 bytes with zeros, and the cipher text is
            // returned as URL-safe Base64.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(), 8), "DES"));
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps a Runnable as the Kotlin Function0 returning Unit that KotUtilKt's functions take.
     */
    private static Function0<Unit> f(Runnable r) {
        return () -> {
            r.run();
            return Unit.INSTANCE;
        };
    }

    private static Object take(BlockingQueue<Object> q) throws InterruptedException {
        // Waits up to 3 s and fails the test instead of returning null.
        Object o = q.poll(3, TimeUnit.SECONDS);
        assertTrue(o != null);
        return o;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
