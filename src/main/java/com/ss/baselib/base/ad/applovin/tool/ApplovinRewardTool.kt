/*
 * Wraps one AppLovin MAX rewarded ad unit. The constructor creates the ad, attaches a listener and
 * starts the first load. Each load, show and close is reported to AdStatistics, and the shared
 * LoadAndShowBean is reset on every outcome. loadAd skips a request while the bean's isLoading
 * flag is set. Load failures call loadAd again after a growing delay, while a close or a display
 * failure reloads at once. showAd stores the entrance and close listener that later callbacks use,
 * then either shows a ready ad or starts a load and returns false.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.bean.LoadAndShowBean
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * AppLovin MAX 激励视频广告工具类
 */
class ApplovinRewardTool(activity: Activity, adUnitId: String) {
  /**
   * Taken from the loaded ad's revenue. It is zeroed on every loadAd and again 10 seconds after
   * each successful showAd call.
   */
  var mRevenue: Double = 0.0
  var mAdId: String
  var mAdNetwork: String? = null

  private var mLoadShowBean: LoadAndShowBean? = LoadAndShowBean("applovin_reward")
  private var mEntrance: String = AdStatistics.ENTRANCE_GLOBAL_REWARD
  private var mCloseListener: RewardAdCloseListener? = null
  private var rewardedAd: MaxRewardedAd
  /**
   * Counts load failures in a row and sets the retry delay. It goes back to 0 on a successful load
   * or on any loadAd call that is not a retry.
   */
  private var retryAttempt: Double = 0.0

  init {
    mAdId = adUnitId
    rewardedAd = MaxRewardedAd.getInstance(adUnitId,activity)
    rewardedAd.setListener(object : MaxRewardedAdListener {
      private var adNetwork: String? = null
      // Only ever 0 or 1: onUserRewarded sets it to 1 and onAdLoaded clears it. It is handed to
      // the close listener when the ad is hidden.
      private var rewardCount = 0
      private var thirdPartyAdId: String? = null

      override fun onAdLoaded(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onRewardedVideoAdLoaded:" + maxAd.networkName)
        adNetwork = ApplovinAdUtil.getStatAdNetworkName(maxAd.networkName)
        mAdNetwork = adNetwork
        thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(maxAd)
        mRevenue = maxAd.revenue
        AdStatistics.adLoaded(mEntrance, "mobpub_media_reward", adNetwork, thirdPartyAdId)
        LogUtil.d("applovin_reward", "onAdLoaded: adId:${mAdId} adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId; mRevenue:$mRevenue")
        // Clearing the counter here makes the next failure start the backoff again at 2 seconds.
        retryAttempt = 0.0
        rewardCount = 0
        mLoadShowBean?.resetLoadShow()
      }

      override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        LogUtil.e("applovin_reward", "onAdLoadFailed:errorCode:$error")
        AdStatistics.adFailed(mEntrance, "mobpub_media_reward", error.code.toString())
        retryAttempt++
        mLoadShowBean?.resetLoadShow()
        // 指数退避重试，最多等待 2^6 秒
        val delayMillis: Long = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
        // isRetry = true keeps loadAd from resetting retryAttempt, so each delay grows from the
        // one before.
        TaskManager.execThreadPoolTaskDelay({ loadAd(isRetry = true) }, delayMillis)
      }

      override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
        LogUtil.e("applovin_reward", "onAdDisplayFailed:errorCode:$errorCode" + " \n " + maxAd)
        AdStatistics.adError(mEntrance, "mobpub_media_reward", adNetwork, thirdPartyAdId)
        // The listener hears shown = false with zero rewards, so the caller is told even though
        // nothing was seen.
        mCloseListener?.adClose(false, 0)
        mLoadShowBean?.resetLoadShow()
        loadAd()
      }

      override fun onAdDisplayed(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onAdDisplayed:" + adNetwork + " adId:" + mAdId + " revenue:" + mRevenue + " ")
        AdStatistics.adShow(mEntrance, "mobpub_media_reward", adNetwork, thirdPartyAdId,maxAd.revenue)
        ApplovinAdUtil.addAdRevenue2Firebase(maxAd,AppUtils.getAppMetaDataBoolean(activity,"RewardAdJoinFc"))
        mLoadShowBean?.isShowing = true
      }

      override fun onAdClicked(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onAdClicked")
        AdStatistics.adClick(mEntrance, "mobpub_media_reward", adNetwork, thirdPartyAdId)
      }

      override fun onAdHidden(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onRewardedVideoAdClosed:rewardCount:${rewardCount}")
        AdStatistics.adClose(mEntrance, "mobpub_media_reward", adNetwork, thirdPartyAdId)
        // rewardCount is still 0 here if the user closed the ad before onUserRewarded fired.
        mCloseListener?.adClose(true,rewardCount)
        mLoadShowBean?.resetLoadShow()
        loadAd()
      }

      override fun onRewardedVideoStarted(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onRewardedVideoStarted:")
      }

      override fun onRewardedVideoCompleted(maxAd: MaxAd) {
        LogUtil.e("applovin_reward", "onRewardedVideoCompleted:")
      }

      override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
        LogUtil.e("applovin_reward", "onUserRewarded: amount:${maxReward.amount}")
        rewardCount = 1
      }
    })
    // The first load starts as soon as the tool is built, so an ad may be ready before the first
    // showAd call.
    loadAd()
  }

  fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
    // Stops a second request while one is in flight. This also drops a scheduled retry that
    // arrives while another load is running.
    if (mLoadShowBean?.isLoading == true) {
      LogUtil.e("applovin_reward", "adLoading no request")
      return
    }
    if (!isRetry) {
      retryAttempt = 0.0
    }
    mRevenue = 0.0
    mLoadShowBean?.isLoading = true
    mAdNetwork = null
    LogUtil.e("applovin_reward", "loadAd adId:" + mAdId)
    // The entrance is stored before the request so the adRequest statistic and all later callbacks
    // use it.
    mEntrance = entrance
    AdStatistics.adRequest(mEntrance, "mobpub_media_reward", null)
    rewardedAd.loadAd()
  }

  /**
   * Only destroys the MAX ad. It starts no new load, and neither parameter is read.
   */
  fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
    rewardedAd.destroy()
    LogUtil.e("applovin_reward", "loadAdByDestory")
  }

  /**
   * 展示广告
   */
  fun showAd(activity: Activity, entrance: String, closeListener: RewardAdCloseListener?, isDelayShow: Boolean = false): Boolean {
    mEntrance = entrance
    mCloseListener = closeListener
    return if (isAdReady()) {
      MaxRewardedAd.updateActivity(activity)
      // The install-day count is passed as the placement string of this show.
      rewardedAd.showAd(StatAppUtil.getInstallDays().toString())
      TaskManager.execThreadPoolTaskDelay({
        mRevenue = 0.0
      }, 10000)
      true
    } else {
      // When no ad is ready, this starts a load under the new entrance and returns false so the
      // caller can fall back.
      loadAd(entrance)
      false
    }
  }

  fun isAdReady(): Boolean {
    return rewardedAd.isReady
  }

  fun isAdShowing(): Boolean {
    // onAdDisplayed sets this flag to true.
    val isShowing = mLoadShowBean?.isShowing == true
    LogUtil.e("applovin_reward", "isAdShowing:$isShowing")
    return isShowing
  }

}
