/*
 * Loads and shows one Bigo interstitial slot, keeping one loaded InterstitialAd and reloading
 * after every close or display error. Construction builds the request and loader from the unit id,
 * then starts the first load. loadAd is skipped while the LoadAndShowBean reports loading. The
 * loader callback stores the ad, its bid and price, and attaches the interaction listener. That
 * listener reports show, click, close and revenue to AdStatistics and Tenjin and forwards the
 * outcome to the listener given to showAd. Failed loads retry with doubling delays up to a cap,
 * and mEntrance labels every statistics event with the latest entrance passed in.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.tenjin.TenjinUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

/**
 * 插屏广告
 */
open class BigoInterTool(adUnitId: String) {

    private var mCloseListener: AdCloseListener? = null

    /**
     * Counts consecutive load failures as a Double so it feeds pow and min directly. loadAd resets
     * it unless called as a retry.
     */
    private var retryAttempt = 0.0

    var mInterstitialAd: InterstitialAd? = null

    /**
     * showAd and loadAd overwrite this, so events are tagged with the most recent entrance.
     */
    private var mEntrance = AdStatistics.ENTRANCE_GLOBAL_INTER

    val adNetwork = "Bigo"

    private var mLoadShowBean: LoadAndShowBean? = LoadAndShowBean("applovin_bigo_inter")

    //广告位id
    var mAdId: String? = adUnitId
    var mBid: AdBid? = null
    /**
     * Price from the loaded ad's bid. It is cleared on a fresh load and 10 s after a show.
     */
    var mRevenueEcpm = 0.0
    /**
     * Divides the stored price by 1000, e.g. a price of 2.5 gives 0.0025, the value Tenjin
     * receives on impression.
     */
    fun getPerRevenue(): Double {
        return mRevenueEcpm / 1000
    }

    var mAdInteractionListener: AdInteractionListener? =
        object : AdInteractionListener {
            // A display failure is reported to the caller as a close with false. The ad is
            // destroyed and dropped so isAdReady cannot offer it again, and a new load starts.
            override fun onAdError(error: AdError) {
                LogUtil.e(
                    "applovin_bigo_inter",
                    "display onAdError"
                )
                AdStatistics.adError(
                    mEntrance,
                    "bigo_inter", adNetwork, null
                )
                mCloseListener?.adClose(false)
                mInterstitialAd?.destroy()
                mInterstitialAd = null
                mLoadShowBean?.resetLoadShow()
                loadAd()
            }

            override fun onAdImpression() {
                LogUtil.d(
                    "applovin_bigo_inter",
                    "onAdImpression"
                )

                AdStatistics.adShow(
                    mEntrance,
                    "bigo_inter", adNetwork, null, null
                )
                // Statistics receive the price times 1000, e.g. 2.5 becomes 2500, while Tenjin
                // below gets the getPerRevenue value.
                AdStatistics.adRe(
                    mEntrance,
                    "bigo_inter",
                    adNetwork,
                    null,
                    mRevenueEcpm * 1000
                )

                mLoadShowBean?.isShowing = true

                TenjinUtil.sendRevenuePaidByBigo(getPerRevenue())

            }

            override fun onAdClicked() {
                LogUtil.d(
                    "applovin_bigo_inter",
                    "onAdClicked"
                )
                AdStatistics.adClick(
                    mEntrance, "bigo_inter", adNetwork, null
                )
            }

            override fun onAdOpened() {
                LogUtil.d(
                    "applovin_bigo_inter",
                    "onAdOpened"
                )
            }

            override fun onAdClosed() {
                LogUtil.d(
                    "applovin_bigo_inter",
                    "onAdClosed"
                )
                AdStatistics.adClose(
                    mEntrance, "bigo_inter", adNetwork, null
                )
                // A normal close reports true to the caller, then the next load starts right away.
                mCloseListener?.adClose(true)
                mLoadShowBean?.resetLoadShow()
                loadAd()
            }
        }


    /**
     * Kotlin runs property initializers and init blocks in source order. So mAdId is set when this
     * request is built, and the loader below exists before the init block calls loadAd.
     */
    var mInterstitialAdRequest: InterstitialAdRequest? = InterstitialAdRequest.Builder()
        .withSlotId(mAdId)
        .build()


    var mInterstitialAdLoader: InterstitialAdLoader? = InterstitialAdLoader.Builder()
        .withAdLoadListener(object : AdLoadListener<InterstitialAd> {
            override fun onAdLoaded(ad: InterstitialAd) {
                mInterstitialAd = ad
                mInterstitialAd?.setAdInteractionListener(mAdInteractionListener)
                mBid = ad.bid
                // A missing bid leaves the price at 0, so revenue for that ad is reported as 0.
                mRevenueEcpm = ad.bid?.price ?: 0.0
                LogUtil.d(
                    "applovin_bigo_inter",
                    "onAdLoaded: adNetwork:$adNetwork mRevenueEcpm:$mRevenueEcpm"
                )


                mLoadShowBean?.resetLoadShow()

                AdStatistics.adLoaded(
                    mEntrance,
                    "bigo_inter", adNetwork, null
                )
            }

            override fun onError(error: AdError) {
                LogUtil.e(
                    "applovin_bigo_inter",
                    "onError:errorCode:" + error.code + " errorMsg:" + error.message
                )
                retryAttempt++

                mLoadShowBean?.resetLoadShow()
                // The delay is 2^min(7, attempts) seconds: 2, 4, 8, 16, 32 and 64 s for the first
                // six failures. The seventh gives 128 s, which exceeds the 64 s cap, so retries
                // stop until a non-retry loadAd resets the counter.
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                AdStatistics.adFailed(
                    mEntrance,
                    "bigo_inter", error.code.toString()
                )
                if (delayMillis > TimeUnit.SECONDS.toMillis(64)) return
                // Passing isRetry keeps the failure counter growing instead of resetting it.
                TaskManager.execThreadPoolTaskDelay({ loadAd(isRetry = true) }, delayMillis)
            }
        }).build()


    /**
     * 初始化加载广告
     */
    init {
        // Starts loading as soon as the tool is built, so a new tool has a request pending.
        loadAd(mEntrance)
    }

    /**
     * 广告位请求广告
     *
     * @param entrance
     * @param isRetry
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // A load already in progress makes this call do nothing, including retries and reloads
        // from callbacks.
        if (mLoadShowBean?.isLoading == true) {
            LogUtil.e(
                "applovin_bigo_inter",
                "adLoading no request"
            )
            return
        }
        // A fresh load restarts the backoff and forgets the previous bid and price.
        if (!isRetry) {
            retryAttempt = 0.0
            mBid = null
            mRevenueEcpm = 0.0
        }

        mLoadShowBean?.isLoading = true

        LogUtil.d(
            "applovin_bigo_inter",
            "loadAd"
        )
        mEntrance = entrance
        mInterstitialAdLoader?.loadAd(mInterstitialAdRequest)

        AdStatistics.adRequest(
            mEntrance,
            "bigo_inter",
            null
        )

    }


    /**
     * Destroys the current ad object and clears its price before requesting a new one.
     */
    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.destroy()
        }
        mBid = null
        mRevenueEcpm = 0.0
        LogUtil.e(
            "applovin_bigo_inter",
            "loadAdByDestory"
        )
        loadAd(entrance)
    }


    /**
     * 广告位展示广告
     *
     * @param entrance
     * @param closeListener
     */
    fun showAd(entrance: String, closeListener: AdCloseListener?) {
        mEntrance = entrance
        mCloseListener = closeListener
        // isExpired == false holds only when an ad is present and unexpired. Otherwise nothing is
        // shown, the close listener is not called here, and a load starts.
        if (mInterstitialAd?.isExpired == false) {
            val shownAd = mInterstitialAd
            mInterstitialAd?.show();
            // The price is cleared 10 s after showing, so revenue reported later for this ad uses
            // 0. A newer ad keeps its own price.
            TaskManager.execThreadPoolTaskDelay({ if (mInterstitialAd === shownAd) mRevenueEcpm = 0.0 }, 10000)
        } else {
            loadAd(mEntrance)
        }
    }

    /**
     * 获取广告是否可展示
     *
     * @return true：可展示，false：不可展示
     */
    val isAdReady: Boolean
        get() = if (mInterstitialAd?.isExpired == false) {
            true
        } else {
            loadAd(mEntrance)
            false
        }

    val isAdShowing: Boolean
        get() {
            // Reads the bean flag that onAdImpression sets to true.
            val isShowing = mLoadShowBean?.isShowing == true
            LogUtil.e(
                "applovin_bigo_inter",
                "isAdShowing:$isShowing"
            )
            return isShowing
        }
}
