package com.ss.baselib.base.listener;

/**
 * Told once how the rate request ended: true once the dialog was shown and closed, false when
 * it was not shown.
 */
public interface RateDialogListener {
    void finish(boolean isSuccess);
}
