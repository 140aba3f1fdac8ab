package com.ss.baselib.base.listener;

/**
 * Told when the loading dialog is closed with the back key.
 */
public interface LoadingDialogListener {
    void finish();
}
