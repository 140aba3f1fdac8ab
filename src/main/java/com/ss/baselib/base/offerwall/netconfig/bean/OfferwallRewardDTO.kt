/*
 * One offerwall reward, parsed by Gson from snake_case JSON keys; the value is a BigDecimal, so
 * decimal amounts keep their exact digits.
 */
package com.ss.baselib.base.offerwall.netconfig.bean

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class OfferwallRewardDTO(
    @SerializedName("reward_type")
    val rewardType: String,
    @SerializedName("reward_id")
    val rewardId: String,
    @SerializedName("reward_value")
    val rewardValue: BigDecimal
)
