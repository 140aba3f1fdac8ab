/*
 * Callback that reports whether fetching offerwall reward ids succeeded, together with the
 * returned reward array.
 */
package com.ss.baselib.base.offerwall.netconfig.listener;

import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;

public interface GetOfferwallRewardIdListener {
    void onResult(boolean isSuccess, OfferwallRewardArrDTO rewardArrDto);
}
