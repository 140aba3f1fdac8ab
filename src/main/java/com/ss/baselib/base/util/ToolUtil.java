package com.ss.baselib.base.util;

import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ToolUtil {

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .build();

    /**
     * Asks the time server off the main thread and stores its Date header as key_net_timestamp,
     * with the local time of the answer as key_local_timestamp (read by UnityTool.getNetTimeStamp).
     * A failed request keeps the stored values.
     */
    public static void getNetTime() {
        Request request = new Request.Builder().url(BaseRetrofit.getTimeUrl()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("net_time", "getNetTime failure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Date date = response.headers().getDate("Date");
                response.close();
                if (date == null) {
                    return;
                }
                SharedPreferencesDataManager.getInstance().putLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, date.getTime());
                SharedPreferencesDataManager.getInstance().putLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, System.currentTimeMillis());
                LogUtil.d("net_time", "net time: " + date.getTime());
            }
        });
    }
}
