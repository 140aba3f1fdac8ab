package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * Manages one MaxInterstitialAd. It loads on construction, loads again after each close or display
 * failure, and retries failed loads with exponential backoff. Loading and showing state live in a
 * LoadAndShowBean, whose flags expire after 120 s and 180 s so that a lost callback cannot block
 * loading for good. Callers use showAd with an entrance and an optional close listener. That
 * listener hears true on a normal close and false on a display failure. mAdNetwork and mRevenue
 * are public, cleared on every load, and filled in when an ad loads.
 */
class ApplovinInterTool(activity: Activity, adUnitId:String) {

    private var mCloseListener: AdCloseListener? = null
    private var interstitialAd: MaxInterstitialAd
    private var retryAttempt = 0.0
    private lateinit var mEntrance:String
    var mAdNetwork: String? = null
    var mAdId: String? = null
    var mRevenue :Double =0.0
    /**
     * It is created in init and never set to null afterwards, so the safe calls on it always reach
     * the bean.
     */
    private var mLoadShowBean: LoadAndShowBean? = null

    init {
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        mEntrance = AdStatistics.ENTRANCE_GLOBAL_INTER
        mLoadShowBean = LoadAndShowBean("applovin_inter")
        mAdId = adUnitId
        interstitialAd.setListener(object : MaxAdListener{

            // These belong to the listener object and are not cleared by loadAd. The public
            // mAdNetwork, by contrast, is nulled on each load.
            private var adNetwork: String? = null
            private var thirdPartyAdId: String? = null

            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e("applovin_inter", "onAdLoaded")
                adNetwork = ApplovinAdUtil.getStatAdNetworkName(maxAd.networkName)
                mAdNetwork = adNetwork
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(maxAd)
                mRevenue = maxAd.revenue
                AdStatistics.adLoaded(
                    mEntrance,
                    "mobpub_media_screen",
                    adNetwork,
                    thirdPartyAdId
                )
                LogUtil.d(
                    "applovin_inter",
                    "onAdLoaded: adId:$mAdId adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId; mRevenue:$mRevenue"
                )
                // Reset retry attempt
                retryAttempt = 0.0
                // This clears the loading flag, which lets a later loadAd through.
                mLoadShowBean?.resetLoadShow()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e(
                    "applovin_inter",
                    "onAdLoadFailed:errorCode:$error"
                )
                AdStatistics.adFailed(
                    mEntrance,
                    "mobpub_media_screen",
                    error.code.toString()
                )
                retryAttempt++
                mLoadShowBean?.resetLoadShow()
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6.0, retryAttempt)).toLong())
                TaskManager.execThreadPoolTaskDelay({
                    loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(
                    "applovin_inter",
                    "onAdDisplayFailed:errorCode:$errorCode \n $maxAd"
                )
                AdStatistics.adError(
                    mEntrance,
                    "mobpub_media_screen",
                    adNetwork,
                    thirdPartyAdId
                )
                // false tells the caller the ad closed without having been shown.
                mCloseListener?.adClose(false)
                mLoadShowBean?.resetLoadShow()
                loadAd()
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                // This starts the 180-second window that isAdShowing reports from.
                mLoadShowBean?.setIsShowing(true)
                LogUtil.e(
                    "applovin_inter",
                    "onAdDisplayed network:$adNetwork adId:$mAdId revenue:$mRevenue")
                AdStatistics.adShow(
                    mEntrance,
                    "mobpub_media_screen",
                    adNetwork,
                    thirdPartyAdId,
                    maxAd.revenue
                )
                // The InterAdJoinFc boolean is read from the app's manifest metadata and passed on
                // with the revenue report.
                val joinFc: Boolean = AppUtils.getAppMetaDataBoolean(activity, "InterAdJoinFc")
                ApplovinAdUtil.addAdRevenue2Firebase(maxAd, joinFc)
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e(
                    "applovin_inter",
                    "onInterstitialVideoAdPlayClicked"
                )
                AdStatistics.adClick(
                    mEntrance,
                    "mobpub_media_screen",
                    adNetwork,
                    thirdPartyAdId
                )
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdClosed:")
                AdStatistics.adClose(
                    mEntrance,
                    "mobpub_media_screen",
                    adNetwork,
                    thirdPartyAdId
                )
                // The listener is told first. Then the flags are cleared and the next ad is
                // loaded, so one is ready for a later showAd.
                mCloseListener?.adClose(true)
                mLoadShowBean?.resetLoadShow()
                loadAd()
            }

        })

        loadAd()
    }

    fun loadAd (entrance: String = mEntrance, isRetry: Boolean = false) {

        // getIsLoading itself clears a loading flag older than 120 s, so a load that never got a
        // callback stops blocking after that.
        if (mLoadShowBean?.getIsLoading() == true) {
            LogUtil.e("applovin_inter", "adLoading no request")
            return
        }
        if (!isRetry) {
            retryAttempt=0.0
        }
        // Per-ad values are cleared before the new request, so stale network and revenue data are
        // not read while it loads.
        mAdNetwork = null
        mLoadShowBean?.setIsLoading(true)
        mRevenue = 0.0
        LogUtil.e("applovin_inter", "loadAd adId:$mAdId")
        mEntrance = entrance
        AdStatistics.adRequest(
            mEntrance,
            "mobpub_media_screen",
            null
        )
        interstitialAd.loadAd()
    }

    /**
     * This destroys the interstitial and clears revenue; no new load is started here.
     */
    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        interstitialAd.destroy()
        mRevenue = 0.0
        LogUtil.e("applovin_inter", "loadAdByDestory")
    }

    /**
     *
     * @param entrance String
     * @param closeListener AdCloseListener
     * @return If the interstitial was ready to be shown.
     */
    fun showAd(entrance: String, closeListener: AdCloseListener?): Boolean {
        // The entrance and listener are stored before the ready check, so the callbacks from this
        // show, or from the load started below, use them.
        mEntrance = entrance
        mCloseListener = closeListener
        // When the ad is not ready, isAdReady has already called loadAd. The loadAd(entrance)
        // below then returns early at the loading guard, because that flag is now set.
        if (isAdReady()) {
            interstitialAd.showAd(StatAppUtil.getInstallDays().toString())
            // Revenue is cleared on the task pool 10 s after the show request, whether or not the
            // ad has closed.
            TaskManager.execThreadPoolTaskDelay({
                mRevenue = 0.0
            },10*1000)
            return true
        } else {
            loadAd(entrance)
            return false
        }

    }

    /**
     * Checking readiness has a side effect: an ad that is not ready triggers loadAd.
     */
    fun isAdReady(): Boolean {
        val isReady = interstitialAd.isReady()
        if (!isReady) {
            loadAd()
        }
        return isReady
    }

    fun isAdShowing():Boolean {
        // This is true only from onAdDisplayed until a close, a display failure, a new load
        // result, or 180 s have passed.
        val currIsShowing = mLoadShowBean?.getIsShowing() ?:false
        LogUtil.e("applovin_inter", "isAdShowing:$currIsShowing")
        return currIsShowing
    }
}
