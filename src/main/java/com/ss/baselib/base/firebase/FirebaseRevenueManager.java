/*
 * Reports each ad revenue callback to Firebase Analytics as three separate events. The three
 * events are a standard ad_impression event, a per-impression Ad_Impression_Revenue event, and a
 * cumulative Total_Ads_Revenue_001 event. The cumulative event is driven by a running total kept
 * as a decimal string in SharedPreferencesDataManager under TaichiTroasCacheDoubleStr. That total
 * is sent once it reaches TaichiTroasLimit and is then reset to zero. Every event is logged with
 * the app context from AppUtils and with the currency USD.
 */
package com.ss.baselib.base.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.math.BigDecimal;

public class FirebaseRevenueManager {
    private static final String TAG = "FirebaseRevenueManager";

    //单次广告展示收益事件
    private static final String AD_IMPRESSION_REVENUE = "Ad_Impression_Revenue";
    //累计广告收益事件
    private static final String TOTAL_ADS_REVENUE_001 = "Total_Ads_Revenue_001";


    public static final String UserTotalRevenue = "UserTotalRevenue";

    /**
     * 累计收益达到该值后上报一次累计收益事件
     */
    public static final float TaichiTroasLimit = 0.01f;

    /**
     * Preference key for the running revenue total that has not yet been reported; it is stored as
     * a string so BigDecimal can read it back exactly.
     */
    public static final String TaichiTroasCacheDoubleStr = "TaichiTroasCacheDoubleStr";

    /**
     * 广告收益回调中调用，将收益上报到 Firebase
     */
    public static void addAdRevenue(String platform, String adNetwork, String adFormat, String adUnitName, double adRevenue, boolean isInterstitial) {
        // The cumulative update runs first, but the three reports do not depend on each other; a
        // failure in the cumulative step is swallowed inside it and does not stop the two
        // impression events.
        LogUtil.d(TAG, "adRevenue:" + adRevenue);
        //累计收益，达到阈值后上报
        addTaichiTroasRevenue(adRevenue);
        //单次展示收益上报
        addImpressionRevenue(adNetwork, adFormat, adRevenue);
        //ad_impression 事件上报
        addImpressionARORevenue(platform, adNetwork, adFormat, adUnitName, adRevenue);
    }

    /**
     * 上报 ad_impression 事件
     */
    private static void addImpressionARORevenue(String platform, String adNetwork, String adFormat, String adUnitName, double adRevenue) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, platform);
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, adNetwork);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitName);
        params.putDouble(FirebaseAnalytics.Param.VALUE, adRevenue);
        // The revenue passed in is always labelled USD; no currency conversion is done here.
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");//"USD" : dollar
        LogUtil.d(TAG,
                "statisticad_impression: revenue = " + adRevenue + ", platform = " + platform + ", adNetwork = " + adNetwork + ", adFormat = " + adFormat + ", adUnitId = " + adUnitName);
        // FirebaseAnalytics.Event.AD_IMPRESSION is Firebase's predefined ad impression event, so
        // the parameter names above follow its standard keys.
        FirebaseAnalytics.getInstance(AppUtils.getAppContext()).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    /**
     * 累计收益，达到阈值后上报并清零，否则保存累计值
     */
    private static void addTaichiTroasRevenue(double adRevenue) {
        try {
            // A missing preference defaults to "0", so the first impression starts the total from
            // zero.
            String sValue = SharedPreferencesDataManager.getInstance().getString(TaichiTroasCacheDoubleStr, "0");
            // The sum is done in BigDecimal so repeated small amounts do not pick up double
            // rounding drift. Example: cached "0.004" plus 0.007 gives 0.011, which reaches 0.01
            // and is reported. Cached "0.003" plus 0.004 gives 0.007, which is stored as "0.007".
            BigDecimal currentTaichiTroasCacheDouble = new BigDecimal(sValue).add(BigDecimal.valueOf(adRevenue));
            if (currentTaichiTroasCacheDouble.doubleValue() >= TaichiTroasLimit) {
                // The whole accumulated amount, not only this impression, is sent, narrowed to
                // float and then widened back to double in the bundle.
                LogTaichiTroasFirebaseAdRevenueEvent(currentTaichiTroasCacheDouble.floatValue());
                SharedPreferencesDataManager.getInstance().putString(TaichiTroasCacheDoubleStr, "0");
            } else {
                // Below the threshold nothing is sent; the new sum is written back so the next
                // impression continues from it.
                SharedPreferencesDataManager.getInstance().putString(TaichiTroasCacheDoubleStr, currentTaichiTroasCacheDouble.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 上报累计收益事件
     */
    private static void LogTaichiTroasFirebaseAdRevenueEvent(float value) {
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics.getInstance(AppUtils.getAppContext()).logEvent(TOTAL_ADS_REVENUE_001, params);
        LogUtil.d(TAG, "TOTAL_ADS_REVENUE_001 key:" + TOTAL_ADS_REVENUE_001 + " value:" + value);
    }

    /**
     * 上报单次展示收益事件
     */
    private static void addImpressionRevenue(String adNetwork, String adFormat, double adRevenue) {
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, adRevenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // Custom parameter names are used here instead of the Firebase AD_SOURCE and AD_FORMAT
        // keys used by the ad_impression event.
        params.putString("adNetwork", adNetwork);
        params.putString("adFormat", adFormat);
        FirebaseAnalytics.getInstance(AppUtils.getAppContext()).logEvent(AD_IMPRESSION_REVENUE, params);
        //日志输出
        LogUtil.d(TAG, "statisticAd_Impression_Revenue: revenue = " + adRevenue + ", adNetwork = " + adNetwork + ", adFormat = " + adFormat);
    }
}
