/*
 * Builds one Retrofit instance for offerwall requests on first call and hands the same instance
 * back on every later call. Creation is guarded by double-checked locking on the class. The OkHttp
 * client chains RetryInterceptor before HttpLoggingInterceptor, uses 15-second connect, read and
 * write timeouts, and bypasses any system proxy. The base URL is chosen by whether the app is
 * debuggable, and responses are converted by DecryptConverterFactory.
 */
package com.ss.baselib.base.offerwall.retrofit;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.net.http.converter.DecryptConverterFactory;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;
import com.ss.baselib.base.util.AppUtils;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class OfferwallRetrofit {
    /**
     * Volatile so that a thread skipping the lock at the first null check sees a fully built
     * instance, not a half-published one.
     */
    private static volatile Retrofit sPollfishRetrofit;
    private static final String BASE_POLLFISH_DEBUG = "http://203.0.113.10:8083";

    private static final String BASE_POLLFISH_RELEASE = "https://api.example";


    /**
     * 返回pollfish的Retrofit
     */
    public static Retrofit getOfferwallRetrofit() {
        // The unlocked check keeps the lock out of every call after creation. The second check
        // inside the lock stops a thread that waited on it from building a second instance.
        if (sPollfishRetrofit == null) {
                synchronized (OfferwallRetrofit.class) {
                    if (sPollfishRetrofit == null) {
                        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(new com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor(new RetryInterceptor.Builder()))
                                .addInterceptor(logInterceptor)
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .proxy(Proxy.NO_PROXY)
                                .build();
                        // The debuggable check runs only once, when the instance is built, so
                        // later calls keep whichever endpoint was picked first.
                        String baseUrl = BASE_POLLFISH_RELEASE;
                        if (AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
                            baseUrl = BASE_POLLFISH_DEBUG;
                        }
                        // The chosen constant goes through BaseRetrofit.baseUrl before Retrofit
                        // receives it.
                        sPollfishRetrofit = new Retrofit.Builder()
                                .baseUrl(BaseRetrofit.baseUrl(baseUrl))
                                .client(okHttpClient)
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .addConverterFactory(DecryptConverterFactory.create())
                                .build();
                    }

                }
            }

        return sPollfishRetrofit;
    }

}
