/*
 * Callback interface through which a rewarded ad reports its close.
 */
package com.ss.baselib.base.ad.common.adListener

/**
 * 激励广告关闭回调，rewardCount 为获得的奖励数
 */
interface RewardAdCloseListener {
    fun adClose(isCompleted: Boolean, rewardCount: Int)
}
