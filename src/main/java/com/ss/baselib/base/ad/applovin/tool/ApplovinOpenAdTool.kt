/*
 * Wraps one AppLovin MAX app-open ad unit so the app can preload it, show it on request and load
 * the next one after each outcome. Construction creates the MaxAppOpenAd, registers this object as
 * its listener and starts a load. The SDK callbacks then report statistics and record network and
 * revenue, and the failure, hidden and display-failed callbacks start a new load. A
 * LoadAndShowBean holds the loading and showing flags that loadAd and isAdShowing read, while
 * errorRetryTimes caps consecutive failed loads. Callers pass a close listener to showAd and learn
 * through adClose whether an ad was actually shown.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.openad.OpenAdManager
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class ApplovinOpenAdTool(adUnitId: String) : MaxAdListener {
    var mAdNetwork: String? = null
    /**
     * Revenue of the currently loaded ad: set in onAdLoaded, and zeroed at each load request, on
     * reload, and 10 seconds after a show starts.
     */
    var mRevenue = 0.toDouble()

    private var appOpenAd: MaxAppOpenAd? = null
    private var context: Context? = null
    private var adNetwork: String? = null
    private var thirdPartyAdId: String? = null
    private var mEntrance: String = AdStatistics.ENTRANCE_GLOBAL_OPEN
    private var mAdUnitId = ""

    //返回关闭监听
    private var mCloseListener: AdCloseListener? = null
    /**
     * Its isLoading flag blocks overlapping loads and its isShowing flag backs isAdShowing;
     * resetLoadShow clears both.
     */
    private var mLoadShowBean: LoadAndShowBean? = LoadAndShowBean("applovin_open")

    //广告错误次数
    private var errorRetryTimes = 0

    init {
        mAdUnitId = adUnitId
        init()
    }


    /**
     * Builds a fresh MaxAppOpenAd for mAdUnitId and resets the flags before loading, so the
     * isLoading guard in loadAd lets the request through.
     */
    fun init() {
        context = BaseLibApp.getAppContext()
        //重置
        appOpenAd = null
        //初始化广告
        appOpenAd = MaxAppOpenAd(mAdUnitId, BaseLibApp.getAppContext())
        //设置监听器
        appOpenAd?.setListener(this)
        //重置加载显示类
        mLoadShowBean?.resetLoadShow()
        //加载广告
        loadAd()
    }

    /**
     * 在后方加载 .
     */
    fun loadAd() {
        // Each failure increments the count and then calls back here. With ERROR_RETRY_MAX of 3,
        // loads run at counts 0 to 3, and the fourth failure stops the chain. Only
        // resetErrorAndLoad or loadAdByDestroy restarts it.
        if (errorRetryTimes > OpenAdManager.ERROR_RETRY_MAX) {
            LogUtil.i(
                "applovin_open",
                "loadAd: ------ stop, error too much.   errorRetryTimes = $errorRetryTimes"
            )
            return
        }
        // A load is already in flight; the load callbacks clear this flag through resetLoadShow.
        if (mLoadShowBean?.isLoading == true) {
            return
        }
        //首先标记加载开始，防止重复加载
        mLoadShowBean?.isLoading = true

        LogUtil.d("applovin_open", "loadAd")
        mRevenue = 0.0
        LogUtil.d(
            "applovin_open",
            "is not ready, loadAd adId:$mAdUnitId"
        )
        AdStatistics.adRequest(
            mEntrance,
            "mobpub_media_open",
            null
        )
        appOpenAd?.loadAd()
    }


    //销毁，然后初始化，然后加载广告
    fun loadAdByDestroy() {
        // Clearing the error count lets a unit that hit the retry cap load again after init().
        appOpenAd?.destroy()
        errorRetryTimes = 0
        mLoadShowBean?.resetLoadShow()
        mRevenue = 0.0
        mAdNetwork = ""
        LogUtil.d("applovin_open", "reloadAd")
        init()
    }

    //重置error次数，并且加载
    fun resetErrorAndLoad() {
        LogUtil.d("applovin_bigo_open", "--resetErrorAndLoad--")
        errorRetryTimes = 0
        loadAd()
    }

    /**
     * Any path that cannot show calls adClose(false) at once. If the ad is merely not ready, a
     * load is started but the caller does not wait for it.
     */
    private fun showAdIfReady() {
        //在此处判空，代表获取广告工具是OK的
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized) {
            mCloseListener?.adClose(false)
            return
        }
        if (appOpenAd!!.isReady) {
            //是在主线程中，确保AD在主线程创建
            TaskManager.execTaskOnUIThread {
                appOpenAd!!.showAd(mEntrance)
                // The delayed reset runs on the thread pool 10 seconds after showAd is called,
                // whether or not the ad was displayed.
                TaskManager.execThreadPoolTaskDelay({ mRevenue = 0.0 }, 10000L)
            }
        } else {
            //未准备就绪，加载
            loadAd()
            mCloseListener?.adClose(false)
        }
    }

    //显示广告
    fun showAd(entrance: String, adCloseListener: AdCloseListener) {
        LogUtil.d("applovin_open", "showAd 外部入口")
        // The entrance stays set after this show, so later adRequest and callback statistics keep
        // using it.
        mEntrance = entrance
        mCloseListener = adCloseListener
        showAdIfReady()
    }

    //广告加载成功
    override fun onAdLoaded(maxAd: MaxAd) {
        val networkName = maxAd.networkName
        adNetwork = ApplovinAdUtil.getStatAdNetworkName(networkName)
        //记录第三方参数
        mAdNetwork = adNetwork
        thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(maxAd)
        //统计
        AdStatistics.adLoaded(
            mEntrance,
            "mobpub_media_open",
            adNetwork,
            thirdPartyAdId
        )
        LogUtil.d(
            "applovin_open",
            "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;"
        )
        //加载成功，广告加载完成
        mRevenue = maxAd.revenue
        LogUtil.d("loadEnd success  mRevenue = $mRevenue")
        // A success clears the failure streak and the flags, so the next showAd finds isReady
        // true.
        errorRetryTimes = 0
        mLoadShowBean?.resetLoadShow()
    }

    //广告加载错误
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        LogUtil.e("applovin_open", "onAdLoadFailed:errorCode:" + error.code)
        AdStatistics.adFailed(
            mEntrance,
            "mobpub_media_open",
            error.code.toString() + ""
        )

        // The count is incremented before loadAd so the cap check there sees this failure.
        ++errorRetryTimes
        mLoadShowBean?.resetLoadShow()
        //这里收到错误还要继续加载
        LogUtil.i("ApplovinOpenAdTool", "loadAd: ------   errorRetryTimes = $errorRetryTimes")
        loadAd()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        LogUtil.e("applovin_open", "onAdDisplayed:" + adNetwork)
        AdStatistics.adShow(
            mEntrance,
            "mobpub_media_open",
            adNetwork,
            thirdPartyAdId,
            maxAd.revenue
        )

        // Stays true until onAdHidden or onAdDisplayFailed resets the bean.
        mLoadShowBean?.isShowing = true
        getOpenAdManager()?.showOpenAdResult("applovin_open", true)
        ApplovinAdUtil.addAdRevenue2Firebase(maxAd, false)
    }

    override fun onAdClicked(ad: MaxAd) {
        LogUtil.d("applovin_open", "onOpenAdClicked")
        AdStatistics.adClick(
            mEntrance,
            "mobpub_media_open",
            adNetwork,
            thirdPartyAdId
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        LogUtil.e("applovin_open", "onOpenAdHidden")
        AdStatistics.adClose(
            mEntrance,
            "mobpub_media_open",
            adNetwork,
            thirdPartyAdId
        )

        // The flags are cleared before the listener hears adClose(true), and the next ad is then
        // preloaded.
        mLoadShowBean?.resetLoadShow()
        mCloseListener?.adClose(true)
        loadAd()
    }

    //显示错误
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        LogUtil.e("applovin_open", "onOpenAdDisplayFailed")
        //下一个广告
        mLoadShowBean?.resetLoadShow()
        loadAd()
        // The caller hears adClose(false) only after a replacement load has been requested.
        mCloseListener?.adClose(false)
    }

    private fun getOpenAdManager(): OpenAdManager? {
        return OpenAdManager.INSTANCE
    }



    fun isAdReady(): Boolean {
        val isReady = appOpenAd != null && appOpenAd!!.isReady
        LogUtil.d("applovin_open", "isAdReady: $isReady")
        return isReady
    }

    val isAdShowing: Boolean
        get() {
            val isShowing = mLoadShowBean?.isShowing == true
            LogUtil.e("applovin_open", "isAdShowing:$isShowing")
            return isShowing
        }

}
