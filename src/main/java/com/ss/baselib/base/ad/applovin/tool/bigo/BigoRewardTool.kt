/*
 * Wraps one Bigo reward video slot. It loads an ad, shows it, and reports each load, show, click,
 * close and revenue event to AdStatistics, with impression revenue also sent to Tenjin. It
 * requests a new ad after every close or display error. The constructor builds the request, the
 * loader with its load callbacks and the interaction listener, then starts the first load. loadAd
 * sets the bean's loading flag and will not run while that flag is set, and both load callbacks
 * call resetLoadShow. Failed loads are retried with doubling delays, and the winning bid's price
 * drives the reported revenue.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.tenjin.TenjinUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class BigoRewardTool(adUnitId: String) {
    val adNetwork: String = "Bigo"
    /**
     * Count of consecutive failed loads, kept as a Double for pow; any load that is not a retry
     * resets it to 0.
     */
    private var retryAttempt = 0.0
    /**
     * Set to 1 by onAdRewarded and back to 0 on each successful load, then handed to the close
     * listener as the reward count.
     */
    var mRewardCount = 0
    private var mEntrance: String = AdStatistics.ENTRANCE_GLOBAL_INTER
    var mBid: AdBid? = null
    private var mRewardVideoAd: RewardVideoAd? = null
    private var mRewardAdInteractionAdListener: RewardAdInteractionListener
    private var mCloseListener: RewardAdCloseListener? = null
    private var mLoadShowBean: LoadAndShowBean? =
        LoadAndShowBean("applovin_bigo_reward")
    private var mRewardVideoAdRequest: RewardVideoAdRequest
    private var mRewardVideoAdLoader: RewardVideoAdLoader?
    var mRevenueEcpm
    = 0.0
    /**
     * Revenue of one impression: for example, a bid price of 5.0 gives 0.005, which is what Tenjin
     * receives.
     */
    val perRevenue
        get() = mRevenueEcpm / 1000
    var mAdId = ""

    init {
        mAdId = adUnitId
        mRewardAdInteractionAdListener = object : RewardAdInteractionListener {
            // Display failure: the caller gets a close with no completion and zero rewards, and
            // the broken ad is destroyed before a fresh load.
            override fun onAdError(error: AdError) {
                LogUtil.e("applovin_bigo_reward", "display onAdError")
                AdStatistics.adError(mEntrance, "bigo_reward", adNetwork, null)
                mCloseListener?.adClose(isCompleted = false, rewardCount = 0)
                mRewardVideoAd?.destroy()
                mRewardVideoAd = null
                mLoadShowBean?.resetLoadShow()
                //加载
                loadAd()
            }

            // Marks the bean as showing and reports revenue from the price stored when this ad
            // loaded.
            override fun onAdImpression() {
                LogUtil.d("applovin_bigo_reward", "onAdImpression")
                AdStatistics.adShow(mEntrance, "bigo_reward", adNetwork, null, null)
                mLoadShowBean?.setIsShowing(true)

                AdStatistics.adRe(
                    mEntrance, "bigo_reward", adNetwork, null, mRevenueEcpm * 1000
                )
                TenjinUtil.sendRevenuePaidByBigo(perRevenue)
            }

            override fun onAdClicked() {
                LogUtil.d("applovin_bigo_reward", "onAdClicked")
                AdStatistics.adClick(mEntrance, "bigo_reward", adNetwork, null)
            }

            override fun onAdOpened() {
                LogUtil.d("applovin_bigo_reward", "onAdOpened")
            }

            override fun onAdClosed() {
                LogUtil.d("applovin_bigo_reward", "onAdClosed")
                AdStatistics.adClose(mEntrance, "bigo_reward", adNetwork, null)
                // Completion is reported as true even if the user closed early; only mRewardCount
                // tells whether a reward was earned.
                mCloseListener?.adClose(isCompleted = true, rewardCount =mRewardCount)
                //广告展示关闭，去掉广告
                mRewardVideoAd?.destroy()
                mRewardVideoAd = null
                mLoadShowBean?.resetLoadShow()
                //加载
                loadAd()
            }

            override fun onAdRewarded() {
                mRewardCount = 1
            }
        }
        mRewardVideoAdRequest = RewardVideoAdRequest.Builder().withSlotId(mAdId).build()
        mRewardVideoAdLoader =
            RewardVideoAdLoader.Builder().withAdLoadListener(object : AdLoadListener<RewardVideoAd> {
                override fun onError(error: AdError) {
                    LogUtil.e(
                        "applovin_bigo_reward",
                        "onError:errorCode:${error.code} errorMsg:${error.message}"
                    )
                    // Backoff: the delay is 2^min(7, attempt) seconds, so attempts 1 to 6 wait 2,
                    // 4, 8, 16, 32 and 64 s.
                    retryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                    mLoadShowBean?.resetLoadShow()
                    AdStatistics.adFailed(mEntrance, "bigo_reward", "${error.code}")
                    // The seventh failure gives 128 s, over the 64 s cap, so retrying stops until
                    // a non-retry load restarts the count.
                    if (delayMillis > TimeUnit.SECONDS.toMillis(64)) return
                    TaskManager.execThreadPoolTaskDelay(
                        {
                            loadAd(isRetry = true)
                        }, delayMillis
                    )
                }

                override fun onAdLoaded(ad: RewardVideoAd) {
                    mRewardVideoAd  = ad
                    mRewardVideoAd?.setAdInteractionListener(mRewardAdInteractionAdListener)
                    mBid = ad.bid
                    // A missing bid leaves the price at 0.0, so impressions of that ad report no
                    // revenue.
                    mRevenueEcpm = ad.bid?.price ?: 0.0
                    LogUtil.d(
                        "applovin_bigo_reward",
                        "onAdLoaded: adNetwork:${adNetwork} mRevenueEcpm:$mRevenueEcpm"
                    )
                    mLoadShowBean?.resetLoadShow()
                    mRewardCount = 0
                    AdStatistics.adLoaded(mEntrance, "bigo_reward", adNetwork, null)
                }
            }).build()

        //初始执同时请求
        loadAd()
    }


    /**
     * 加载广告
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        if (mLoadShowBean?.getIsLoading() == true) {
            LogUtil.e("applovin_bigo_reward", "adLoading no request")
            return
        }
        // Only fresh requests clear the backoff counter and the price; retries keep counting, so
        // the delay keeps growing.
        if (!isRetry) {
            retryAttempt = 0.0
            mRevenueEcpm = 0.0
        }

        mBid = null
        mLoadShowBean?.setIsLoading(true)
        LogUtil.d("applovin_bigo_reward", "loadAd")
        // The entrance passed here is used by every later statistics call until another load or
        // show changes it.
        mEntrance = entrance
        mRewardVideoAdLoader?.loadAd(mRewardVideoAdRequest)
        AdStatistics.adRequest(mEntrance, "bigo_reward", null)
    }

    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        mRewardVideoAd?.destroy()
        mRewardVideoAd = null
        mRevenueEcpm = 0.0
        LogUtil.e("applovin_bigo_reward", "loadAdByDestory")
        // Always a fresh load: isRetry is not forwarded, so the backoff counter resets.
        loadAd(entrance)
    }

    /**
     * 显示广告
     */
    fun showAd(entrance: String, closeListener: RewardAdCloseListener?, isDelayShow: Boolean = false) {
        mEntrance = entrance
        mCloseListener = closeListener
        // With no usable ad this only starts a load. The close listener is stored but not called
        // now, so it fires on the next ad's close or error.
        if (mRewardVideoAd == null || mRewardVideoAd?.isExpired!!) {
            loadAd(mEntrance)
        } else {
            LogUtil.d("applovin_bigo_reward", "show ad")
            val shownAd = mRewardVideoAd
            mRewardVideoAd?.show()
            // onAdImpression reads the price, so revenue is reported only for impressions within
            // these 10 s. A newer ad keeps its own price.
            TaskManager.execThreadPoolTaskDelay({
                //清空价格
                if (mRewardVideoAd === shownAd) mRevenueEcpm = 0.0
            }, 1000 * 10)
        }
    }

    /**
     * 是否有广告可以显示
     */
    fun isAdReady(): Boolean {
        var isReady = false
        // Not a pure check: when no ad is ready it also starts a load, which the loading guard
        // skips if one is already running.
        if (mRewardVideoAd != null && !mRewardVideoAd?.isExpired!!) {
            LogUtil.d("applovin_bigo_reward", "isAdReady")
            isReady = true
        } else {
            LogUtil.e("applovin_bigo_reward", "isAd Not Ready")
            loadAd(mEntrance)
        }
        return isReady
    }

    /**
     * 是否有正在展示广告
     */

    fun isAdShowing(): Boolean {
        val flag = mLoadShowBean?.getIsShowing() ?: false
        LogUtil.e("applovin_bigo_reward", "isAdShowing:${flag}")
        return flag
    }
}
