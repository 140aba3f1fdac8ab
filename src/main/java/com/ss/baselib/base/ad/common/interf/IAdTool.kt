/*
 * Contract for a tool that handles one kind of ad: it checks readiness and showing state, reloads
 * after errors, and shows the ad.
 */
package com.ss.baselib.base.ad.common.interf

import android.content.Context
import com.ss.baselib.base.ad.common.adListener.AdCloseListener

/**
 * 用于显示广告的工具类（单种广告）
 */
interface IAdTool {

    fun isAdReady(): Boolean

    fun resetErrorAndLoad(context: Context)

    //广告是否触发过显示
    fun isShowingAd(): Boolean

    //在此之前需要检测ad是否准备就绪即 isAdReady
    fun showAd(@AdEntrance entrance: String, adCloseListener: AdCloseListener)
}
