/*
 * Asks the stats server which ad platform to use and saves one value from the answer.
 * adPlatformSelect enqueues the request. On success the callback decrypts the content and parses
 * it as a JSON object. When the object holds the bigo_host_ru key, its value is stored as a string
 * in shared preferences under the same key. Failures are only logged.
 */
package com.ss.baselib.base.netConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the ad platform selection and stores the Bigo host rules that BigoAdUtil reads.
 */
public class AdManager {
    /**
     * Used both as the JSON field name and as the preferences key.
     */
    private static final String KEY_BIGO_HOST_RU = "bigo_host_ru";
    private static volatile AdManager mInstance;

    public static AdManager getInstance() {
        if (mInstance == null) {
            synchronized (AdManager.class) {
                if (mInstance == null) {
                    mInstance = new AdManager();
                }
            }
        }
        return mInstance;
    }

    private AdManager() {
    }

    public void adPlatformSelect() {
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).adPlatformSelect(UserBean.getMobileParm())
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO dto = response.body();
                        if (dto == null || !ResponseUtil.isResponseSucc(dto)) {
                            LogUtil.e("ad_platform", "adPlatformSelect fail:" + (dto == null ? response.code() : dto.getCode()));
                            return;
                        }
                        // When decryption gives null, nothing is parsed or stored, but success is
                        // still logged.
                        String json = ResponseUtil.decryptResponse(dto.getContent());
                        // Decrypted text that is not valid JSON makes fromJson throw inside the
                        // callback.
                        JsonObject select = json == null ? null : new Gson().fromJson(json, JsonObject.class);
                        // A primitive value such as true or 1 is stored as the text "true" or "1".
                        if (select != null && select.has(KEY_BIGO_HOST_RU)) {
                            SharedPreferencesDataManager.getInstance()
                                    .putString(KEY_BIGO_HOST_RU, select.get(KEY_BIGO_HOST_RU).getAsString());
                        }
                        LogUtil.d("ad_platform", "adPlatformSelect succ");
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        LogUtil.e("ad_platform", "adPlatformSelect onFailure");
                    }
                });
    }
}
