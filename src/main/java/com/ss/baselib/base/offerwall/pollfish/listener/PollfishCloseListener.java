package com.ss.baselib.base.offerwall.pollfish.listener;

public interface PollfishCloseListener {
    /**
     * @param isComplete true when the survey was completed
     * @param clickId    the survey's click id, "" when not completed
     */
    void pollfishClose(boolean isComplete, String clickId);

    void pollfishNoLoaded();
}
