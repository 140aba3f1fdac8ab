/*
 * Groups ad SDK start-up calls. initOpenSdk passes true to the Admob, Bigo and Applovin
 * initializers to set up only open ads. initAllSdk calls only the Bigo and Applovin initializers,
 * with their default arguments.
 */
package com.ss.baselib.base.ad.common

import android.app.Activity
import com.ss.baselib.base.ad.applovin.AdmobAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil

object AdPlatUtil {

    /**
     * 初始化启动广告所需要的sdk
     */
    fun initOpenSdk(activity: Activity) {
        //此处传true，表示只需要初始化openAd
        AdmobAdUtil.initSdk(activity, true)  //初始化admob sdk
        BigoAdUtil.initBigoAdSdk(true)//初始化Bigo sdk
        ApplovinAdUtil.initSdk(activity, true) //初始化Applovin sdk
    }

    /**
     * 初始化所有广告sdk
     */
    fun initAllSdk(activity: Activity) {
        BigoAdUtil.initBigoAdSdk() //初始化Bigo sdk
        ApplovinAdUtil.initSdk(activity) //初始化Applovin sdk
    }
}
