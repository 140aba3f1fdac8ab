/*
 * Builds the encrypted device parameter string for requests. It serializes the Mobile object from
 * StatisticsManager to JSON with one shared Gson instance and encrypts it with DESUtils. A null
 * encryption result becomes an empty string.
 */
package com.ss.baselib.base.net;

import com.google.gson.Gson;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.Mobile;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

public class UserBean {

    private static Gson gson = new Gson();

    /**
     * 获取加密后的设备参数
     *
     * @return 加密失败时返回空字符串
     */
    public static String getMobileParm() {
        final Mobile mobile = StatisticsManager.getInstance().getmMobile();
        final String encrypt = DESUtils.encrypt(gson.toJson(mobile));
        return encrypt != null ? encrypt : "";
    }
    /**
     * Same as getMobileParm, but the campaign fields are first written onto the Mobile object
     * returned by getmMobile. Those fields are therefore part of the encrypted JSON.
     */
    public static String getCampaignMobileParm() {
        final Mobile mobile = StatisticsManager.getInstance().getmMobile();
        //组装广告Campaign数据
        getCampaign(mobile);

        final String encrypt = DESUtils.encrypt(gson.toJson(mobile));
        return encrypt != null ? encrypt : "";
    }

    //获取用户广告信息
    private static void getCampaign(Mobile mobile) {
        // The three values come from preferences under these keys and default to empty strings
        // when they were never saved.
        String adCampaign = SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
        String mediaSource = SharedPreferencesDataManager.getInstance().getString("shot_ms", "");
        String cpiPrice = SharedPreferencesDataManager.getInstance().getString("shot_cp", "");
        mobile.setAdCampaign(adCampaign);
        mobile.setMediaSource(mediaSource);
        mobile.setCpiPrice(cpiPrice);
    }
}
