package com.ss.baselib.base.util;

import android.widget.Toast;

public class ToastUtils {

    /**
     * A short toast at the default bottom position.
     */
    public static void showBottomShortToast(int resId) {
        Toast.makeText(AppUtils.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
