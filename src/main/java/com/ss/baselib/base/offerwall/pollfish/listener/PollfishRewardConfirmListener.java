/*
 * Callback that tells whether a Pollfish survey reward was confirmed.
 */
package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishRewardConfirmListener {
    void pollfishConfirm(boolean isSuccess);
}
