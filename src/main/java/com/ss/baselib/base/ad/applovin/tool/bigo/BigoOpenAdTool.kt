/*
 * Keeps one Bigo splash ad cached and shows it over the current activity. Construction builds the
 * display listener, the request and the loader, then starts a first load. The loader callbacks
 * either store the ad with its bid price or schedule retries with back-off. A LoadAndShowBean
 * tracks loading and showing so that overlapping loads are skipped. Skipping or finishing a shown
 * ad removes its container, calls the close listener, and destroys and reloads the ad.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.app.ActivityManager
import com.ss.baselib.base.tenjin.TenjinUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

open class BigoOpenAdTool(adUnitId: String) {

    companion object {
        private val isBigoTest = ApplovinConst.TEST_BIGO_AD

        fun isBigoTest(): Boolean {
            return isBigoTest
        }
    }

    private var mEntrance = AdStatistics.ENTRANCE_GLOBAL_OPEN
    private var adNetwork = "Bigo"

    private var mLoadShowBean: LoadAndShowBean? = null

    var mAdCloseListener: BigoCloseListener? = null
    var mAdId: String? = adUnitId

    /**
     * Bid price of the cached ad, set on load. It is 0.0 after a fresh load resets it, after a
     * destroy-and-reload, or after the delayed clear that follows a show.
     */
    var mRevenueEcpm = 0.0
    var mBid: AdBid? = null
    /**
     * Counts consecutive load failures for the back-off and is reset only by a non-retry loadAd.
     */
    private var retryAttempt = 0.0

    var mSplashAd: SplashAd? = null
    var mViewGroup: ViewGroup? = null
    var mSplashAdInteractionListener: SplashAdInteractionListener? = null
    var mSplashAdRequest: SplashAdRequest? = null
    var mSplashAdLoader: SplashAdLoader? = null

    init {
        mLoadShowBean = LoadAndShowBean("applovin_bigo_open")

        mSplashAdInteractionListener = object : SplashAdInteractionListener {
            override fun onAdError(adError: AdError) {
                LogUtil.d("applovin_bigo_open", "onAdDiaplayError:" + adError.code + " msg:" + adError.message)
                mLoadShowBean?.resetLoadShow()
                loadAd()
                AdStatistics.adError(mEntrance, "bigo_open", adNetwork, null)
                mAdCloseListener?.adClose()
            }

            override fun onAdImpression() {
                LogUtil.d("applovin_bigo_open", "onAdImpression")
                mLoadShowBean?.setIsShowing(true)
                AdStatistics.adShow(mEntrance, "bigo_open", adNetwork, null, null)
                AdStatistics.adRe(mEntrance, "bigo_open", adNetwork, null, mRevenueEcpm * 1000)
                TenjinUtil.sendRevenuePaidByBigo(getPerRevenue())
            }

            override fun onAdClicked() {
                LogUtil.d("applovin_bigo_open", "onAdClicked")
                AdStatistics.adClick(mEntrance, "bigo_open", adNetwork, null)
            }

            override fun onAdOpened() {
                LogUtil.d("applovin_bigo_open", "onAdOpened")
            }

            override fun onAdClosed() {
                LogUtil.d("applovin_bigo_open", "onAdClosed")
                mLoadShowBean?.resetLoadShow()
            }

            override fun onAdSkipped() {
                LogUtil.d("applovin_bigo_open", "onAdSkipped")
                adClose()
            }

            override fun onAdFinished() {
                LogUtil.d("applovin_bigo_open", "onAdFinished")
                mLoadShowBean?.resetLoadShow()
                adClose()
            }
        }

        mSplashAdRequest = SplashAdRequest.Builder()
                .withSlotId(adUnitId)
                .withAppName("")
                .build()

        mSplashAdLoader = SplashAdLoader.Builder().withAdLoadListener(object : AdLoadListener<SplashAd> {
            override fun onError(adError: AdError) {
                // Clearing the loading flag here lets the delayed retry get past the loading guard
                // in loadAd.
                mLoadShowBean?.resetLoadShow()
                LogUtil.e("applovin_bigo_open", "onAdLoadFailed:" + "errorCode:" + adError.code)
                //广告加载失败
                AdStatistics.adFailed(mEntrance, "bigo_open", adError.code.toString())
                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                if (delayMillis <= TimeUnit.SECONDS.toMillis(64)){
                    TaskManager.execThreadPoolTaskDelay({ loadAd(isRetry = true) }, delayMillis)
                }
            }

            override fun onAdLoaded(splashAd: SplashAd) {
                mBid = splashAd.bid
                mRevenueEcpm = splashAd.bid?.let { it.price }?:0.0

                mLoadShowBean?.resetLoadShow()
                LogUtil.d("applovin_bigo_open", "onAdLoaded: adNetwork:$adNetwork ----isBigoTest = ${isBigoTest()} -- mRevenueEcpm = $mRevenueEcpm")
                mSplashAd = splashAd
                // Each newly loaded ad gets the shared interaction listener so that its display
                // callbacks reach this tool.
                mSplashAd?.setAdInteractionListener(mSplashAdInteractionListener)
                AdStatistics.adLoaded(mEntrance, "bigo_open", adNetwork, null)
            }
        }).build()

        //开启的时候立即缓存一次
        loadAd()
    }

    /**
     * Requests a new splash ad unless a load is already in flight; the result arrives in the
     * loader's onAdLoaded or onError.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        LogUtil.d("applovin_bigo_open","--loadAd--")
        // Only a fresh load clears the retry count and the price; retries keep the count so the
        // back-off keeps growing.
        if (!isRetry){
            retryAttempt = 0.0
            mRevenueEcpm = 0.0
        }
        if (mLoadShowBean?.getIsLoading() == true){
            return
        }
        // The previous bid is dropped before the request so that no stale bid is held while the
        // new load runs.
        mBid = null
        mLoadShowBean?.setIsLoading(true)
        LogUtil.d("applovin_bigo_open", "loadAd")
        AdStatistics.adRequest(mEntrance, "bigo_open", adNetwork)
        mSplashAdLoader?.loadAd(mSplashAdRequest)
    }

    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false){
        mSplashAd?.destroy()
        mSplashAd = null
        mRevenueEcpm = 0.0
        LogUtil.e("applovin_bigo_open","loadAdByDestory")
        loadAd()
    }

    fun showAdIfAReady(entrance: String?, adCloseListener: BigoCloseListener?) {
        mEntrance = entrance ?: AdStatistics.ENTRANCE_GLOBAL_OPEN
        mAdCloseListener = adCloseListener
        // isAdReady also starts a load when it returns false, so a failed show still refills the
        // cache.
        if (isAdReady()) {
            val shownAd = mSplashAd
            showAd()
            // Ten seconds after the show, the price is cleared only if the same ad object is still
            // held (identity check), so an ad loaded in the meantime keeps its own price.
            TaskManager.execThreadPoolTaskDelay({
                //延迟清理价格值, 新加载的广告保留自己的价格
                if (mSplashAd === shownAd) mRevenueEcpm = 0.0
            }, 10 * 1000L)
        }
    }

    /**
     * True only for a held, unexpired ad. Otherwise it starts a load, which returns at once if one
     * is in flight, and reports false.
     */
    fun isAdReady(): Boolean {
        var result: Boolean? = false
        mSplashAd?.let {
            if (!it.isExpired) {
                result = true
            }
        }
        if (result == null || result == false) {
            loadAd(mEntrance)
            return false
        }
        return true
    }

    private fun showAd() {
        val activity: Activity = ActivityManager.getInstance().getCurrentActivity()
        // The ad is shown in a new full-size RelativeLayout added on top of the activity's content
        // view. It is kept in mViewGroup so that removeSplashView can detach it.
        val viewGroup = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        mViewGroup = addView(activity, viewGroup)
        //展示广告
        mSplashAd?.showInAdContainer(mViewGroup!!)
    }

    /**
     * The container is removed and the ad destroyed before the close listener runs. Load and show
     * state is then reset before the reload, and the close event is logged last.
     */
    private fun adClose() {
        removeSplashView()
        mAdCloseListener?.adClose()
        mLoadShowBean?.resetLoadShow()
        loadAdByDestory()
        AdStatistics.adClose(mEntrance, "bigo_open", adNetwork, null)
    }

    /**
     * 单次收益 = mRevenueEcpm / 1000
     */
    fun getPerRevenue() = mRevenueEcpm / 1000


    fun addView(context: Context, container: ViewGroup?): ViewGroup {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val adContainer = RelativeLayout(context)
        adContainer.layoutParams = params
        container?.addView(adContainer)
        return adContainer
    }

    /**
     * Destroys the held ad, empties its container and detaches it from the current activity's
     * content view, then drops both references.
     */
    fun removeSplashView() {
        mSplashAd?.destroy()
        mSplashAd = null
        mViewGroup?.removeAllViews()
        val activity: Activity = ActivityManager.getInstance().getCurrentActivity()
        val decorView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        decorView?.removeView(mViewGroup)
        mViewGroup = null
    }

    fun isAdShowing(): Boolean {
        val result = mLoadShowBean?.getIsShowing() == true
        LogUtil.e("applovin_bigo_open", "isAdShowing:$result")
        return result
    }
}
