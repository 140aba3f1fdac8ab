/*
 * Drives a single Pangle app open ad from SDK setup to display. Building the object either records
 * the first launch in shared preferences or starts initPangle. initPangle picks the ids,
 * initialises PAGSdk if needed and then calls loadOpenAd. When an ad loads while
 * UnityTool.isLoadingFinish is false, the show is posted to the UI thread. showAdIfAvailable
 * attaches a listener that sets isShowingAd on show and clears both the ad and the flag on
 * dismiss. Request, error, show, click and close are each reported to StatisticsManager under the
 * PANGLE network.
 */
package com.ss.baselib.base.ad.applovin.base.ad.openad

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.unity.UnityTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

/**
 * Loads and shows Pangle app open ads.
 */
class PangleOpenAdTool(activity: Activity) {
    /**
     * True from onAdShowed until onAdDismissed, and while it is set showAdIfAvailable returns at
     * once.
     */
    var isShowingAd = false
    val PANGLE_SPLASH_AD = "pangle_splash_ad"
    var mActivity: Activity

    //test
    var APP_ID_TEST = "PANGLE_APP_ID_PLACEHOLDER"
    var SLOT_ID_TEST = "PANGLE_SLOT_ID_PLACEHOLDER"

    //selected id, replaced by manifest meta-data in non-debuggable builds
    var APP_ID_SELECT = "PANGLE_APP_ID_PLACEHOLDER"
    var SLOT_ID_SELECT = "PANGLE_SLOT_ID_PLACEHOLDER"
    val NETWORK = "PANGLE"
    /**
     * Set in onAdLoaded and cleared on dismiss; nothing in this class loads another ad afterwards.
     */
    var mTTAppOpenAd: PAGAppOpenAd? = null

    init {
        mActivity = activity
        /**
         * PAGSdk is not initialized on the first launch, only on later ones.
         */
        if (SharedPreferencesDataManager.getInstance()
                .getBoolean("key_first_open_for_openad", true)
        ) {
            // The key defaults to true, so the first instance ever built only writes false and
            // skips initPangle. Every later instance, even in the same process, takes the else
            // branch.
            SharedPreferencesDataManager.getInstance()
                .putBoolean("key_first_open_for_openad", false)
        } else {
            initPangle()
        }
    }

    private fun initPangle() {
        // In debuggable builds the placeholder ids are kept.
        if (!AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
            APP_ID_SELECT = AppUtils.getAppMetaDataInt(
                BaseLibApp.getAppContext(),
                ApplovinConst.PANGLE_OPEN_AD_APP_ID_META_NAME
            ).toString()
            SLOT_ID_SELECT = AppUtils.getAppMetaDataInt(
                BaseLibApp.getAppContext(),
                ApplovinConst.PANGLE_OPEN_AD_SLOT_ID_META_NAME
            ).toString()
        }
        // An empty or "0" app id stops here, before any SDK call, so no ad is requested.
        if (TextUtils.isEmpty(APP_ID_SELECT) || TextUtils.equals("0", APP_ID_SELECT)) {
            Log.e(PANGLE_SPLASH_AD, "app id not config")
            return
        }
        Log.d(PANGLE_SPLASH_AD, "APP_ID_SELECT:$APP_ID_SELECT SLOT_ID_SELECT:$SLOT_ID_SELECT")
        // When the SDK is already initialised, the ad loads at once; otherwise it loads only from
        // success(), and after fail() nothing loads.
        if (!PAGSdk.isInitSuccess()) {
            PAGSdk.init(
                BaseLibApp.getAppContext(),
                buildConfig(),
                object : PAGSdk.PAGInitCallback {
                    override fun success() {
                        LogUtil.d(PANGLE_SPLASH_AD, "isInit success")
                        loadOpenAd()
                    }

                    override fun fail(code: Int, msg: String) {
                        LogUtil.d(PANGLE_SPLASH_AD, "isInit fail")
                    }
                })
        } else {
            loadOpenAd()
        }
    }

    private fun buildConfig(): PAGConfig {
        // Only the app id goes into the SDK config; the slot id is used later by loadAd.
        return PAGConfig.Builder().appId(APP_ID_SELECT)
            .supportMultiProcess(false)
            .setChildDirected(0)
            .build()
    }

    private fun loadOpenAd() {
        LogUtil.d(PANGLE_SPLASH_AD, "loadOpenAd")
        val request = PAGAppOpenRequest()
        /**
         * App open ad request timeout in milliseconds
         */
        request.setTimeout(3500)
        // Loading is asynchronous, so the ad_request stat below is sent before either callback
        // runs.
        PAGAppOpenAd.loadAd(SLOT_ID_SELECT, request, object : PAGAppOpenAdLoadListener {
            override fun onError(code: Int, message: String?) {
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", null,
                    "MAX", NETWORK,
                    "mobpub_media_open", null
                )
                LogUtil.d(PANGLE_SPLASH_AD, "onError:code$code message:$message")
            }

            override fun onAdLoaded(appOpenAd: PAGAppOpenAd) {
                mTTAppOpenAd = appOpenAd
                LogUtil.d(PANGLE_SPLASH_AD, "onSplashAdLoad")
                // The ad shows by itself only while Unity loading is unfinished. Otherwise it
                // stays in mTTAppOpenAd until showAdIfAvailable is called from outside.
                if (!UnityTool.isLoadingFinish) {
                    TaskManager.execTaskOnUIThread(Runnable { showAdIfAvailable() })
                }

            }
        })
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request", null,
            "MAX", NETWORK,
            "mobpub_media_open", null
        )
    }

    fun showAdIfAvailable() {
        // Guards against starting a second show while one is on screen.
        if (isShowingAd) {
            return
        }
        if (mTTAppOpenAd == null) {
            return
        }
        // A new listener is set on every call and replaces the previous one.
        mTTAppOpenAd?.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
            override fun onAdShowed() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdShow")
                isShowingAd = true
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show", null,
                    "MAX", NETWORK,
                    "mobpub_media_open", null
                )
            }

            override fun onAdClicked() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", null,
                    "MAX", NETWORK,
                    "mobpub_media_open", null
                )
            }

            override fun onAdDismissed() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdDismissed")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", null,
                    "MAX", NETWORK,
                    "mobpub_media_open", "onAdDismissed"
                )
                // Dropping the dismissed ad makes later showAdIfAvailable calls return early at
                // the null check.
                mTTAppOpenAd = null
                isShowingAd = false

            }
        })
        // Shows on the Activity given to the constructor.
        mTTAppOpenAd?.show(mActivity)
    }
}
