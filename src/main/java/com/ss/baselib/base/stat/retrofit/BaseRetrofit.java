/*
 * Supplies lazily built, process-wide Retrofit instances for the statistics endpoint and for the
 * BASE_URL_RELEASE endpoint. Each instance is backed by its own OkHttp client, adapts calls to
 * RxJava, and decodes responses through DecryptConverterFactory. Each getter uses double-checked
 * locking on the class monitor over a volatile field, so the first caller builds the instance and
 * later callers reuse it. Every base URL passes through baseUrl, which lets the baselib.server
 * system property replace the built-in address.
 */
package com.ss.baselib.base.stat.retrofit;

import com.ss.baselib.base.net.http.converter.DecryptConverterFactory;
import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;

import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BaseRetrofit {

    private static final String BASE_CASHOUT_DEBUG = "http://cashout-debug.example";//调试服
    private static final String BASE_CASHOUT_RELEASE = "https://cashout.example";//正式服
    private static final String BASE_TIME_RELEASE = "http://www.baidu.com";//百度服务器
    private static final String BASE_URL_DEBUG = "http://debug.example";
    private static final String BASE_URL_RELEASE = "https://reward.example";

    /**
     * Volatile, like statisticsRetrofit, so that a thread reading it outside the lock in the
     * double-checked getters sees a fully built instance rather than a partly published one.
     */
    private static volatile Retrofit sLongRetrofit;
    private static volatile Retrofit sCashOutRetrofit;
    private static volatile Retrofit statisticsRetrofit;

    /**
     * Assigned only inside getStatisticsRetrofit; getLongRetrofit builds and keeps its own local
     * client instead.
     */
    private static OkHttpClient client;
    public static final String STATISTICS_URL_DEBUG = "http://debug.example:34043";
    public static final String STATISTICS_URL_RELEASE = "https://stat.example";

    /**
     * The base URL to use for a server: the system property baselib.server when set (the stand-in
     * server of stubs/), else the given url.
     */
    public static String baseUrl(String url) {
        // One property overrides every caller, so setting baselib.server sends statistics,
        // long-timeout and time requests to the same host; when it is unset,
        // baseUrl(STATISTICS_URL_RELEASE) returns STATISTICS_URL_RELEASE unchanged.
        return System.getProperty("baselib.server", url);
    }

    /**
     * The time server's URL, whose Date header ToolUtil.getNetTime reads.
     */
    public static String getTimeUrl() {
        return baseUrl(BASE_TIME_RELEASE);
    }

    public static Retrofit getStatisticsRetrofit() {
        // The first check runs without locking, which keeps the common path cheap once the
        // instance exists.
        if (statisticsRetrofit == null) {
            synchronized (BaseRetrofit.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building a client.
                if (statisticsRetrofit == null) {
                    //网络日志
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

                    // RetryInterceptor is added first, so it is the outer interceptor and every
                    // chain.proceed it makes passes through the logging interceptor. Timeouts are
                    // 15 seconds, and Proxy.NO_PROXY makes connections go direct, bypassing any
                    // system proxy.
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new RetryInterceptor(new RetryInterceptor.Builder()))
                            .addInterceptor(loggingInterceptor)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS)
                            .writeTimeout(15L, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .proxy(Proxy.NO_PROXY)
                            .build();
                    // Retrofit.baseUrl throws IllegalArgumentException if the string, including a
                    // baselib.server override, is not a valid HTTP URL; the exception escapes this
                    // getter and leaves statisticsRetrofit null, so the next call tries again.
                    statisticsRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl(STATISTICS_URL_RELEASE))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(DecryptConverterFactory.create())
                            .build();
                }
            }
        }
        return statisticsRetrofit;
    }

    /**
     * 获取长超时（60 秒）的 Retrofit
     *
     * @return retrofit
     */
    public static Retrofit getLongRetrofit() {
        if (sLongRetrofit == null) {
            synchronized (BaseRetrofit.class) {
                if (sLongRetrofit == null) {
                    //网络日志
                    new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
                    // Uses 60-second timeouts and no automatic connection retry, in contrast to
                    // the statistics client's 15 seconds with retry enabled.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(60L, TimeUnit.SECONDS)
                            .readTimeout(60L, TimeUnit.SECONDS)
                            .writeTimeout(60L, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .proxy(Proxy.NO_PROXY)
                            .build();
                    sLongRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl(BASE_URL_RELEASE))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(DecryptConverterFactory.create())
                            .build();
                }
            }
        }
        return sLongRetrofit;
    }

    // 创建SSLSocketFactory
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return ssfFactory;
    }


    private static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }



    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
