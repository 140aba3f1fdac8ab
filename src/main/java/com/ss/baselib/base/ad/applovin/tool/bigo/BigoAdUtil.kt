/*
 * Sets up the Bigo ad SDK and holds the open, interstitial and reward ad tools as process-wide
 * singletons. initBigoAdSdk reads the app id from manifest meta-data and optional host rules from
 * shared preferences. Once the SDK is ready, it builds the unit tools only if getIsRuUser passes.
 * Each tool gets its own meta-data unit id, and an empty id leaves that tool null, so callers
 * reading through the getters must handle null. showBigoOpenAd is the entry point for the open ad
 * and ends in either a show attempt or an immediate close callback.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import android.content.Context
import android.text.TextUtils
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.unity.UnityBaseTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

object BigoAdUtil {

    // 标记是否需要测试 BigoAd ：
    var isNeedBigoAd = true

    /**
     * Each tool is created at most once by the init helpers below, which fill a field only while
     * it is still null.
     */
    var sBigoOpenAdTool: BigoOpenAdTool? = null
    var sBigoRewardTool: BigoRewardTool? = null
    var sBigoInterTool: BigoInterTool? = null

    /**
     * Repeated calls are allowed. Once the SDK is up, later calls skip configuration and go
     * straight to unit creation, which never replaces an existing tool.
     */
    fun initBigoAdSdk(isInitOnlyOpenType: Boolean = false) {
        // An SDK that is already initialized is not initialized again. Qualifying users only get
        // their ad units created, the open unit alone when isInitOnlyOpenType, and units that
        // already exist are kept.
        if (BigoAdSdk.isInitialized()) {
            LogUtil.i(
                "bigo_sdk",
                "initBigoAdSdk: ---------0000"
            )
            if (getIsRuUser()) {
                if (isInitOnlyOpenType) initBigoOpenAdUnit() else initBigoAdUnit(BaseLibApp.getAppContext())
            }
            return
        }
        // The app id is stored as an int meta-data value and converted to the string form the
        // config builder takes.
        val bigoAdAppId =
            AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(), "BigoAdAppId")
        // A missing meta-data entry reads as 0, which is no app id.
        val bigoAdAppIdStr = if (bigoAdAppId == 0) "" else bigoAdAppId.toString()
        if (TextUtils.isEmpty(bigoAdAppIdStr)) {
            LogUtil.e("bigo_sdk", "Bigo app id 为空")
            return
        }

        val adConfigBuilder = AdConfig.Builder()
        adConfigBuilder.setAppId(bigoAdAppIdStr)
        // SDK debug mode follows whether the app build is debuggable.
        adConfigBuilder.setDebug(AppUtils.isDebuggable(BaseLibApp.getAppContext()))


        // Host rules come from a stored preference string, and an empty string means no host_rules
        // extra is added.
        val ruHostRules = SharedPreferencesDataManager.getInstance().getString("bigo_host_ru", "")

        LogUtil.d("bigo_sdk", "initBigoAdSdk: ruHost: $ruHostRules")

        if (!TextUtils.isEmpty(ruHostRules)) {
            adConfigBuilder.addExtra("host_rules", ruHostRules)
        }


        val adConfig = adConfigBuilder.build()
        // Units are created in this callback rather than after initialize() returns. The
        // interstitial tool starts a load as soon as it is built, so tools appear only after the
        // SDK reports success.
        val adInitListener = BigoAdSdk.InitListener {
            LogUtil.e(
                "bigo_sdk",
                "initBigoAdSdk succ"
            )
            if (getIsRuUser()) {
                if (isInitOnlyOpenType) {
                    LogUtil.e(
                        "bigo_sdk",
                        "initBigoAdSdk initBigoOpenAd"
                    )
                    initBigoOpenAdUnit()
                } else {
                    initBigoAdUnit(BaseLibApp.getAppContext())
                }

            }
        }
        BigoAdSdk.initialize(BaseLibApp.getAppContext(), adConfig, adInitListener)
    }

    /**
     * Creates the open, interstitial and reward tools in that order, each independently, so a
     * missing id for one does not stop the others.
     */
    private fun initBigoAdUnit(context: Context) {
        LogUtil.d(
            "bigo_sdk",
            "initBigoAdUnit"
        )
        initBigoOpenAdUnit()

        val bigoInterId =
            AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoInterId")
        initBigoInterAd(bigoInterId)

        val bigoRewardId =
            AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoRewardId")
        initBigoRewardAd(bigoRewardId)
    }


    /**
     * Public so the open ad can be prepared on its own, as initBigoAdSdk(true) and showBigoOpenAd
     * do.
     */
    fun initBigoOpenAdUnit() {
        val bigoOpenId =
            AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoOpenId")

        initBigoOpenAd(bigoOpenId)
    }

    /**
     * An empty id or an already present tool leaves the field unchanged, so repeated init calls
     * keep the tool that may be loading or showing.
     */
    private fun initBigoOpenAd(adId: String) {
        LogUtil.e("applovin_sdk", "initBigoOpenAd")
        if (!TextUtils.isEmpty(adId)) {
            if (sBigoOpenAdTool == null) {
                sBigoOpenAdTool = BigoOpenAdTool(adId)
            }
        }
    }

    private fun initBigoInterAd(adId: String) {
        if (!TextUtils.isEmpty(adId)) {
            if (sBigoInterTool == null) {
                sBigoInterTool = BigoInterTool(adId)
            }
        }
    }

    private fun initBigoRewardAd(adId: String) {
        if (!TextUtils.isEmpty(adId)) {
            if (sBigoRewardTool == null) {
                sBigoRewardTool = BigoRewardTool(adId)
            }
        }
    }

    fun getBigoOpenAdTool(): BigoOpenAdTool? = sBigoOpenAdTool
    fun getBigoRewardAdTool(): BigoRewardTool? = sBigoRewardTool
    fun getBigoInterAdTool(): BigoInterTool? = sBigoInterTool

    /**
     * Debuggable builds with isNeedBigoAd set (its default) qualify for any country. Otherwise the
     * country must equal "ru" ignoring case, e.g. "RU" passes and "US" fails.
     */
    fun getIsRuUser(): Boolean {
        val country = UnityBaseTool.country()
        LogUtil.i(
            "applovin_sdk",
            "getIsRuUser: --------get Country = $country  isNeedTestBigoAd by Debug: = $isNeedBigoAd "
        )
        return if (AppUtils.isDebuggable(BaseLibApp.getAppContext()) && isNeedBigoAd) {
            true
        } else "ru".equals(country, ignoreCase = true)
    }

    fun showBigoOpenAd(entrance: String?, listener: BigoCloseListener?) {
        LogUtil.d(
            "applovin_bigo_open",
            "showBigoOpenAd 外部入口"
        )
        // With no tool the caller gets an immediate close, and the open tool is built here so a
        // later call can find a loaded ad.
        if (sBigoOpenAdTool == null) {
            initBigoOpenAdUnit()
            LogUtil.e(
                "applovin_bigo_open",
                "sBigoOpenAdTool == null"
            )
            listener?.adClose()
        } else if (sBigoOpenAdTool == null || !sBigoOpenAdTool!!.isAdReady()) {
            LogUtil.e(
                "applovin_bigo_open",
                "BigoOpenAdTool.is Not AdReady()"
            )
            listener?.adClose()
        } else {
            LogUtil.d(
                "applovin_bigo_open",
                "showAdIfAReady"
            )
            // Only on this path is the listener handed to the tool, which then owns the close
            // callback.
            sBigoOpenAdTool?.showAdIfAReady(entrance, listener)
        }
    }

}
