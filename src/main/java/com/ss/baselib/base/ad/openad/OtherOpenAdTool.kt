/*
 * Decides which of two networks' preloaded open ads to show, and starts the screen that shows it.
 * checkAdReady caches each network's readiness in two flags. getAdShowType reads those flags,
 * compares revenue when both are ready, reloads the side not chosen or not ready, and returns a
 * type string; showOpenAd logs a trigger and launches OpenAdActivity with that string. Because
 * getAdShowType reads only the cached flags, checkAdReady or hasAdReady must run first for the
 * choice to match current state. The single shared INSTANCE holds those flags, and the isShow
 * methods report whether any open, reward or interstitial ad from either network is on screen.
 */
package com.ss.baselib.base.ad.openad

import android.util.Log

import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoNotifyUtil
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.ad.statistic.StatisticsAdType
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class OtherOpenAdTool {

    /**
     * Cached by the last checkAdReady call, like isMaxReady below; both stay false until that
     * runs.
     */
    private var isBigoReady = false

    private var isMaxReady = false

    /**
     * Refreshes both flags first, so the result is current, and is true when at least one network
     * has an open ad loaded.
     */
    fun hasAdReady(): Boolean {
        checkAdReady()
        return isBigoReady || isMaxReady
    }

    /**
     * 检查广告是否准备好，注意所有检查只在调用时执行
     */
    fun checkAdReady() {
        // A tool that does not exist yet counts as not ready, so an uninitialised network reads
        // false.
        isBigoReady = BigoAdUtil.getBigoOpenAdTool()?.isAdReady() ?: false
        isMaxReady = ApplovinAdUtil.getApplovinOpenAdTool()?.isAdReady() ?: false
    }

    fun getAdShowType(): String {
        if (isBigoReady && isMaxReady) {
            // A missing tool or revenue reads 0.0. Example: Bigo 0.5 against Max 0.3 shows Bigo
            // and reloads Max; on a tie such as 0.4 against 0.4, the else branch shows Max and
            // reloads Bigo.
            val bigoValue = BigoAdUtil.getBigoOpenAdTool()?.getPerRevenue() ?: 0.0
            val maxValue = ApplovinAdUtil.getApplovinOpenAdTool()?.mRevenue ?: 0.0
            LogUtil.i(
                "applovin_open",
                "getAdShowType: -------- bigoValue = $bigoValue  ---maxValue = $maxValue "
            )
            // 收益较低的一方重新加载
            return if (bigoValue > maxValue) {
                ApplovinAdUtil.getApplovinOpenAdTool()?.loadAdByDestroy()
                BigoNotifyUtil.notifyWin(BigoAdUtil.getBigoOpenAdTool(), ApplovinAdUtil.getApplovinOpenAdTool())
                "applovin_bigo_open"
            } else {
                BigoAdUtil.getBigoOpenAdTool()?.loadAdByDestory()
                BigoNotifyUtil.notifyLoss(BigoAdUtil.getBigoOpenAdTool(), ApplovinAdUtil.getApplovinOpenAdTool())
                "applovin_open"
            }
        } else {
            LogUtil.i("applovin_open", "getAdShowType: -------- singleType ready")
            // bigo 未就绪时，对 RU 用户初始化或重新加载 bigo 广告
            if (!isBigoReady && ApplovinAdUtil.getIsRuUser()) {
                if (BigoAdUtil.getBigoOpenAdTool() == null) {
                    BigoAdUtil.initBigoOpenAdUnit()
                } else {
                    BigoAdUtil.getBigoOpenAdTool()?.loadAd()
                }
            }
            if (!isMaxReady) {
                ApplovinAdUtil.getApplovinOpenAdTool()?.loadAdByDestroy()
            }
            // Here at most one flag is true. The empty result means neither network is ready, and
            // canShowOtherAd and showOpenAd treat it as no ad.
            return when {
                isBigoReady -> "applovin_bigo_open"
                isMaxReady -> "applovin_open"
                else -> {
                    ""
                }
            }
        }
    }

    /**
     * Returns true once the ad screen launch is queued, not when the ad has actually shown; any
     * other type string logs and returns false without a trigger event.
     */
    fun showOpenAd(entrance: String, type: String): Boolean {
        if (type == "applovin_open") {
            AdStatistics.adTrigger(entrance, StatisticsAdType.APPLOVIN_OPEN)
            LogUtil.i("applovin_open", "showOpenAd: ------ applovin")
            showOpenAdNewPage(entrance, "applovin_open")
            return true
        } else if (type == "applovin_bigo_open") {
            AdStatistics.adTrigger(entrance, StatisticsAdType.BIGO_OPEN)
            LogUtil.i("applovin_open", "showOpenAd: ------ bigo")
            showOpenAdNewPage(entrance, "applovin_bigo_open")
            return true
        }
        LogUtil.i("applovin_open", "showOpenAd: ------ don't have usable ad")
        return false
    }


    private fun showOpenAdNewPage(entrance: String, type: String) {
        // The launch is posted to the UI thread; a failure to start the activity is caught and
        // logged, after showOpenAd has already returned true.
        TaskManager.execTaskOnUIThread {
            try {
                OpenAdActivity.start(BaseLibApp.getAppContext(), entrance, type)
            } catch (e: Exception) {
                Log.e("applovin_open", "showBigoOpenAd:  app --- error ---")
                e.printStackTrace()
            }
        }
    }

    /**
     * Chooses a type from the cached flags and shows it under the cold_start entrance; this method
     * does not refresh the flags itself.
     */
    fun canShowOtherAd(): Boolean {
        val adType = getAdShowType()
        if (adType.isNotBlank()) {
            Log.i("applovin_open", "canShowMaxAd: -------- direct show ")
            return showOpenAd("cold_start", adType)
        }
        return false
    }

    /**
     * True if an open, reward or interstitial ad from either network is showing, so callers can
     * avoid stacking ads.
     */
    fun isShowOpenAd(): Boolean {
        return ApplovinAdUtil.getApplovinOpenAdTool()?.isAdShowing == true
                ||
                BigoAdUtil.getBigoOpenAdTool()?.isAdShowing() == true ||
                isShowRewardAd() ||
                isShowInterAd()
    }

    fun isShowRewardAd(): Boolean {
        return ApplovinAdUtil.getApplovinRewardAdTool()?.isAdShowing() == true
                ||
                BigoAdUtil.getBigoRewardAdTool()?.isAdShowing() == true
    }

    fun isShowInterAd(): Boolean {
        return ApplovinAdUtil.getApplovinInterAdTool()?.isAdShowing() == true
                ||
                BigoAdUtil.getBigoInterAdTool()?.isAdShowing == true
    }

    companion object {

        /**
         * Created once, lazily and under a lock, so every caller shares the same readiness flags.
         */
        @JvmStatic
        val INSTANCE: OtherOpenAdTool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OtherOpenAdTool() }

    }

}
