/*
 * Static entry points that forward ad, rating, email, feedback, sharing, offerwall and config
 * requests to the library's managers, mostly with one call each. Work that needs an activity (the
 * rate dialog and Pollfish) is posted to the UI thread through TaskManager, which also posts the
 * launch open ad. The activity-bound calls look up an activity when the task runs and report
 * failure to the listener if none is found. Time helpers combine a stored network timestamp or the
 * stored time zone with the system clock.
 */
package com.ss.baselib.base.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCloseListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishRewardConfirmListener;
import com.ss.baselib.base.rate.RateDialogManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

public class UnityTool {

  /**
   * Set to true by isLoadingFinish() and never cleared in this class.
   */
  public static boolean isLoadingFinish = false;

  /**
   * The autoRequest flag and platform string are passed unchanged to ApplovinAdUtil, which
   * receives the listener for the close callback.
   */
  public static void showFullVideoAD(boolean autoRequest,String adPlatform, AdCloseListener adCloseListener) {
    LogUtil.e("adPlatform", "showFullVideoAD");
    LogUtil.e("applovin_inter", "showInterAD: " + adPlatform);
    ApplovinAdUtil.INSTANCE.showFullVideoAD(autoRequest,adPlatform, adCloseListener);
  }

  public static void showRewardAD(boolean autoRequest,String adPlatform, RewardAdCloseListener rewardAdCloseListener) {
    LogUtil.e("adPlatform", "showRewardAD");
    ApplovinAdUtil.INSTANCE.showRewardAD(autoRequest,adPlatform, rewardAdCloseListener);
  }

  public static void showBannerAds(String bannerKey) {
    LogUtil.e("adPlatform", "showBannerAds");
    ApplovinAdUtil.INSTANCE.showBannerAds(bannerKey);
  }

  public static void hideBannerAds() {
    LogUtil.e("adPlatform", "hideBannerAds");
    ApplovinAdUtil.INSTANCE.hideBannerAds();
  }

  public static void showAdDebugger() {
    // Uses UnityPlayer.currentActivity directly instead of the weak activity lookup used elsewhere
    // in this class.
    ApplovinAdUtil.INSTANCE.showMediationDebugger(UnityPlayer.currentActivity);
  }

  public static void showRateDialog(Activity activity, RateDialogListener rateDialogListener) {
    RateDialogManager.showRateDialogForAd(activity, rateDialogListener);
  }

  public static void email(String bugFeedback, EmailManager.EmailResponseListener emailResponseListener) {
    EmailManager.getInstance().email(bugFeedback, emailResponseListener);
  }

  /**
   * 展示评分弹窗
   *
   * @param rateDialogListener
   */
  public static void showRateDialog(final RateDialogListener rateDialogListener) {
    // Posting to the UI thread means the dialog is built there, and the activity is resolved when
    // the task runs, not when this method is called.
    TaskManager.execTaskOnUIThread(new Runnable() {
      @Override
      public void run() {
        Activity activity = AppUtils.getWeakActivity(true);
        if (activity == null) {
          // Without an activity, the listener still gets finish(false) so the caller is not left
          // waiting. A null listener is tolerated.
          if (rateDialogListener != null) {
            rateDialogListener.finish(false);
          }
          return;
        }
        RateDialogManager.showRateDialog(activity, rateDialogListener);
      }
    });
  }

  /**
   * Estimates current network time by adding the local time elapsed since the stored local
   * timestamp to the stored network timestamp. For example, net 1000000, local 900000 and now
   * 900500 give 1000500. If neither key is stored, both reads give -1, so the result is the system
   * time (-1 + now + 1).
   */
  public static long getNetTimeStamp() {
    long timestamp = SharedPreferencesDataManager.getInstance().
        getLong("key_net_timestamp", -1);
    long localTimestamp = SharedPreferencesDataManager.getInstance().
        getLong("key_local_timestamp", -1);
    long sysTIme = System.currentTimeMillis();
    long interSysTime = sysTIme - localTimestamp;
    long currNetTIme = timestamp + interSysTime;
    LogUtil.e("cqw", "interSysTime:" + interSysTime + " currNetTIme:" + currNetTIme);
    return currNetTIme;
  }


  public static void feedback(String feedback, FeedbackManager.FeedbackListener feedbackListener) {
    FeedbackManager.getInstance().feedback(feedback, feedbackListener);
  }

  public static long getLocalTimeStamp(long timestamp) {
    // Shifts a millisecond timestamp by the stored zone's offset at that instant. With
    // "Asia/Tokyo" stored, 0 becomes 32400000.
    return TimeZone.getTimeZone(UnityBaseTool.getTimeZone()).getOffset(timestamp) + timestamp;
  }

  public static void vibrate() {
    Vibrator vibrator = (Vibrator) BaseLibApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    // Returns silently when there is no vibrator service or the device has no vibrator hardware.
    if (vibrator == null || !vibrator.hasVibrator()) {
      return;
    }
    try {
      // Vibrates for 25 ms. A NullPointerException from the call is swallowed so it does not reach
      // the caller.
      vibrator.vibrate(25);
    } catch (NullPointerException exception) {
    }
  }

  public static String getShareLink() {
    String shareLink = ShotConfigManager.getInstance().getShareLink();
    LogUtil.e("shot", "shareLink:" + shareLink);
    return shareLink;
  }

  public static void shareApp(String message) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, message);

    // Try to invoke the intent.
    Intent chooserIntent = Intent.createChooser(sendIntent, null);
    Activity activity = BaseLibApp.getWeakUnityActivity();
    // If no Unity activity is held, nothing is shown and no error is raised.
    if (activity != null) {
      activity.startActivity(chooserIntent);
    }
  }


  public static void isLoadingFinish() {
    // The flag is set before the launch open ad is posted, so it is already true when that task
    // runs on the UI thread.
    isLoadingFinish = true;
    TaskManager.execTaskOnUIThread(new Runnable() {
      @Override
      public void run() {
        OpenAdManager.getINSTANCE().startShowAdInLaunch();
      }
    });
  }

  public static String levelConfig() {
    String json = SharedPreferencesDataManager
        .getInstance().getString("shot_level_config", null);
    // A null or empty stored value is returned as "", so callers never get null.
    if (TextUtils.isEmpty(json)) {
      return "";
    }
    return json;
  }

  public static String AdProbConfig() {
    String json = SharedPreferencesDataManager
        .getInstance().getString("shot_ad_prob_config", null);
    // Same normalization as levelConfig: a missing or empty ad probability config becomes "".
    if (TextUtils.isEmpty(json)) {
      return "";
    }
    return json;
  }

  public static boolean cashoutTipsSwitch() {
    // Returns false until a value has been stored under shot_cashout_tips.
    return SharedPreferencesDataManager
        .getInstance().getBoolean("shot_cashout_tips", false);
  }

  public static String getKeyConfiguredValue(String key) {
    return ShotConfigManager.getInstance().getKeyConfiguredValue(key);
  }
  //----------------------------------------------------pollfish--------------------------------

  /**
   * 展示Pollfish
   *
   * @param isPortrait
   * @param uniqueId
   * @param pollfishCloseListener
   */
  public static void showPollfish(final boolean isPortrait, final String uniqueId,
                                  final PollfishCloseListener pollfishCloseListener) {
    // Repeated calls in quick succession are dropped, and the listener is not called for them.
    if (AppUtils.isFastDoubleClick()) return;
    TaskManager.execTaskOnUIThread(new Runnable() {
      @Override
      public void run() {
        // isPortrait chooses which activity AppUtils returns. If none is available, the listener
        // gets pollfishClose(false, "").
        Activity activity = AppUtils.getWeakActivity(isPortrait);
        if (activity == null) {
          if (pollfishCloseListener != null) {
            pollfishCloseListener.pollfishClose(false, "");
          }
          return;
        }

        PollfishTool.getInstance(activity).show(isPortrait, pollfishCloseListener);
      }
    });
  }

  public static boolean isPollfishReady() {
    // Unlike showPollfish, this runs on the calling thread and always asks for the portrait
    // activity, which the lookup can return as null.
    return PollfishTool.getInstance(AppUtils.getWeakActivity(true)).isReady();
  }

  //获取Pollfish Confirm激活的回调
  @Deprecated
  public static void pollfishRewardConfirm(final boolean isPortrait,
                                           final PollfishRewardConfirmListener listener) {
    // Uses the same fast-click guard and UI-thread fallback as showPollfish, reporting
    // pollfishConfirm(false) when no activity is found.
    if (AppUtils.isFastDoubleClick()) return;
    TaskManager.execTaskOnUIThread(new Runnable() {
      @Override
      public void run() {
        Activity activity = AppUtils.getWeakActivity(isPortrait);
        if (activity == null) {
          if (listener != null) {
            listener.pollfishConfirm(false);
          }
          return;
        }

        PollfishTool.getInstance(activity).pollfishRewardConfirm(isPortrait, listener);
      }
    });

  }

  // 设置用户付费
  public static void setUserCost(String cost, String exchangeRate, int afc, int  ofc) {
    // Overwrites the four key_user_ entries on each call. Cost and exchange rate are stored as the
    // given strings, and afc and ofc as ints.
    LogUtil.d("FirebaseRevenueManager","cost:"+cost);
    SharedPreferencesDataManager.getInstance().
            putString("key_user_cost", cost);
    SharedPreferencesDataManager.getInstance().
            putString("key_user_exchange_rate", exchangeRate);
    SharedPreferencesDataManager.getInstance().
            putInt("key_user_afc", afc);
    SharedPreferencesDataManager.getInstance().
            putInt("key_user_ofc", ofc);
  }
}
