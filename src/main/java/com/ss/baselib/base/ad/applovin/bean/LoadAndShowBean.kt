/*
 * Tracks whether an ad is loading or showing, with each flag expiring on its own timer so that a
 * flag no callback cleared cannot block later work forever. Setting a flag to true stamps the
 * current time. Each getter clears its flag once more than its timeout has passed since that
 * stamp. resetLoadShow clears both flags but leaves the stamps as they are.
 */
package com.ss.baselib.base.ad.applovin.bean

import com.ss.baselib.base.util.LogUtil
import kotlin.math.abs

class LoadAndShowBean(timeOut: Long = 120 * 1000, currTag: String) {

    var isLoading = false
    var isShowing = false
    /**
     * Replaced by the constructor's timeOut; the loading flag expires after this many
     * milliseconds.
     */
    var lodingTrueTimeout = 120 * 1000L
    /**
     * Fixed at 180000 ms; no constructor argument changes it.
     */
    var showTrueTimeout = 180 * 1000L
    var loadingTrueTimeStamp = 0L
    var showingTrueTimeStamp = 0L
    var tag = "applovin_sdk"


    init {
        lodingTrueTimeout = timeOut
        tag = currTag
    }

    constructor(currTag: String) : this(120 * 1000L, currTag)

    fun setIsLoading(currIsLoading:Boolean) {
        isLoading = currIsLoading
        if (isLoading) {
            loadingTrueTimeStamp = System.currentTimeMillis()
        }
    }

    fun getIsLoading():Boolean {
        // Example: stamp 1,000,000 and timeout 120,000; a call at 1,120,001 gives 120,001 >
        // 120,000, so the flag is cleared. abs also clears it if the clock moved backwards by more
        // than the timeout.
        if (abs(System.currentTimeMillis() - loadingTrueTimeStamp) > lodingTrueTimeout) {
            LogUtil.e(tag,"getIsLoading timeout reset isLoading")
            isLoading = false
        }
        return isLoading
    }


    fun setIsShowing(currIsShowing:Boolean) {
        isShowing= currIsShowing
        if (isShowing) {
            showingTrueTimeStamp = System.currentTimeMillis()
        }
    }

    fun getIsShowing():Boolean {
        if (abs(System.currentTimeMillis() - showingTrueTimeStamp) > showTrueTimeout) {
            LogUtil.e(tag,"getIsLoading timeout reset isLoading")
            isShowing = false
        }
        return isShowing
    }

    fun resetLoadShow() {
        LogUtil.d(tag,"resetLoadShow")
        isLoading = false
        isShowing = false
    }

}
