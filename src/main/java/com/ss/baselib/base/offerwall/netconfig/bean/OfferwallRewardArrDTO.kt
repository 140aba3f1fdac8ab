/*
 * Gson wrapper that maps the JSON "reward_list" array onto a list of reward entries.
 */
package com.ss.baselib.base.offerwall.netconfig.bean

import com.google.gson.annotations.SerializedName

data class OfferwallRewardArrDTO(
    @SerializedName("reward_list")
    val rewardList: ArrayList<OfferwallRewardDTO>
)
