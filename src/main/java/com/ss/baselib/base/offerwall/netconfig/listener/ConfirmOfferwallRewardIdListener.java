/*
 * Callback that reports whether confirming an offerwall reward succeeded, together with the
 * returned reward.
 */
package com.ss.baselib.base.offerwall.netconfig.listener;

import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;

public interface ConfirmOfferwallRewardIdListener {
    void onResult(boolean isSuccess, OfferwallRewardDTO rewardDto);
}
