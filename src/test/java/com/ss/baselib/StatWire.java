package com.ss.baselib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * What the stats client sends to the stand-in server and what the server answers, read from the
 * client's own logging interceptor turned to BODY. It can also make chosen sends fail, as a lost
 * connection would.
 */
public final class StatWire extends Handler {

    /** {url, body} of every stat the server answered with 200. */
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<>());
    /** The body of every stat send attempt. */
    public static final List<String> attempts = Collections.synchronizedList(new ArrayList<>());

    private static final ThreadLocal<String[]> pending = new ThreadLocal<>();
    private static volatile String failMarker;
    private static int failCount;

    /** Clears the records and starts listening to the stats client. */
    public static void start() {
        received.clear();
        attempts.clear();
        fail(null, 0);
        Logger logger = Logger.getLogger(OkHttpClient.class.getName());
        for (Handler handler : logger.getHandlers()) {
            if (handler.getClass().getName().equals(StatWire.class.getName())) {
                logger.removeHandler(handler);
            }
        }
        logger.addHandler(new StatWire());
        logger.setUseParentHandlers(false);
        OkHttpClient client = (OkHttpClient) BaseRetrofit.getStatisticsRetrofit().callFactory();
        for (Interceptor interceptor : client.interceptors()) {
            if (interceptor instanceof HttpLoggingInterceptor) {
                ((HttpLoggingInterceptor) interceptor).setLevel(HttpLoggingInterceptor.Level.BODY);
            }
        }
    }

    /** Lets the calls of the host's own start of this test (gaid, IP look-up, net time, configs) finish. */
    public static void settle() {
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        TestSupport.waitFor(() -> StatisticsManager.canStat.get() && !sp.getString("key_ip_country_code", "").isEmpty()
                && sp.getLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, -1) > 0, 5000);
        TestSupport.run(300);
    }

    /** Makes the next count send attempts of the event fail with an IOException. */
    public static synchronized void fail(String event, int count) {
        failMarker = event == null ? null : "\"event\":\"" + event + "\"";
        failCount = count;
    }

    /** The received stats of the event, as JSON. */
    public static List<JsonObject> stats(String event) {
        List<JsonObject> stats = new ArrayList<>();
        for (String[] sent : received.toArray(new String[0][])) {
            JsonObject stat = JsonParser.parseString(sent[1]).getAsJsonObject();
            if (event.equals(stat.get("event").getAsString())) {
                stats.add(stat);
            }
        }
        return stats;
    }

    public static int attempts(String event) {
        int count = 0;
        for (String body : attempts.toArray(new String[0])) {
            count += body.contains("\"event\":\"" + event + "\"") ? 1 : 0;
        }
        return count;
    }

    public static boolean waitFor(String event, long millis) {
        return TestSupport.waitFor(() -> !stats(event).isEmpty(), millis);
    }

    @Override
    public void publish(LogRecord record) {
        String line = record.getMessage();
        String[] call = pending.get();
        if (line.startsWith("--> ") && !line.startsWith("--> END")) {
            pending.set(line.contains("/rest/v1/stat?") ? new String[]{line.substring(line.indexOf(' ', 4) + 1), null} : null);
        } else if (call != null && call[1] == null && line.startsWith("{")) {
            call[1] = line;
            attempts.add(line);
            synchronized (StatWire.class) {
                if (failMarker != null && line.contains(failMarker) && failCount-- > 0) {
                    StatWire.<RuntimeException>sneakyThrow(new IOException("stat send failed"));
                }
            }
        } else if (call != null && call[1] != null && line.startsWith("<-- 200")) {
            received.add(call);
            pending.remove();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
