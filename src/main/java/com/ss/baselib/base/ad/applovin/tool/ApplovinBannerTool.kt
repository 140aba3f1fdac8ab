/*
 * Manages one MaxAdView banner that sits at the bottom of the activity's content frame. The
 * constructor wires the ad listener and revenue listener, sizes the view to full width and 50dp
 * high, looks up the content root, and starts the first load at once. A failed load schedules a
 * retry with exponential backoff. The isLoading flag stops overlapping requests, and onAdLoaded or
 * onAdLoadFailed clears it. Every callback reports to AdStatistics under the current entrance.
 * showAd and hideAd attach or detach the view and start or stop auto-refresh, so they should
 * alternate.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinBannerTool (activity: Activity, adUnitId:String){
    private var bannerAdView: MaxAdView
    /**
     * This is a Double so it can go straight into pow and min when the backoff delay is worked
     * out.
     */
    private var retryAttempt = 0.0
    /**
     * The label sent with every statistics event; each loadAd call replaces it with its entrance
     * argument.
     */
    private lateinit var mEntrance:String
    /**
     * Filled in by onAdLoaded and reused by the later display, click, close and revenue reports;
     * it is null until the first load succeeds.
     */
    private var adNetwork: String? = null
    private var thirdPartyAdId: String? = null
    private var isLoading = false
    private lateinit var rootView:ViewGroup


    init {
        bannerAdView = MaxAdView(adUnitId, activity)
        mEntrance = AdStatistics.ENTRANCE_GLOBAL_BANNER
        bannerAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e("applovin_banner", "onAdLoaded")
                adNetwork = ApplovinAdUtil.getStatAdNetworkName(maxAd.networkName)
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(maxAd)
                LogUtil.d(
                    "applovin_banner",
                    "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;"
                )
                // Reset retry attempt
                retryAttempt = 0.0
                // Clearing the flag here lets the next loadAd call through.
                isLoading = false
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e(
                    "applovin_banner",
                    "onAdLoadFailed:errorCode:$error"
                )
                AdStatistics.adFailed(
                    mEntrance,
                    "mobpub_media_banner",
                    error.code.toString()
                )
                // Trace: the first failure makes retryAttempt 1, giving 2^1 = 2 s; the sixth gives
                // 64 s; the seventh and later stay capped at 64 s.
                retryAttempt++
                isLoading = false
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6.0, retryAttempt)).toLong())
                // Runs on the task pool after the delay. isRetry = true keeps the attempt count,
                // so the backoff keeps growing.
                TaskManager.execThreadPoolTaskDelay({
                    loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(
                    "applovin_banner",
                    "onAdDisplayFailed:errorCode:$errorCode \n $maxAd"
                )
                AdStatistics.adError(
                    mEntrance,
                    "mobpub_media_banner",
                    adNetwork,
                    thirdPartyAdId
                )
                // Starts a fresh load with the attempt count reset; this only goes through if no
                // load is already in progress.
                loadAd()
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                LogUtil.e("applovin_banner", "onAdDisplayed")
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e("applovin_banner", "onAdClicked")
                AdStatistics.adClick(
                    mEntrance,
                    "mobpub_media_banner",
                    adNetwork,
                    thirdPartyAdId
                )
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e("applovin_banner", "onAdHidden:")
                AdStatistics.adClose(
                    mEntrance,
                    "mobpub_media_banner",
                    adNetwork,
                    thirdPartyAdId
                )
            }

            override fun onAdCollapsed(ad: MaxAd?) {

            }

            override fun onAdExpanded(ad: MaxAd?) {

            }
        })
        // The show event is recorded here, with the revenue, rather than in onAdDisplayed. A
        // banner therefore counts as shown each time revenue is reported for it.
        bannerAdView.setRevenueListener { ad ->
            LogUtil.e("applovin_banner", "onAdRevenuePaid:")
            AdStatistics.adShow(
                mEntrance,
                "mobpub_media_banner",
                adNetwork,
                thirdPartyAdId,
                ad?.revenue
            )
            // The second argument is false here; the interstitial tool passes a manifest metadata
            // value instead.
            ApplovinAdUtil.addAdRevenue2Firebase(ad, false)
        }
        // 50dp is converted to pixels for this screen's density.
        val height = DisplayUtils.dip2px(BaseLibApp.getAppContext(), 50f)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, height
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        bannerAdView.layoutParams = layoutParams
        // This assigns the lateinit root before showAd or hideAd can use it.
        rootView = activity.findViewById(android.R.id.content)
        loadAd()
    }

    /**
     * The entrance defaults to the current one, so callbacks that reload without an argument keep
     * the same label.
     */
    fun loadAd (entrance: String = mEntrance,isRetry: Boolean = false) {
        if (isLoading) {
            LogUtil.e("applovin_banner", "adLoading no request")
            return
        }
        // Only a caller's fresh request resets the backoff. Retries scheduled by onAdLoadFailed
        // keep the count.
        if (!isRetry) {
            retryAttempt=0.0
        }
        isLoading = true
        LogUtil.e("applovin_banner", "loadAd")
        mEntrance = entrance
        AdStatistics.adRequest(mEntrance, "mobpub_media_banner",null)
        bannerAdView.loadAd()
    }


    fun showAd() {
        // The view must not already have a parent when this runs, so call showAd again only after
        // hideAd.
        rootView.addView(bannerAdView)
        // The placement string is the app's install-day count.
        bannerAdView.setPlacement(StatAppUtil.getInstallDays().toString())
        bannerAdView.startAutoRefresh()
    }

    fun hideAd() {
        rootView.removeView(bannerAdView)
        bannerAdView.stopAutoRefresh()
    }


}
