/*
 * Contract for a per-platform ad utility that handles several kinds of ad, with each method keyed
 * by an AdType string, plus SDK initialization that can be limited to open ads.
 */
package com.ss.baselib.base.ad.common.interf

import android.content.Context
import com.ss.baselib.base.ad.common.adListener.AdCloseListener

interface IAdUtil {

    fun isAdReady(@AdType adType: String): Boolean

    fun resetErrorAndLoad(@AdType adType: String, context: Context)

    //广告是否触发过显示
    fun isShowingAd(@AdType adType: String): Boolean

    fun showAd(
        @AdType adType: String, @AdEntrance entrance: String,
        adCloseListener: AdCloseListener
    )

    /**
     * 初始化sdk，onlyInitOpenAd为true时只初始化开屏广告
     */
    fun initSdk(context: Context, onlyInitOpenAd: Boolean)


}
