/*
 * Static accessors that return app and user attributes as plain ints and strings. Version data
 * comes from the package, and language and install days come from utility classes. Attribution
 * fields are read from SharedPreferences under shot_ keys, each defaulting to an empty string.
 * getTimeZone and setTimeZone share the key_timezone entry, so a set changes what getTimeZone and
 * getOffset return afterwards. The last two methods forward stats events and serialize the
 * statistics manager's mobile info with Gson.
 */
package com.ss.baselib.base.unity;

import com.google.gson.Gson;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.util.TimeZone;

public class UnityBaseTool {

  /**
   * 获取app版本号
   */
  public static int appVersion() {
    return StatAppUtil.getVersionCode(AppUtils.getAppContext());
  }

  /**
   * 获取app版本名称
   */
  public static String appVersionName() {
    return StatAppUtil.getVersionName(AppUtils.getAppContext());
  }

  // 用户唯一标识
  public static String mobileId() {
    return SharedPreferencesDataManager.getInstance().getUUID();
  }

  // gaid
  public static String gaid() {
    return SharedPreferencesDataManager.getInstance()
        .getString("shot_gaid", "");
  }

  // ms
  public static String mediaSource() {
    return SharedPreferencesDataManager
        .getInstance().getString("shot_ms", "");
  }

  // adc
  public static String adCampaign() {
    return SharedPreferencesDataManager
        .getInstance().getString("shot_adc", "");
  }

  // adSetId
  public static String adSet() {
    return SharedPreferencesDataManager
        .getInstance().getString("shot_ad_set_id", "");
  }

  // adGroup
  public static String adGroup() {
    // Reads no stored value and always returns an empty string.
    return "";
  }

  // adCreativeId
  public static String adCreativeId() {
    return SharedPreferencesDataManager
        .getInstance().getString("shot_ad_creavive_id", "");
  }

  // lang
  public static String lang() {
    return Machine.getLanguage(AppUtils.getAppContext());
  }

  // 安装天数
  public static int installDays() {
    return StatAppUtil.getInstallDays();
  }

  // country
  public static String country() {
    // A stored key_user_country takes precedence. The SIM country is used only as the default when
    // nothing is stored.
    return SharedPreferencesDataManager.getInstance().
        getString("key_user_country", StatAppUtil.getSimCountry(AppUtils.getAppContext()));
  }

  // timezone
  public static String getTimeZone() {
    return SharedPreferencesDataManager.getInstance().
        getString("key_timezone", TimeZone.getDefault().getID());
  }

  public static void setTimeZone(String tz) {
    SharedPreferencesDataManager.getInstance().
        putString("key_timezone", tz);
  }

  /**
   * Returns the zone's offset from UTC in milliseconds at that instant, with daylight saving
   * included. For example, a stored "Asia/Tokyo" gives 32400000, and an ID that TimeZone does not
   * recognize resolves to GMT and gives 0.
   */
  public static int getOffset(long timestamp) {
    TimeZone timeZone = java.util.TimeZone.getTimeZone(getTimeZone());
    return timeZone.getOffset(timestamp);
  }

  public static boolean isBonusShow() {
    boolean bonusShow = ShotConfigManager.getInstance().isBonusShow();
    LogUtil.e("shot", "isBonusShow:" + bonusShow);
    return bonusShow;
  }

  public static void statEvent(String eventName, String groupId, String jsonParams, String androids) {
    // The second and fourth arguments of setStatWithInfo are always passed as null from here.
    StatisticsManager.setStatWithInfo(eventName, null, groupId,
        null, jsonParams, androids);
  }

  public static String getMobileJson() {
    return new Gson().toJson(StatisticsManager.getInstance().getmMobile());
  }
}
