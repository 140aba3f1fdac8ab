package com.ss.baselib.base.ad.common.adListener

/**
 * 广告关闭回调，fromAd 为 true 表示广告确实展示后关闭
 */
interface AdCloseListener {
    fun adClose(fromAd: Boolean)
}
