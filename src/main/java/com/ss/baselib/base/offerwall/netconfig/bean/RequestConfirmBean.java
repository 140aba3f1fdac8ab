/*
 * Request body for confirming a reward; Gson serializes the two fields under the names reward_type
 * and reward_id.
 */
package com.ss.baselib.base.offerwall.netconfig.bean;

import com.google.gson.annotations.SerializedName;

public class RequestConfirmBean {
    @SerializedName("reward_type")
    private String rewardType;
    @SerializedName("reward_id")
    private String rewardId;

    public RequestConfirmBean(String type, String id) {
        this.rewardType = type;
        this.rewardId = id;
    }
}
