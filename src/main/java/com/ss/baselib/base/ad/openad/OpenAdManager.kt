/*
 * Coordinates open ads across Admob and the platforms behind OtherOpenAdTool, through one lazily
 * created instance. Admob is preferred while its ad is ready and its stored show count is below
 * ADMOB_MAX_TIMES; otherwise OtherOpenAdTool chooses. startShowAdInLaunch or showAdAtMainPage
 * triggers the cold-start ad, and showHotOpenAdForMainStart triggers the hot one. Results reach
 * openAdListener through checkColdOpenAd, showOpenAdResult and closeOpenAd, while isColdStart,
 * isHotStart and lastCloseAdTime carry state between these calls.
 */
package com.ss.baselib.base.ad.openad

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.AdmobAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.common.interf.AdPlatform
import com.ss.baselib.base.ad.common.interf.AdType
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import kotlin.LazyThreadSafetyMode

/**
 * 开屏广告管理
 */
class OpenAdManager : DefaultLifecycleObserver {

    val TAG = "OpenAdManager"

    /**
     * Set from outside. While it is true, a missing ad ends the launch with close(false), and
     * checkColdOpenAd may report a loaded Admob ad; endLanchActivity clears it.
     */
    var isColdStart = false
    /**
     * Stays false until the first showHotOpenAdForMainStart call, which only sets it, so the first
     * main-page start never shows a hot ad.
     */
    var isHotStart = false
    var isShowingAdmobCold = false

    /**
     * Set by startShowAdInLaunch, so that showAdAtMainPage does not schedule a second cold ad.
     */
    var hasShowAdAtLaunchPage = false  //是否在启动页显示广告
    var openAdListener: OpenAdListener? = null//开屏广告的回调

    //上次关闭广告的时间
    private var lastCloseAdTime = 0L

    fun isAdReady(): Boolean {
        // Ready if any other platform's open ad is ready, or the Admob open ad is ready under its
        // count cap, as getAdShowType chooses. The other tools are checked first, so their flags
        // are always fresh.
        return OtherOpenAdTool.INSTANCE.hasAdReady() || (AdmobAdUtil.isAdReady(AdType.OPEN) && SharedPreferencesDataManager.getAdmobOpenAdTimes() < ADMOB_MAX_TIMES)
    }

    //检查admob是否需要在冷启动的时候直接响应广告回调
    fun checkColdOpenAd(isAdmob: Boolean, isSuccess: Boolean) {
        // Reports loadAdEnd(true) only during a cold start, for a successful Admob load, with a
        // listener attached and the Admob count below the cap; every other case is ignored.
        if (!isColdStart)
            return
        if (isAdmob && isSuccess) {
            if (openAdListener == null) return
            if (SharedPreferencesDataManager.getAdmobOpenAdTimes() < ADMOB_MAX_TIMES) {
                isShowingAdmobCold = true
                openAdListener?.loadAdEnd(true)
            }
        }
    }

    //获取广告展示的类型（首选：admob）
    private fun getAdShowType(): String {//admob_open 展示admob
        // Example: Admob is ready but its count is 10, which equals ADMOB_MAX_TIMES, so the first
        // branch fails and OtherOpenAdTool's choice is returned.
        return when {
            AdmobAdUtil.isAdReady(AdType.OPEN) && SharedPreferencesDataManager.getAdmobOpenAdTimes() < ADMOB_MAX_TIMES -> {
                AdPlatform.ADMOB + "_" + AdType.OPEN
            }
            else -> {
                OtherOpenAdTool.INSTANCE.getAdShowType()
            }
        }
    }

    //开屏广告关闭--设置上次关闭时间
    fun onOpenAdClose() {  //关闭广告时间戳
        lastCloseAdTime = System.currentTimeMillis()
    }

    /**
     * 显示open 广告
     */
    fun showOpenAd(entrance: String) {
        // With nothing ready, it requests reloads on all three platforms, ends a cold start with
        // close(false) so the launch flow is not left waiting, and records the trigger under the
        // default platform.
        if (!isAdReady()) {
            LogUtil.i(TAG, "showOpenAd: ------ don't have ready ad")
            AdmobAdUtil.resetErrorAndLoad(AdType.OPEN, BaseLibApp.getAppContext())
            ApplovinAdUtil.getApplovinOpenAdTool()?.resetErrorAndLoad()
            BigoAdUtil.getBigoOpenAdTool()?.loadAd()
            if (isColdStart) {
                openAdListener?.close(false)
            }
            AdStatistics.adTrigger(entrance, AdPlatform.DEFAULT + "_" + AdType.OPEN) //统计
            return
        }
        // Refuses to start a second open ad while Admob or another platform is already showing
        // one.
        if (AdmobAdUtil.isShowingAd(AdType.OPEN) || OtherOpenAdTool.INSTANCE.isShowOpenAd()) {
            LogUtil.i(
                TAG,
                "showOpenAd: ------ isShowing now,  open ad can‘t show repeated"
            )
            return
        }
        val adShowType = getAdShowType()
        if (adShowType == AdPlatform.ADMOB + "_" + AdType.OPEN) {
            AdStatistics.adTrigger(entrance, AdPlatform.ADMOB + "_" + AdType.OPEN)
            LogUtil.i(TAG, "showOpenAd: ------ admob")
            // The Admob ad is shown by starting OpenAdActivity on the UI thread; a failed start is
            // only logged.
            TaskManager.execTaskOnUIThread {
                try {
                    OpenAdActivity.start(BaseLibApp.getAppContext(), entrance, adShowType)
                } catch (e: Exception) {
                    Log.e(AdPlatform.ADMOB + "_" + AdType.OPEN, "showBigoOpenAd:  app --- error ---")
                    e.printStackTrace()
                }
            }
        } else {
            OtherOpenAdTool.INSTANCE.showOpenAd(entrance, adShowType)
        }
    }


    fun canShowMaxAd(): Boolean {
        return OtherOpenAdTool.INSTANCE.canShowOtherAd()
    }

    private fun showColdOpenAd() {
        showOpenAd("cold_start")
    }

    private fun showHotOpenAd() {
        showOpenAd("hot_start")
    }

    fun showOpenAdResult(@AdPlatform tag: String, isSuccess: Boolean) {
        // Only a failed show notifies the listener here; after a successful show, closeOpenAd
        // later reports close(true).
        if (!isSuccess) {
            LogUtil.i(TAG, "closeOpenAd: ------------false")
            openAdListener?.close(false)
        }
        LogUtil.i(TAG, "showOpenAdResult: ---- isSuccess = $isSuccess")
    }

    fun closeOpenAd(@AdPlatform tag: String) {
        LogUtil.i(TAG, "closeOpenAd: ------------111")
        openAdListener?.close(true)
    }

    /**
     * 初始化open广告
     */
    fun initOpenAdSdk() {
        LogUtil.d("init start")
        BigoAdUtil.initBigoAdSdk(true)  //初始化Bigo sdk
        LogUtil.d("init start -------Applovin 11")
    }

    fun endLanchActivity() {
        // Dropping the listener keeps later results from reaching the finished launch page, and
        // checkColdOpenAd stops reacting once isColdStart is false.
        isColdStart = false
        openAdListener = null
    }


    fun startShowAdInLaunch() {
        hasShowAdAtLaunchPage = true //是否在启动页显示广告
        showColdOpenAd()
    }

    fun showAdAtMainPage() {
        if (!hasShowAdAtLaunchPage) {
            //启动页未显示广告时，延迟1s显示冷启动广告
            TaskManager.execTaskOnUIThreadDelay({
                showColdOpenAd()
            }, 1000)
        }
    }

    /**
     * 主页启动时尝试显示热启动广告
     */
    fun showHotOpenAdForMainStart() {
        LogUtil.d(
            "applovin_open",
            "showHotOpenAdForMainStart --hot start isHotStart:$isHotStart -------- "
        )
        if (isHotStart) {
            //距离上次关闭广告需超过1s才展示
            val interval = System.currentTimeMillis() - lastCloseAdTime
            // Example: an ad closed at 5000 ms and a return at 5800 ms give an interval of 800, so
            // the hot ad is skipped.
            if (interval > 1000) {
                showHotOpenAd()
            } else {
                LogUtil.e(
                    "applovin_open",
                    "showHotOpenAdForMainStart afterOpenAdClose, intercept(interval = $interval)"
                )
            }
        } else {
            LogUtil.d("applovin_open", "showHotOpenAdForMainStart --first start -------- ")
            isHotStart = true
        }
    }



    companion object {

        const val ERROR_RETRY_MAX = 3
        /**
         * At 10 or more stored Admob open-ad shows, Admob is neither chosen nor counted as ready.
         */
        const val ADMOB_MAX_TIMES = 10

        @JvmStatic
        val INSTANCE: OpenAdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OpenAdManager() }

    }
}
