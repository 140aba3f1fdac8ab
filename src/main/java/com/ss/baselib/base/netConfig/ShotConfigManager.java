/*
 * Pulls the shot config from the stats server, writes each key/value pair into shared preferences,
 * then marks that a config exists. getShotConfigs enqueues the request. The callback stores keys
 * listed in BOOLEAN_KEYS as booleans and all other keys as strings, so each key must be read back
 * with the type it was written with, as getKeyConfiguredValue does. isKeyExist, isBonusShow and
 * getShareLink read stored values, giving false or "" before any fetch.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the shot config from the stats server and stores each value in preferences under its
 * own key, where UnityTool, UnityBaseTool and TenjinUtil read it.
 */
public class ShotConfigManager {
    /**
     * Set once a shot config has been stored.
     */
    private static final String KEY_SHOT_CONFIG_EXIST = "key_shot_config_exist";
    /**
     * Keys written with putBoolean. getKeyConfiguredValue checks this same list so that it reads
     * each key with the type it was written with.
     */
    private static final List<String> BOOLEAN_KEYS = Arrays.asList(
            "shot_bonus_show", "shot_cashout_tips", "shot_ad_tip", "tj_revenue_sw");
    private static volatile ShotConfigManager mInstance;

    public static ShotConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ShotConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ShotConfigManager();
                }
            }
        }
        return mInstance;
    }

    private ShotConfigManager() {
    }

    public void getShotConfigs() {
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).shotConfig(UserBean.getMobileParm())
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO dto = response.body();
                        if (dto == null || !ResponseUtil.isResponseSucc(dto)) {
                            LogUtil.e("shot", "getShotConfigs fail:" + (dto == null ? response.code() : dto.getCode()));
                            return;
                        }
                        // A null result stops here without setting the exists flag.
                        HashMap<String, List<ShotConfigDTO>> configs = ResponseUtil.getShotConfig(dto.getContent());
                        if (configs == null) {
                            return;
                        }
                        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
                        for (List<ShotConfigDTO> list : configs.values()) {
                            for (ShotConfigDTO item : list) {
                                if (BOOLEAN_KEYS.contains(item.getKey())) {
                                    // parseBoolean gives true only for "true" in any letter case;
                                    // "1", "yes" and null all become false.
                                    sp.putBoolean(item.getKey(), Boolean.parseBoolean(item.getValue()));
                                } else {
                                    // Other keys, such as shot_share_link, keep their text as
                                    // sent.
                                    sp.putString(item.getKey(), item.getValue());
                                }
                            }
                        }
                        // Set even when the answer held no entries, so it marks a successful fetch
                        // rather than any stored value.
                        sp.putBoolean(KEY_SHOT_CONFIG_EXIST, true);
                        LogUtil.d("shot", "getShotConfigs succ");
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        LogUtil.e("shot", "getShotConfigs onFailure");
                    }
                });
    }

    /**
     * Static, unlike the readers below, and false until the first successful fetch.
     */
    public static boolean isKeyExist() {
        return SharedPreferencesDataManager.getInstance().getBoolean(KEY_SHOT_CONFIG_EXIST, false);
    }

    /**
     * The stored value as text, "" when the key was never configured.
     */
    public String getKeyConfiguredValue(String key) {
        if (BOOLEAN_KEYS.contains(key)) {
            // Boolean keys come back as "true" or "false", never "". For example, an unfetched
            // shot_ad_tip gives "false".
            return String.valueOf(SharedPreferencesDataManager.getInstance().getBoolean(key, false));
        }
        return SharedPreferencesDataManager.getInstance().getString(key, "");
    }

    public boolean isBonusShow() {
        return SharedPreferencesDataManager.getInstance().getBoolean("shot_bonus_show", false);
    }

    public String getShareLink() {
        return SharedPreferencesDataManager.getInstance().getString("shot_share_link", "");
    }
}
