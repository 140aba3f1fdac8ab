/*
 * Connects the Tenjin SDK and collects install attribution from two sources, then forwards ad
 * revenue to the SDK. initTenjin starts the SDK and requests attribution. The first non-empty
 * result is persisted as received and handed to CampaignManager, unless a shot_adc channel is
 * already stored. getCampaignByServer separately polls the app's own match endpoint every five
 * seconds for up to one minute. A parsed server result and the expiry of that minute both call
 * uploadAttributionStat. The static tenjinInstance set by initTenjin is shared with the revenue
 * methods, which reach the SDK only after init and only while tj_revenue_sw is not false.
 */
package com.ss.baselib.base.tenjin;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoConst;
import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.tenjin.net.TenjinInstallDTO;
import com.ss.baselib.base.tenjin.net.TenjinService;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenjinUtil {
    private static final String TENJIN_API_KEY_META_NAME = "TenjinApiKey";
    private static TenjinSDK tenjinInstance;
    /**
     * Counts attribution attempts across the delayed retries and is never reset, so once it
     * reaches MAX_RETRY_TIME every later call stops at the timeout stat.
     */
    private static int retryTime;
    private static int MAX_RETRY_TIME = 5;
    /**
     * Timestamp taken at SDK init; checkGetCampaignTime subtracts it to give the callbackTime
     * latency.
     */
    private static long currenTime;
    private static long currManualTime;
    /**
     * Deadline for server polling, fixed one minute after the first getCampaignByServer call.
     */
    private static long delayManualTile;
    TenjinSDK mInstance;
    /**
     * Written by the SDK success callback and read by uploadAttributionStat on other threads,
     * hence volatile.
     */
    private static volatile long callbackTime;
    private static volatile Map<String, String> callbackData;


    public static void initTenjin() {
        String apiKey = AppUtils.getAppMetaDataString(AppUtils.getAppContext(), TENJIN_API_KEY_META_NAME);
        if (TextUtils.isEmpty(apiKey)) return;
        if (ShotConfigManager.isKeyExist()){
            currenTime = System.currentTimeMillis();
            tenjinInstance = TenjinSDK.getInstance(AppUtils.getAppContext(), apiKey);
            tenjinInstance.connect();
            StatisticsManager.getInstance().updateTenjinAnalyticsId(tenjinInstance.getAnalyticsInstallationId());
            StatisticsManager.setStatWithInfo("tenjin_init");
            // The first attribution request goes out right after connect; later attempts come only
            // from the 8 s retry in the success callback.
            getTenjinAttribution(tenjinInstance);
        }
    }


    private static void getTenjinAttribution(final TenjinSDK instance) {
        // Once any non-empty attribution has been received, this persisted flag blocks further
        // requests, including on later launches.
        boolean isCallback = SharedPreferencesDataManager.getInstance().getBoolean("is_get_tenjin_callback", false);
        if (isCallback) return;
        if (instance == null) return;

        // With MAX_RETRY_TIME at 5, calls 1 to 4 reach the SDK, and the fifth call only logs
        // tenjin_get_attribution_fail_timeout with "5".
        retryTime = retryTime + 1;
        if (retryTime >= MAX_RETRY_TIME){
            StatisticsManager.setStatWithInfo("tenjin_get_attribution_fail_timeout", String.valueOf(retryTime));
            return;
        }
        try {
            instance.getAttributionInfo(new AttributionInfoCallback() {
                @Override
                public void onSuccess(final Map<String, String> data) {
                    LogUtil.d("tenjin", "getDeeplink succ:" + (data.size()));
                    // An empty map means no attribution yet, so the request is retried after 8 s,
                    // and each retry uses up one count.
                    if (data.isEmpty()) {
                        TaskManager.execThreadPoolTaskDelay(new Runnable() {
                            @Override
                            public void run() {
                                getTenjinAttribution(instance);
                            }
                        }, 8 * 1000L);
                        return;
                    }

                    // The flag is set before the shot_adc check, so even when a channel is already
                    // stored no further attribution request is made.
                    SharedPreferencesDataManager.getInstance().putBoolean("is_get_tenjin_callback", true);
                    String shotChannel = SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
                    StatisticsManager.setStatWithInfo("tenjin_get_attribution_success", null, String.valueOf(SharedPreferencesDataManager.getInstance().getAppOpenTime()), String.valueOf(retryTime));
                    if (!TextUtils.isEmpty(shotChannel))return;
                    CampaignManager.INSTANCE.getCampaign(data);
                    // Elapsed milliseconds since initTenjin; e.g. init at 1000 and callback at
                    // 4500 gives 3500.
                    callbackTime = checkGetCampaignTime();
                    callbackData = data;

                    // The map is serialised and reported on the thread pool after 100 ms rather
                    // than inside the SDK callback.
                    TaskManager.execThreadPoolTaskDelay(() -> {
                        StatisticsManager.setStatWithInfo("tenjin_get_deeplink_success", "  data:" + com.alibaba.fastjson.JSONObject.toJSONString(data));
                    }, 100L);
                }
            });
        }catch (Exception e){
            StatisticsManager.setStatWithInfo("tenjin_get_error", e.toString());
            e.printStackTrace();
        }

    }


    /**
     * The persisted key_is_upload_attribution flag (default true) limits the
     * attribution_collection stat to one send. Synchronization keeps that true even if a server
     * result and the polling deadline arrive together. It reports callbackData and callbackTime
     * from the SDK callback. It sends nothing for users CampaignManager does not count as
     * buy-channel.
     */
    private synchronized static void uploadAttributionStat(){
        boolean isBuyChannelUser = CampaignManager.INSTANCE.isBuyChannelUser(callbackData);
        boolean isUploadAttribute = SharedPreferencesDataManager.getInstance().getBoolean("key_is_upload_attribution", true);
        if (isBuyChannelUser && isUploadAttribute){
            SharedPreferencesDataManager.getInstance().putBoolean("key_is_upload_attribution", false);
            StatisticsManager.setStatWithInfo("attribution_collection", "tenjin", null, com.alibaba.fastjson.JSONObject.toJSONString(callbackData), callbackTime + "", null);

        }
    }

    private static long checkGetCampaignTime(){
        return System.currentTimeMillis() - currenTime;
    }

    public static void getCampaignByServer(){
        boolean isGetServerCampaign = SharedPreferencesDataManager.getInstance().getBoolean("is_get_server_campaign", false);
        if (isGetServerCampaign)return;
        // The first call fixes the one-minute window; e.g. a first call at t=0 sets the deadline
        // to 60000, and a retry at t=61000 stops polling and only uploads the stat.
        if (currManualTime == 0L){
            currManualTime = System.currentTimeMillis();
            delayManualTile = currManualTime + 1L * 60 * 1000;
        }
        currManualTime = System.currentTimeMillis();
        if (currManualTime >= delayManualTile){
            uploadAttributionStat();
            return;
        }
        TenjinService tenjinService = BaseRetrofit.getStatisticsRetrofit().create(TenjinService.class);
        String gaid = SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
        // The query uses UserBean's campaign mobile parameters and the stored shot_gaid, which is
        // empty if none was saved.
        Call<ResponseDTO> call = tenjinService.getAttribution(UserBean.getCampaignMobileParm(), gaid);
        call.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // Non-200 responses, unsuccessful DTOs and onFailure all retry after 5 s until the
                // window closes.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    LogUtil.e("tenjin", "onResponse fail");
                    getServerCampaignDelay();
                    return;
                }
                LogUtil.e("tenjin", "onResponse success");
                ResponseDTO dto = response.body();
                // A 200 with no body ends polling with neither a retry nor a stat.
                if (dto == null)return;
                if (dto.isSuccess()) {
                    LogUtil.e("tenjin", "onResponse phare success :20000");
                    String content = dto.getContent();
                    LogUtil.e("tenjin", dto.getContent());
                    TenjinInstallDTO tenjinInstallDTO = ResponseUtil.getTenjinConfig(content);
                    extractServerCampaign(tenjinInstallDTO);
                }else {
                    getServerCampaignDelay();
                    LogUtil.e("tenjin", "onResponse phare failure:" + dto.getCode());
                }
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable e) {
                LogUtil.e("attribution_collection", "fail");
                getServerCampaignDelay();
            }
        }) ;
    }

    private static void extractServerCampaign(TenjinInstallDTO tenjinInstallDTO) {
        // Content that does not parse into a DTO is retried like a failed request.
        if (tenjinInstallDTO == null){
            getServerCampaignDelay();
            return;
        }
        LogUtil.e("tenjin", tenjinInstallDTO.toString());
        CampaignManager.INSTANCE.getServerCampaign(tenjinInstallDTO);
        uploadAttributionStat();
    }

    public static void getServerCampaignDelay(){
        TaskManager.execThreadPoolTaskDelay(new Runnable() {
            @Override
            public void run() {
                getCampaignByServer();
            }
        }, 5 * 1000L);
    }

    public static void sendRevenuePaidByMax(MaxAd ad) {
        // Each revenue method is gated by tj_revenue_sw and sends nothing to the SDK before
        // initTenjin sets tenjinInstance.
        if(!isSendRevenuePaid()) {
            return;
        }
        LogUtil.d("tenjin", "sendRevenuePaidByMax");

        if (tenjinInstance != null) {
            if (ad != null) {
                StatisticsManager.setStatWithInfo("tenjin_revenue", ad.getNetworkName(), "max");
            }
            // A null ad still reaches the SDK; only the stat is skipped.
            tenjinInstance.eventAdImpressionAppLovin(ad);
        }
    }

    public static void sendRevenuePaidByAdmob(Object adValue,
                                              Object adInfo) {
        if(!isSendRevenuePaid()) {
            return;
        }
        LogUtil.d("tenjin", "sendRevenuePaidByAdmob:" + adValue);

        if (tenjinInstance != null) {
            StatisticsManager.setStatWithInfo("tenjin_revenue", "admob");
            tenjinInstance.eventAdImpressionAdMob(adValue, adInfo);
        }
    }

    /**
     * A single reused object, so each Bigo call overwrites publisher_revenue before sending.
     */
    private static JSONObject bigoRevenueJO;

    /**
     * 检测服务端是否开启 Tenjin 广告收益上报, 默认开启
     */
    private static boolean isSendRevenuePaid() {
        // Defaults to true if the preference is missing or reading it throws.
        boolean ret = true;
        try {
            SharedPreferencesDataManager config = SharedPreferencesDataManager.getInstance();
            ret = config.getBoolean("tj_revenue_sw", true);
        } catch (Throwable e) {}

        return ret;
    }
    public static void sendRevenuePaidByBigo(double revenue) {
        if(!isSendRevenuePaid()) {
            return;
        }
        LogUtil.d("tenjin", "sendRevenuePaidByBigo:" + revenue);

        if (bigoRevenueJO == null) {
            bigoRevenueJO = new org.json.JSONObject();
        }
        try {
            bigoRevenueJO.put("publisher_revenue", revenue);
            LogUtil.d("tenjin", "sendRevenuePaidByBigo adValue:" + bigoRevenueJO.getDouble("publisher_revenue"));
        } catch (JSONException e) {
            // org.json rejects NaN or infinite doubles with JSONException, which is rethrown
            // unchecked to the caller.
            throw new RuntimeException(e);
        }

        if (tenjinInstance != null) {
            StatisticsManager.setStatWithInfo("tenjin_revenue", "bigo");
            // Sends the network name from BigoConst together with the JSON, which holds only the
            // revenue.
            tenjinInstance.eventAdImpression(BigoConst.INSTANCE.getNETWORK(), bigoRevenueJO);
        }
    }
}
