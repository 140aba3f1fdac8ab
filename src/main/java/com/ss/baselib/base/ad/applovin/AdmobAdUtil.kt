/*
 * Implements IAdUtil with no behaviour: both queries always return false, and initSdk,
 * resetErrorAndLoad and showAd do nothing. A caller therefore sees no ad as ready or showing, and
 * the AdCloseListener handed to showAd is never invoked here.
 */
package com.ss.baselib.base.ad.applovin

import android.content.Context

import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.interf.IAdUtil

object AdmobAdUtil:IAdUtil {
    override fun initSdk(context: Context, onlyInitOpenAd: Boolean) {
    }

    override fun isAdReady(adType: String): Boolean {
        return false
    }

    override fun isShowingAd(adType: String): Boolean {
        return false
    }

    override fun resetErrorAndLoad(adType: String, context: Context) {
    }

    override fun showAd(adType: String, entrance: String, adCloseListener: AdCloseListener) {
    }
}
