/*
 * Gates pollfish reward requests using a completion timestamp and a request counter kept in shared
 * preferences. savePollfishCompleteTime opens a ten-minute window and allows 20 requests.
 * appOpenPollfishRequestTime grants one request when none remain. isNotExpire decides whether a
 * request may go ahead and spends one from the counter each time it says yes.
 */
package com.ss.baselib.base.offerwall.pollfish;

import android.text.TextUtils;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

public class PollfishRequestRewardTool {

    private static final int POLLFISH_REQUEST_EXPIRE_TIME = 10 * 60 * 1000;
    public static final int POLLFISH_REQUEST_INTER_TIME = 30 * 1000;
    private static final String POLLFISH_COMPLETE_TIME = "pollfish_complete_time";
    private static final String POLLFISH_REQUEST_TIMES = "pollfish_request_times";
    public static final String POLLFISH_REWARD_ID = "pollfish_reward_id";
    public static final String POLLFISH_REWARD_VALUE = "pollfish_reward_value";

    /**
     * Debuggable builds always pass, and a stored reward id always blocks. Otherwise a request
     * passes within ten minutes of completion, or later while the counter is above zero. Example:
     * a counter of 1 at minute 15 passes and leaves 0, so the next call fails. Inside the window
     * each pass keeps decrementing, so the counter can go below zero.
     */
    public static boolean isNotExpire() {
        if (AppUtils.isDebuggable(AppUtils.getAppContext())) {
            return true;
        }
        String rewardId = SharedPreferencesDataManager.getInstance().getString(POLLFISH_REWARD_ID, null);
        if (!TextUtils.isEmpty(rewardId)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long completeTime = SharedPreferencesDataManager.getInstance().getLong(POLLFISH_COMPLETE_TIME, 0);
        completeTime += POLLFISH_REQUEST_EXPIRE_TIME;
        int requestTime = SharedPreferencesDataManager.getInstance().getInt(POLLFISH_REQUEST_TIMES, 0);

        if (currentTime > completeTime && requestTime <= 0) {
            return false;
        }
        requestTime--;
        SharedPreferencesDataManager.getInstance().putInt(POLLFISH_REQUEST_TIMES, requestTime);
        return true;
    }

    public static void savePollfishCompleteTime() {
        SharedPreferencesDataManager.getInstance().putLong(POLLFISH_COMPLETE_TIME, System.currentTimeMillis());
        SharedPreferencesDataManager.getInstance().putInt(POLLFISH_REQUEST_TIMES, 20);
    }

    public static void appOpenPollfishRequestTime() {
        int requestTime = SharedPreferencesDataManager.getInstance().getInt(POLLFISH_REQUEST_TIMES, 0);
        if (requestTime <= 0) {
            SharedPreferencesDataManager.getInstance().putInt(POLLFISH_REQUEST_TIMES, 1);
        }
    }

    public static void setRewardId(String id) {
        SharedPreferencesDataManager.getInstance().putString(POLLFISH_REWARD_ID, id);
    }

    public static void getRewardId(String rewardType) {
        String rewardId = SharedPreferencesDataManager.getInstance().getString(POLLFISH_REWARD_ID, null);

    }
}
