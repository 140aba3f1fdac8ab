/*
 * Keeps one shared set of Applovin MAX ad tools (open, reward, interstitial, banner) and routes
 * the app's ad show requests to them. Setup runs initSdk, then initAdWithUUID, then initAdUnit,
 * which creates each tool from manifest meta-data the first time only. For interstitial and reward
 * shows, the Applovin tool's readiness and revenue are weighed against the matching BigoAdUtil
 * tool when BigoAdUtil.getIsRuUser() allows it. The choice is logged as a trigger statistic, and
 * then the ad is shown or the listener is told it closed unshown. The four tool fields, the banner
 * config flag and isNeedBigoAd are the only state this object keeps.
 */
package com.ss.baselib.base.ad.applovin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.CompareRevenueResult
import com.ss.baselib.base.ad.applovin.tool.ApplovinBannerTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAdTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoInterTool
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoNotifyUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoRewardTool
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.statistic.AdStatistics
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.tenjin.TenjinUtil
import com.ss.baselib.base.unity.UnityBaseTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.base.widget.dialog.LoadingDialog
import java.util.Locale

object ApplovinAdUtil {
    /**
     * Each tool stays null until initAdUnit creates it from a non-empty ad id; the getters below
     * return it as it is, so callers must handle null before init.
     */
    private var sApplovinOpenAdTool: ApplovinOpenAdTool? = null
    private var sApplovinRewardTool: ApplovinRewardTool? = null
    private var sApplovinInterTool: ApplovinInterTool? = null
    private var sApplovinBannerTool: ApplovinBannerTool? = null

    /**
     * Read and overwritten by getIsRuUser, so in a non-debuggable build its value only lasts until
     * the next call.
     */
    var isNeedBigoAd: Boolean = false

    fun getApplovinOpenAdTool(): ApplovinOpenAdTool? {
        return sApplovinOpenAdTool
    }

    fun getApplovinRewardAdTool(): ApplovinRewardTool? {
        return sApplovinRewardTool
    }

    fun getApplovinInterAdTool(): ApplovinInterTool? {
        return sApplovinInterTool
    }

    /**
     * If the SDK is already initialized, this skips setup and goes straight to unit creation;
     * otherwise unit creation waits for the SDK's init callback.
     */
    fun initSdk(activity: Activity, isOnlyOpen: Boolean = false) {
        if(AppLovinSdk.getInstance(activity).isInitialized) {
            LogUtil.d("applovin_sdk", "Max SDK already initialized")
            initAdWithUUID(activity, isOnlyOpen)
        } else {
            // Provider and logging are set before initializeSdk so that they are in place when the
            // SDK starts; verbose logging is on only for debuggable builds.
            AppLovinSdk.getInstance(activity).mediationProvider = AppLovinMediationProvider.MAX
            AppLovinSdk.getInstance(activity).settings.setVerboseLogging(AppUtils.isDebuggable(activity))
            AppLovinSdk.getInstance(activity).initializeSdk(AppLovinSdk.SdkInitializationListener { configuration ->
                LogUtil.d("applovin_sdk", "applovin init success")
                initAdWithUUID(activity, isOnlyOpen)
            })
        }
    }

    fun initAdWithUUID(activity: Activity, isOnlyOpen: Boolean = false) {
        // The stored uuid is set as the SDK user identifier before any ad tool is created; with no
        // uuid a statistic is recorded, and the units are still created without an identifier.
        if(!TextUtils.isEmpty(SharedPreferencesDataManager.getInstance().uuid)) {
            AppLovinSdk.getInstance(activity).userIdentifier = SharedPreferencesDataManager.getInstance().uuid
        } else {
            StatisticsManager.setStatWithInfo("applovin_inited_not_uuid")
        }
        initAdUnit(activity, isOnlyOpen)
    }

    /**
     * The four meta-data keys must exist in the manifest; an empty value just skips that unit, and
     * because each init method only creates a missing tool, calling again with isOnlyOpen false
     * later adds the other three without replacing the open ad tool.
     */
    fun initAdUnit(activity: Activity, isOnlyOpen: Boolean = false) {

        LogUtil.e("applovin_sdk", "initAdUnit")

        val applovinOpenAdId = AppUtils.getAppMetaDataString(activity, "MaxOpenAdId")
        initOpenAd(activity, applovinOpenAdId!!)

        // With isOnlyOpen the open ad tool is the only one created; reward, interstitial and
        // banner stay null.
        if(isOnlyOpen) {
            return
        }

        val applovinRewardAdId = AppUtils.getAppMetaDataString(activity, "MaxRewardAdId")
        initRewardAd(activity, applovinRewardAdId!!)

        val aplovinInterAdId = AppUtils.getAppMetaDataString(activity, "MaxInterAdId")
        initInterAd(activity, aplovinInterAdId!!)

        val applovinBannerAdId = AppUtils.getAppMetaDataString(activity, "MaxBannerAdId")
        initBannerAd(activity, applovinBannerAdId!!)
    }

    private fun initOpenAd(context: Context, adId: String) {
        if(TextUtils.isEmpty(adId)) {
            return
        }
        // An existing tool is kept, so repeated init calls never swap the ad id in use.
        if(sApplovinOpenAdTool == null) {
            sApplovinOpenAdTool = ApplovinOpenAdTool(adId)
        }
    }

    private fun initRewardAd(context: Activity, adId: String) {
        if(TextUtils.isEmpty(adId)) {
            return
        }
        if(sApplovinRewardTool == null) {
            sApplovinRewardTool = ApplovinRewardTool(context, adId)
        }
    }

    private fun initInterAd(context: Activity, adId: String, isFirst: Boolean = true) {
        if(TextUtils.isEmpty(adId)) {
            return
        }
        if(sApplovinInterTool == null) {
            sApplovinInterTool = ApplovinInterTool(context, adId)
        }
    }


    /**
     * Returns the platform to show and whether neither ad was ready. When both are ready the
     * higher revenue wins and ties go to Applovin: Applovin 0.5 vs Bigo 0.5 picks "applovin",
     * Applovin 0.3 vs Bigo 0.5 picks "bigo". A missing tool counts as not ready with revenue 0.0.
     */
    private fun getMoreRevenueForInter(): CompareRevenueResult {
        // When the Bigo gate is off, Bigo is never weighed and Applovin is chosen with
        // triggerDefault false, even if its ad is not ready.
        if(!BigoAdUtil.getIsRuUser()) {
            return CompareRevenueResult("applovin", false)
        }
        val bigoInterReady = BigoAdUtil.sBigoInterTool?.isAdReady == true
        val bigoInterRevenue = BigoAdUtil.sBigoInterTool?.getPerRevenue() ?: 0.0
        val applovinInterReady = sApplovinInterTool?.isAdReady() == true
        val applovinInterRevenue = sApplovinInterTool?.mRevenue ?: 0.0

        LogUtil.d("applovin_inter", "applovin ready: $applovinInterReady, revenue: $applovinInterRevenue, bigo ready: $bigoInterReady,revenue:$bigoInterRevenue")

        return if(bigoInterReady && applovinInterReady) {   //两个都有值的时候，选收益高的
            if(applovinInterRevenue >= bigoInterRevenue) {
                // The loss and win calls both pass the Bigo tool first and the Applovin tool
                // second; in each case the losing tool is then handed to initSingleInterAd.
                BigoNotifyUtil.notifyLoss(BigoAdUtil.sBigoInterTool, sApplovinInterTool)
                initSingleInterAd(BigoAdUtil.sBigoInterTool)
                CompareRevenueResult("applovin", false)
            } else {
                BigoNotifyUtil.notifyWin(BigoAdUtil.sBigoInterTool, sApplovinInterTool)
                initSingleInterAd(sApplovinInterTool)
                CompareRevenueResult("bigo", false)
            }
        } else if(!bigoInterReady && !applovinInterReady) { //两个都没有值的时候
            CompareRevenueResult("applovin", true)
        } else if(!bigoInterReady) {    //单个有值的时候
            CompareRevenueResult("applovin", false)
        } else {
            CompareRevenueResult("bigo", false)
        }
    }

    /**
     * Calls loadAdByDestory on the losing tool; for Applovin it also puts a new ApplovinInterTool
     * with the same ad id into the shared field, so the next show uses that new instance.
     */
    private fun initSingleInterAd(adTool: Any?) {
        adTool?.let {
            when (it) {
                is ApplovinInterTool -> {
                    val adId = it.mAdId
                    it.loadAdByDestory("revenue", false)
                    sApplovinInterTool = ApplovinInterTool(BaseLibApp.getWeakActivity(), adId!!)
                }
                is BigoInterTool -> {
                    it.loadAdByDestory("revenue", false)
                }
            }
        }
    }

    private fun initBannerAd(context: Activity, adId: String) {
        if(TextUtils.isEmpty(adId)) {
            return
        }
        if(sApplovinBannerTool == null) {
            sApplovinBannerTool = ApplovinBannerTool(context, adId)
        }
    }

    /**
     * Same selection as getMoreRevenueForInter, applied to the reward tools: both ready means
     * higher revenue wins with ties to Applovin, neither ready sets triggerDefault, and one ready
     * picks that one.
     */
    private fun getMoreRevenueForReward(): CompareRevenueResult {
        if(!BigoAdUtil.getIsRuUser()) {
            return CompareRevenueResult("applovin", false)
        }
        val bigoRewardReady = BigoAdUtil.sBigoRewardTool?.isAdReady() == true
        val bigoRewardRevenue = BigoAdUtil.sBigoRewardTool?.perRevenue ?: 0.0

        val applovinRewardReady = sApplovinRewardTool?.isAdReady() == true
        val applovinRewardRevenue = sApplovinRewardTool?.mRevenue ?: 0.0

        LogUtil.d("applovin_reward", "applovin ready: $applovinRewardReady, revenue: $applovinRewardRevenue, bigo ready: $bigoRewardReady,revenue:$bigoRewardRevenue")

        return if(bigoRewardReady && applovinRewardReady) {
            if(applovinRewardRevenue >= bigoRewardRevenue) {
                BigoNotifyUtil.notifyLoss(BigoAdUtil.sBigoRewardTool, sApplovinRewardTool)
                initSingleRewardAd(BigoAdUtil.sBigoRewardTool)
                CompareRevenueResult("applovin", false)
            } else {
                BigoNotifyUtil.notifyWin(BigoAdUtil.sBigoRewardTool, sApplovinRewardTool)
                initSingleRewardAd(sApplovinRewardTool)
                CompareRevenueResult("bigo", false)
            }
        } else if(!bigoRewardReady && !applovinRewardReady) {
            CompareRevenueResult("applovin", true)
        } else if(!bigoRewardReady) {
            CompareRevenueResult("applovin", false)
        } else {
            CompareRevenueResult("bigo", false)
        }
    }

    /**
     * Reward version of initSingleInterAd: the losing Applovin reward tool is replaced in the
     * shared field by a new one with the same ad id, while a losing Bigo tool keeps its instance.
     */
    private fun initSingleRewardAd(adTool: Any?) {
        adTool?.let {
            when (it) {
                is ApplovinRewardTool -> {
                    val adId = it.mAdId
                    it.loadAdByDestory("revenue", false)
                    sApplovinRewardTool = ApplovinRewardTool(BaseLibApp.getWeakActivity(), adId!!)
                }
                is BigoRewardTool -> {
                    it.loadAdByDestory("revenue", false)
                }
            }
        }
    }

    /**
     * 展示全屏视频广告
     */
    fun showFullVideoAD(isFromUnity: Boolean, entrance: String, listener: AdCloseListener?) {
        // A rapid repeat tap returns at once without calling the listener, so the caller gets no
        // close callback for that tap.
        if(AppUtils.isFastDoubleClick()) {
            return
        }
        LogUtil.e("applovin_inter", "showInterAD: $entrance")
        // All checks and the show run on the UI thread; each exit that does not show an ad calls
        // adClose(false) exactly once.
        TaskManager.execTaskOnUIThread { ->
            val activity = AppUtils.getWeakActivity(isFromUnity)
            // A missing activity ends early, and a listener is told.
            if(activity == null) {
                listener?.adClose(false)
                return@execTaskOnUIThread
            }
            if(!AdConfigManager.getInstance().isConfigOpen(entrance)) {
                listener?.adClose(false)
                return@execTaskOnUIThread
            }
            var compareRevenueResult = getMoreRevenueForInter()
            LogUtil.d("applovin_inter", "showInterAD:select " + compareRevenueResult.successAdPlatform)

            // The join type only feeds the trigger statistic; triggerDefault is checked first, so
            // "default_inter" is logged even though the platform reads "applovin".
            var adJoinType = if(compareRevenueResult.triggerDefault) {
                "default_inter"
            } else if(compareRevenueResult.successAdPlatform == "applovin"){
                "mobpub_media_screen"
            } else {
                "bigo_inter"
            }
            AdStatistics.adTrigger(entrance, adJoinType)

            if("applovin" == compareRevenueResult.successAdPlatform) {
                if (sApplovinInterTool != null) {
                    if (sApplovinInterTool!!.isAdReady()) {
                        sApplovinInterTool!!.showAd(entrance, listener)
                    } else {
                        listener?.adClose(false)
                    }
                } else {
                    // With no Applovin tool, unit creation is retried from here and this request
                    // is reported as not shown; only a later call can use the new tool.
                    initAdUnit(activity)
                    listener?.adClose(false)
                }
            } else {
                if(BigoAdUtil.sBigoInterTool != null) {
                    if(BigoAdUtil.sBigoInterTool!!.isAdReady) {
                        BigoAdUtil.sBigoInterTool!!.showAd(entrance, listener)
                    } else {
                        listener?.adClose(false)
                    }
                } else {
                    // With no Bigo tool, the Bigo SDK init is started and this request fails right
                    // away.
                    BigoAdUtil.initBigoAdSdk()
                    listener?.adClose(false)
                }
            }
        }
    }

    fun showRewardAD(isFromUnity: Boolean, entrance: String, listener: RewardAdCloseListener?) {

        // Same guard as the interstitial path: a fast double click gets no listener callback.
        if(AppUtils.isFastDoubleClick()) {
            return
        }
        TaskManager.execTaskOnUIThread { ->
            val activity = AppUtils.getWeakActivity(isFromUnity)
            if(activity == null) {
                listener?.adClose(false, 0)
                return@execTaskOnUIThread
            }
            if(!AdConfigManager.getInstance().isConfigOpen(entrance)) {
                listener?.adClose(false, 0)
                return@execTaskOnUIThread
            }
            val compareRevenueResult = getMoreRevenueForReward()

            LogUtil.d("applovin_reward", "showRewardAD:select " + compareRevenueResult.successAdPlatform)

            // Computed only for the trigger statistic, sent as "true" or "false"; showing below
            // checks readiness again.
            var isAdNotReady = false
            if(compareRevenueResult.successAdPlatform == "applovin") {
                isAdNotReady = sApplovinRewardTool?.isAdReady() != true
            } else {
                isAdNotReady = BigoAdUtil.sBigoRewardTool?.isAdReady() != true
            }

            var adJoinType = if(compareRevenueResult.triggerDefault) {
                "default_reward"
            } else if(compareRevenueResult.successAdPlatform == "applovin"){
                "mobpub_media_reward"
            } else {
                "bigo_reward"
            }
            AdStatistics.adTrigger(entrance, adJoinType, isAdNotReady.toString())

            if("applovin" == compareRevenueResult.successAdPlatform) {
                if(sApplovinRewardTool != null) {
                    // showAd is compared with false, so a null result does not start the loading
                    // wait; a false result opens the 5-second loading dialog instead of failing at
                    // once.
                    val isShow = sApplovinRewardTool!!.showAd(activity!!, entrance, listener)
                    if(isShow == false) {   //没有广告时，则转菊花转圈
                        rewardAdDelayLoading(activity, entrance, listener)
                    }
                } else {
                    initAdUnit(activity)
                    listener?.adClose(false, 0)
                }
            } else {
                if(BigoAdUtil.sBigoRewardTool != null) {
                    if(BigoAdUtil.sBigoRewardTool!!.isAdReady()) {
                        BigoAdUtil.sBigoRewardTool!!.showAd(entrance, listener)
                    } else {
                        // A Bigo reward that is not ready also goes to the loading wait, but that
                        // wait only checks the Applovin reward tool when it ends.
                        rewardAdDelayLoading(activity, entrance, listener)
                    }
                } else {
                    BigoAdUtil.initBigoAdSdk()
                    listener?.adClose(false, 0)
                }
            }
        }
    }

    /**
     * Shows a loading dialog, then after 5000 ms shows the Applovin reward ad if it became ready,
     * or reports adClose(false, 0).
     */
    private fun rewardAdDelayLoading(activity: Activity?, entrance: String, listener: RewardAdCloseListener?) {
        // The lambda passed to the dialog reports a failed close with 0 to the listener.
        val loadingDialog = LoadingDialog(activity) {
            listener?.adClose(false, 0)
        }
        TaskManager.execTaskOnUIThread { -> loadingDialog.show() }
        TaskManager.execTaskOnUIThreadDelay({
            // If the dialog is no longer showing when the delay ends, nothing is done here, so the
            // listener is not called a second time by this task.
            if(loadingDialog.isShowing) {
                loadingDialog.dismiss()
                // Only the Applovin reward tool is checked here; the extra true argument is passed
                // to its showAd.
                if(sApplovinRewardTool != null && sApplovinRewardTool!!.isAdReady()) {
                    sApplovinRewardTool!!.showAd(activity!!, entrance, listener, true)
                } else {
                    listener?.adClose(false, 0)
                }
            }
        }, 5000)
    }

    /**
     * Set once a config check passes; after that, later banner calls skip the config check
     * entirely, whatever their entrance.
     */
    private var checkedBannerConfig = false
    /**
     * 显示banner 广告
     *
     */
    fun showBannerAds(entrance: String?) {
        // The trigger statistic is recorded on every call, before the config check; a null
        // entrance is logged under the global banner entrance.
        entrance?.let {
            AdStatistics.adTrigger(entrance, "mobpub_media_banner")
        } ?: run {
            AdStatistics.adTrigger(AdStatistics.ENTRANCE_GLOBAL_BANNER, "mobpub_media_banner")
        }

        // A closed config returns before showing and leaves the flag false, so the check runs
        // again next time.
        if(!checkedBannerConfig) {
            if(!AdConfigManager.getInstance().isConfigOpen(entrance)) {
                return
            }
            checkedBannerConfig = true
        }

        // Does nothing if the banner tool was never created.
        TaskManager.execTaskOnUIThread { ->
            sApplovinBannerTool?.showAd()
        }
    }

    /**
     * 隐藏banner广告
     */
    fun hideBannerAds() {
        TaskManager.execTaskOnUIThread { ->
            sApplovinBannerTool?.hideAd()
        }
    }

    fun showMediationDebugger(context: Context) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    /**
     * "Unity Ads" maps to "unity"; any other name is lowercased with the default locale, so
     * "AppLovin" gives "applovin".
     */
    fun getStatAdNetworkName(originalNetworkName: String) : String {
        return if(originalNetworkName == "Unity Ads") {
            "unity"
        } else {
            originalNetworkName.lowercase(Locale.getDefault())
        }
    }

    fun getThirdPartyAdPlacementId(maxAd: MaxAd): String {
        // Parses the ad's toString text: "...thirdPartyAdPlacementId=abc, revenue=..." gives
        // "abc". With no such key the result is "", and with no comma after it the rest of the
        // string is returned.
        return maxAd.toString().substringAfter("thirdPartyAdPlacementId=", "").substringBefore(',')
    }

    /**
     * A null ad sends nothing; otherwise the revenue goes to Firebase with the network, format
     * label and unit id, and then to Tenjin.
     */
    fun addAdRevenue2Firebase(maxAd: MaxAd?, joinFc: Boolean) {
        maxAd?.let {
            FirebaseRevenueManager.addAdRevenue("applovin", it.networkName, it.format.label, it.adUnitId, it.revenue, joinFc)
            TenjinUtil.sendRevenuePaidByMax(maxAd)
        }
    }



    /**
     * Returns true when the build is debuggable and isNeedBigoAd is already true, or when the
     * country equals "ru" ignoring case. A release build with country "US" returns false and
     * clears the flag.
     */
    fun getIsRuUser(): Boolean {
        var country = UnityBaseTool.country()
        LogUtil.i("TAG", "getIsRuUser: --------get Country = ${country}   isNeedBigoAd = ${isNeedBigoAd} ")

        // In debuggable builds a flag set elsewhere is kept whatever the country; the assignment
        // leaves it unchanged.
        if(AppUtils.isDebuggable(BaseLibApp.getAppContext()) && isNeedBigoAd) {
            isNeedBigoAd = true
        } else if("ru".equals(country, ignoreCase = true)) {
            isNeedBigoAd = true
        } else {
            isNeedBigoAd = false
        }

      return isNeedBigoAd
    }
}
