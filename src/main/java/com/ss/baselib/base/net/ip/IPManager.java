/*
 * Looks up the country and timezone of the device's public IP once through ip-api and caches them
 * in preferences. A lazily built singleton owns a Retrofit client with retry, logging, 15-second
 * timeouts and no proxy. getIPAttribution returns at once when a country code is already cached.
 * Otherwise it sends an async request. On a successful reply it stores the lowercased country code
 * and the timezone and, in non-debuggable builds, updates StatisticsManager. It then schedules a
 * message asking Unity for cash-out user data.
 */
package com.ss.baselib.base.net.ip;

import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.net.http.converter.DecryptConverterFactory;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class IPManager {
    public static final String API_KEY = "YOUR_IP_API_KEY";
    public static final String IP_API_COM = "https://pro.ip-api.com/";
    private static OkHttpClient client;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IPManager mInstance = null;

    public static IPManager getInstance() {
        if (mInstance == null) {
            synchronized (IPManager.class) {
                if (mInstance == null) {
                    mInstance = new IPManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Built once under the class lock by getIPRetrofit and shared by all callers.
     */
    private static volatile Retrofit ipRetrofit;

    private static Retrofit mIPRetrofit;

    private static Retrofit getIPRetrofit() {
        if (ipRetrofit == null) {
            synchronized (IPManager.class) {
                if (ipRetrofit == null) {

                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // RetryInterceptor runs before the logging interceptor, and the client also
                    // retries on connection failures.
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new RetryInterceptor(new RetryInterceptor.Builder()))
                            .addInterceptor(loggingInterceptor)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .proxy(Proxy.NO_PROXY)
                            .build();

                    ipRetrofit = new Retrofit.Builder()
                            .baseUrl(BaseRetrofit.baseUrl(IP_API_COM))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(DecryptConverterFactory.create())
                            .build();
                }
            }
        }
        return ipRetrofit;
    }

    private IPManager() {
        // The private constructor runs only through getInstance, so the shared Retrofit is ready
        // before any request.
        mIPRetrofit = getIPRetrofit();
    }

    /**
     * Holds the last successful response body; it is overwritten on each response.
     */
    private IPBean currentIPBean;

    /**
     * 获取ip归属信息并缓存，已缓存国家码时不再请求
     */
    public void getIPAttribution() {
        String countryCode = com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager.getInstance().getString
                ("key_ip_country_code", "");

        // Once a country code is cached, no further request is sent. A failed or rejected lookup
        // saves nothing, so the next call tries again.
        if (!TextUtils.isEmpty(countryCode))
            return;

        try {
            // enqueue runs the request asynchronously, so this method returns before the country
            // code is stored. The catch covers only failures while building or enqueuing the call.
            mIPRetrofit.create(IPService.class).getCurrentIPAttribution(API_KEY).enqueue(new Callback<IPBean>() {
                @Override
                public void onResponse(Call<IPBean> call, Response<IPBean> response) {

                    // Any status other than 200 is logged and ignored, including other 2xx codes.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        LogUtil.d("user_ip", "onResponse false");
                        return;
                    }
                    LogUtil.d("user_ip", "onResponse success");
                    currentIPBean = response.body();

                    if (currentIPBean == null)
                        return;
                    // The body can parse and still report a non-success status; in that case it is
                    // only logged.
                    if ("success".equals(currentIPBean.getStatus())) {
                        // Locale.ROOT keeps lowercasing independent of the device language, so
                        // "TR" always becomes "tr".
                        com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager.getInstance().putString("key_ip_country_code", currentIPBean.getCountryCode().toLowerCase(Locale.ROOT));
                        com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager.getInstance().putString("key_timezone", currentIPBean.getTimezone());
                        if (!AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
                            StatisticsManager.getInstance().updateCountry(currentIPBean.getCountryCode().toLowerCase(Locale.ROOT));
                        }
                        // 通知Unity获取提现用户数据，UUID为空时延迟更久
                        TaskManager.execThreadPoolTaskDelay(() -> {
                            UnityPlayer.UnitySendMessage("MainThreadHandler", "GetCashoutUserData", "0");
                        }, SharedPreferencesDataManager.getInstance().getUUID().isEmpty() ? 2000 : 100);
                        LogUtil.d("user_ip", "onResponse phare success");
                        LogUtil.d("user_ip", currentIPBean.toString());

                    } else {
                        LogUtil.d("user_ip", "onResponse phare failure:" + currentIPBean.toString());
                    }
                }

                @Override
                public void onFailure(Call<IPBean> call, Throwable t) {
                    // A network or parse failure is only logged; nothing is cached.
                    LogUtil.d("user_ip", "onResponse phare failure:" + t.toString());

                }
            });
        } catch (Exception e) {
        }
    }

}
