/*
 * Request body carrying the reward-type list as reward_type_list; setRewardType keeps the given
 * list object itself and returns this for chaining.
 */
package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RequestTypesBean {
    @SerializedName("reward_type_list")
    private ArrayList<String> RewardType;

    public RequestTypesBean() {
        RewardType = new ArrayList<>();
    }

    public RequestTypesBean setRewardType(ArrayList<String> rewardType) {
        RewardType = rewardType;

        return this;
    }
}
