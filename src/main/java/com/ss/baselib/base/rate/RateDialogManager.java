/*
 * Decides whether to show the rate guide dialog by checking a fixed series of gates in order. The
 * gates are: the feature flag, the stored show count, one hour since the last show, network
 * availability, and an installed Google Play store. The flag, count and time are read from
 * SharedPreferencesDataManager, and neither method writes them. The first gate that fails calls
 * listener.finish(false) when a listener is given and returns false. When all gates pass, the
 * dialog is shown with the listener and true is returned. The two methods differ only in the count
 * limit.
 */
package com.ss.baselib.base.rate;

import android.content.Context;
import android.text.format.DateUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.widget.dialog.RateGuideDialog;

public class RateDialogManager {

    public static boolean showRateDialog(Context ctx, RateDialogListener listener){
        // With no stored value the flag defaults to true, so the feature is on until something
        // stores false.
        if (!SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true)) { //没有开启Rate功能
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        // A stored count of 2 or more refuses here. For example, counts 0 and 1 pass and 2 stops.
        int times = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        if (times >= 2) {  //超过2次不再显示
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        // A missing time defaults to 0, so the difference is the whole epoch time and this gate
        // passes. If the last show was at 10:00, a call at 10:59 is refused and a call at 11:00
        // passes.
        long preTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
        if ((System.currentTimeMillis() - preTime) < DateUtils.HOUR_IN_MILLIS) { //小于1个小时不弹出
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        if (!Machine.isNetworkOK(BaseLibApp.getAppContext())) {  //网络不可用
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        if (!PackageUtil.isExistGoogleMarket(BaseLibApp.getAppContext())) { //找不到gp应用
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }
        // On success the listener is not called here; it is handed to RateGuideDialog.
        new RateGuideDialog(ctx,listener).show();
        return true;
    }

    /**
     * Uses the same gates as showRateDialog except the count limit.
     */
    public static boolean showRateDialogForAd(Context ctx, RateDialogListener listener){
        if (!SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true)) { //没有开启Rate功能
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        int times = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        // Uses a strict greater-than, so counts 0, 1 and 2 pass and only 3 or more stop. This path
        // can therefore show once more than showRateDialog.
        if (times > 2) {  //超过2次不再显示
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        long preTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
        if ((System.currentTimeMillis() - preTime) < DateUtils.HOUR_IN_MILLIS) { //小于1个小时不弹出
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        if (!Machine.isNetworkOK(BaseLibApp.getAppContext())) {  //网络不可用
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        if (!PackageUtil.isExistGoogleMarket(BaseLibApp.getAppContext())) { //找不到gp应用
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        new RateGuideDialog(ctx,listener).show();
        return true;
    }
}
