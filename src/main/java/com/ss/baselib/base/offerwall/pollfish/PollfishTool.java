/*
 * Wraps the Pollfish SDK as a process-wide singleton that loads a rewarded survey, shows it and
 * reports its close to a listener. getInstance builds it once with the app key from metadata and
 * starts loading; a later call with a non-null activity swaps the activity used for loading.
 * reloadPollfish schedules Pollfish.initWith on a thread pool after an exponential backoff, and
 * show and isReady trigger a reload when nothing is loaded. After setComplete marks a finished
 * survey, close reports success with the click id of the last load and then reloads.
 * pollfishRewardConfirm sends the stored reward id to OfferWallManager for confirmation.
 */
package com.ss.baselib.base.offerwall.pollfish;

import android.app.Activity;
import android.text.TextUtils;

import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.listener.LoadingDialogListener;
import com.ss.baselib.base.offerwall.manager.OfferWallManager;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.offerwall.netconfig.listener.ConfirmOfferwallRewardIdListener;
import com.ss.baselib.base.offerwall.netconfig.util.OffewallDtoUtil;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCloseListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishRewardConfirmListener;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.widget.dialog.LoadingDialog;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class PollfishTool {
    public static final String TAG = "PollfishTool";
    private static PollfishTool mInstance = null;
    private Params mParams;
    private Activity mActivity;
    private PollfishRewardConfirmListener mPollfishRewardConfirmListener;
    private PollfishCloseListener mPollfishCloseListener;

    /**
     * Sets the backoff exponent in reloadPollfish; a fresh load resets it and each retry raises
     * it.
     */
    private int pollfishRetryAttempt = 0;
    private boolean isPollfishRelease = false;
    private String mPollfishKey = "";
    private boolean isComplete = false;
    /**
     * Set to the current time in milliseconds just before initWith runs, and handed to the close
     * listener after a completed survey.
     */
    private String pollfishClickId;
    private boolean mIsFromUnity = false;

    /**
     * Written by every load that gets past the gate, retries included.
     */
    private long lastLoadTime = 0;

    private PollfishTool() {
    }

    /**
     * Each getInstance call with an activity replaces the one used by later initWith calls, so a
     * destroyed activity is not kept. Debuggable builds load in non-release mode.
     */
    private PollfishTool(Activity activity) {
        mActivity = activity;
        isPollfishRelease = !AppUtils.isDebuggable(BaseLibApp.getAppContext());
        mPollfishKey = AppUtils.getAppMetaDataString(AppUtils.getApp().getBaseContext(), "PollfishAppKey");

        // Starts loading at creation; with an empty key reloadPollfish returns at once and nothing
        // loads.
        reloadPollfish(false);
    }

    public static PollfishTool getInstance(Activity activity) {
        LogUtil.e("pollfish", "getInstance");
        if (mInstance == null) {
            synchronized (PollfishTool.class) {
                if (mInstance == null) {
                    LogUtil.e("pollfish", "getInstance new PollfishTool");
                    mInstance = new PollfishTool(activity);
                }
            }
        }
        if (activity != null) {
            mInstance.mActivity = activity;
        }
        LogUtil.e("pollfish", "getInstance return mInstance");
        return mInstance;
    }

    /**
     * A fresh call resets the attempt counter and a retry increments it. The counter changes even
     * when the 2 s gate then drops a fresh call; a retry is never dropped by the gate. The method
     * is synchronized so the counter and lastLoadTime change together.
     */
    public synchronized void reloadPollfish(final boolean isRetry) {
        if (TextUtils.isEmpty(mPollfishKey)) {
            return;
        }
        LogUtil.d(TAG, "mPollfishKey: " + mPollfishKey);
        if (!isRetry) {
            pollfishRetryAttempt = 0;
        } else {
            pollfishRetryAttempt++;
        }

        long currentTime = System.currentTimeMillis();
        if (!isRetry && Math.abs(currentTime - lastLoadTime) < 2000) {
            LogUtil.d(TAG, "reloadPollfish time no reach");
            return;
        }
        lastLoadTime = currentTime;

        // Loads only when no survey is present and the panel is closed, so an existing or open
        // survey is kept.
        if (!Pollfish.isPollfishPresent() && !Pollfish.isPollfishPanelOpen()) {
            LogUtil.d(TAG, "Pollfish is not have, reload");
            // 使用 Math.pow 来计算幂
            long delaySeconds = (long) Math.pow(2, Math.min(6, pollfishRetryAttempt));
            // 将秒转换为毫秒
            long delayMillis = TimeUnit.SECONDS.toMillis(delaySeconds);

            LogUtil.d(TAG, "reloadPollfish true delayMillis:" + delayMillis);

            // The delay is 2 raised to the attempt count, capped at 6, in seconds: attempt 0 waits
            // 1 s, attempt 3 waits 8 s, and attempt 6 or more waits 64 s.
            TaskManager.execThreadPoolTaskDelay(new Runnable() {
                @Override
                public void run() {
                    // Loading needs the stored UUID, so an empty one schedules a retry, which
                    // raises the attempt count and lengthens the next wait.
                    if (TextUtils.isEmpty(SharedPreferencesDataManager.getInstance().getUUID())) {
                        LogUtil.d(TAG, "uuid not exist");
                        reloadPollfish(true);
                    } else {
                        LogUtil.d(TAG, "ready to load pollfish");
                        // Each load gets a new click id, and close reports the id of the most
                        // recent load.
                        pollfishClickId = String.valueOf(System.currentTimeMillis());
                        mParams = new Params.Builder(mPollfishKey)
                                .rewardMode(true)
                                .releaseMode(isPollfishRelease)
                                .requestUUID(SharedPreferencesDataManager.getInstance().getUUID())
                                .clickId(pollfishClickId)
                                .build();

                        // Uses whichever activity getInstance stored last.
                        Pollfish.initWith(mActivity, mParams);

                        StatisticsManager.setStatWithInfo("pf_request", String.valueOf(pollfishRetryAttempt));
                    }

                }
            }, delayMillis);
        } else {
            LogUtil.d(TAG, "reloadPollfish false");
        }

    }

    //判定+展示
    public void show(Boolean fromUnity, PollfishCloseListener pollfishCloseListener) {
        // Stores the listener for pollfishClose. A present survey shows at once. Otherwise a
        // loading dialog appears while a fresh load starts, and after 3 s the survey shows if it
        // has arrived, or pollfishNoLoaded is called.
        mIsFromUnity = fromUnity;
        mPollfishCloseListener = pollfishCloseListener;
        if (Pollfish.isPollfishPresent()) {
            LogUtil.e(TAG, "Pollfish.show() isPollfishPresent true");
            // Exceptions from Pollfish.show are logged and swallowed, and the listener hears
            // nothing in that case.
            try {
                LogUtil.e(TAG, "Pollfish real show()1");
                Pollfish.show();
                LogUtil.e(TAG, "Pollfish real show()2");
            } catch (Exception e) {
                LogUtil.e(TAG, "Pollfish real show() catch");
            }
        } else {
            // 处理使用unity和android不同的dialog触发
            LoadingDialog loadingDialog = new LoadingDialog(AppUtils.getWeakActivity(mIsFromUnity), new LoadingDialogListener() {
                @Override
                public void finish() {
                    pollfishClose(false);
                }
            });

            // The fresh load can be dropped by the 2 s gate when a load has just started; the
            // dialog then waits on that earlier load.
            TaskManager.execTaskOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reloadPollfish(false);
                    loadingDialog.show();
                }
            });

            // Runs only while the dialog is still showing, so a dialog already closed through its
            // finish callback, which reports a close without success, skips this check.
            TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        if (Pollfish.isPollfishPresent()) {
                            Pollfish.show();
                        } else {
                            pollfishCloseListener.pollfishNoLoaded();
                        }
                    }
                }
            }, 3000);
            LogUtil.e(TAG, "Pollfish.show() isPollfishPresent false");
        }
    }

    /**
     * Returning false also starts a fresh load, subject to the 2 s gate, so repeated isReady calls
     * keep loading going.
     */
    public boolean isReady() {
        if (Pollfish.isPollfishPresent()) {
            LogUtil.e(TAG, "isReady:true");
            return true;
        }
        LogUtil.e(TAG, "isReady:false");
        reloadPollfish(false);
        return false;
    }

    /**
     * Must be set to true before close for that close to report a completed survey.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void close() {
        pollfishClose(isComplete);
    }

    /**
     * Two flags meet here: the listener result comes from the field and the reload from the
     * argument. close passes the field, so both agree, while the loading dialog's finish passes
     * false and never reloads. The field is reset only when a listener is set.
     */
    private void pollfishClose(boolean isComplete) {
        if (this.isComplete) {
            if (mPollfishCloseListener != null) {
                mPollfishCloseListener.pollfishClose(true, String.valueOf(pollfishClickId));
                this.isComplete = false;
            }
        } else {
            if (mPollfishCloseListener != null) {
                mPollfishCloseListener.pollfishClose(false, "");
            }
        }
        //关闭,重新加载
        if (isComplete) {
            reloadPollfish(false);
        }
    }

    //通过接口来确认奖励
    @Deprecated
    public void pollfishRewardConfirm(Boolean fromUnity, PollfishRewardConfirmListener pollfishRewardConfirmListener) {
        // Shows a loading dialog, builds a DTO from the stored pollfish id and value, and asks
        // OfferWallManager to confirm it. The result is posted to the UI thread, where the dialog
        // closes and the stored listener hears true or false.
        mIsFromUnity = fromUnity;
        mPollfishRewardConfirmListener = pollfishRewardConfirmListener;
        LoadingDialog loadingDialog = new LoadingDialog(AppUtils.getWeakActivity(mIsFromUnity), new LoadingDialogListener() {
            @Override
            public void finish() {

            }
        });

        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });

        final String pollfishRewardId = OffewallDtoUtil.getPollfishRewardId();
        String pollfishRewardValue = OffewallDtoUtil.getPollfishRewardValue();
        // An empty stored value becomes zero, because BigDecimal throws NumberFormatException on
        // an empty string.
        BigDecimal rewardValue = new BigDecimal("0.0");
        if (!TextUtils.isEmpty(pollfishRewardValue)) {
            rewardValue = new BigDecimal(pollfishRewardValue);
        }

        OfferwallRewardDTO rewardDTO = new OfferwallRewardDTO("pollfish", pollfishRewardId, rewardValue);
        OfferWallManager.getInstance().confirmReward(rewardDTO, new ConfirmOfferwallRewardIdListener() {
            @Override
            public void onResult(boolean isSuccess, OfferwallRewardDTO rewardDto) {
                TaskManager.execTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read from the field when the callback runs, so if
                        // another call replaced it in the meantime, that later listener receives
                        // this result.
                        loadingDialog.dismiss();
                        if (mPollfishRewardConfirmListener == null) {
                            return;
                        }
                        if (isSuccess) {
                            mPollfishRewardConfirmListener.pollfishConfirm(true);
                        } else {
                            mPollfishRewardConfirmListener.pollfishConfirm(false);
                        }
                    }
                });
            }
        });

    }

    private void rewardConfirm() {

    }
}
