/*
 * Stores app-wide statistics, install and device data in one private SharedPreferences file behind
 * a lazily created singleton, together with the key constants callers use. Typed put and get
 * helpers wrap the file. Puts with a null key, or putString with a null value, do nothing, and
 * gets with a null key return the default. On startup initFirstData records the install version
 * code, and through checkFirstOpen it flags the first open and sends start events to
 * StatisticsManager. Later calls such as isUpdateUser and getUUID read those stored values, and
 * hashed device ids are computed once and cached in the same file.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TimeUtils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class SharedPreferencesDataManager {
    private static final String KEY_VERSION_CODE = "key_version_code";
    private static SharedPreferencesDataManager sInstance;
    public static final String SHAREDPREFERENCES_FILE_NAME = "sharedpreferences_file_name";
    //tenjin 统计 key
    public static final String TENJIN_ANALYTIC_ID = "tenjin_analytic_id";
    private SharedPreferences mPreference;
    /**
     * Initialized before the constructor body runs, so the application context has to exist before
     * the first getInstance call.
     */
    private Context mContext = AppUtils.getAppContext();
    public static final String IS_GET_SERVER_CAMPAIGN = "is_get_server_campaign";
    public static final String IS_GET_TENJIN_CALLBACK = "is_get_tenjin_callback";
    public static final String KEY_LOCAL_TIMESTAMP = "key_local_timestamp";
    public static final String KEY_NET_TIMESTAMP = "key_net_timestamp";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_TOKEN = "key_user_token";

    public static final String KEY_FIRST_OPEN = "key_first_open";
    public static final String KEY_FIRST_OPEN_TIME = "key_first_open_time";
    public static final String KEY_FIRST_INSTALL_CODE = "key_first_install_code";
    public static final String KEY_MAC = "keu_mac";
    public static final String KEY_ANDROID_ID = "key_android_id";
    public static final String KEY_IMEI = "key_imei";
    public static final String KEY_MAC_MD5 = "key_mac_md5";
    public static final String KEY_IMEI_MD5 = "key_imei_md5";
    public static final String KEY_EVER_TRY_GET_GAID = "key_ever_try_get_gaid";
    public static final String KEY_GDPR_AGREE = "key_gdpr_agree";
    public static final String KEY_USER_UUID = "key_user_uuid";
    public static final String KEY_USER_AFC = "key_user_afc";

    public static final String KEY_USER_OAID = "key_user_oaid";
    public static final String KEY_USER_DATA = "key_user_data";
    public static final String KEY_IP_COUNTRY_CODE = "key_ip_country_code";
    public static final String KEY_TIMEZONE = "key_timezone";
    public static final String KEY_USER_COUNTRY = "key_user_country";
    public static final String KEY_USER_COST = "key_user_cost";
    public static final String KEY_USER_OFC = "key_user_ofc";
    public static final String APP_OPEN_TIMES = "app_open_times";

    public static final String SHOT_AD_PROB_CONFIG = "shot_ad_prob_config";

    public static final String SHOT_GAID = "shot_gaid";
    public static final String SHOT_AD_SITE_ID = "shot_ad_site_id";
    public static final String SHOT_AD_CAMPAIGN_ID = "shot_ad_campaign_id";
    public static final String SHOT_AD_SET_ID = "shot_ad_set_id";
    public static final String SHOT_AD_CREAVIVE_ID = "shot_ad_creavive_id";
    public static final String SHOT_CP = "shot_cp";
    public static final String SHOT_ADC = "shot_adc";
    public static final String SHOT_MS = "shot_ms";
    public static final String SHOT_LEVEL_CONFIG = "shot_level_config";
    public static final String SHOT_AD_IS_FIRST_INSTALL = "shot_ad_is_first_install";

    public static final String SHOT_SHARE_LINK = "shot_share_link";

    public static final String SHOT_CASHOUT_TIPS = "shot_cashout_tips";

    // 是否上报了归因
    public static final String KEY_IS_UPLOAD_ATTRIBUTION = "key_is_upload_attribution";

    public static final String KEY_FIRST_OPEN_FOR_OPENAD = "key_first_open_for_openad";

    public static final String SHOT_AGENT_CODE = "shot_agent_code";

    public static final String SHOT_AD_TIP = "shot_ad_tip";

    //福利时间设置
    public static final String SHOT_BONUS_SHOW = "shot_bonus_show";

    //提现次数
    public static final String TRANS_COUNT = "trans_count";

    //abtest
    public static final String KEY_LAST_ABTEST_SERVER_ID = "key_last_abtest_server_id";

    //上次启动时间
    public static final String KEY_LAST_LAUNCH_TIME = "key_last_launch_time";

    //评分弹窗上次弹出时间
    public static final String KEY_RATE_PRE_SHOW_TIME = "key_rate_pre_show_time";
    //评分弹窗弹出次数
    public static final String KEY_RATE_SHOW_TIMES = "key_rate_show_times";
    //当前是否可以弹出评分弹窗
    public static final String KEY_RATE_SHOULD_SHOW = "key_rate_should_show";

    //汇率
    public static final String KEY_USER_EXCHANGE_RATE = "key_user_exchange_rate";

    //Admob openad 展示次数
    public static final String KEY_ADMOB_OPEN_AD_TIMES = "Key_admob_open_ad_show_times";
    private SharedPreferencesDataManager() {
        mPreference = mContext.getSharedPreferences(SHAREDPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation yields a single instance, which the many getInstance() calls
     * inside this class rely on to reach the same preferences.
     */
    public synchronized static SharedPreferencesDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesDataManager();
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreference;
    }

    /**
     * 保存的版本号默认为0
     * @param versionCode
     */
    public void setVersionCode(int versionCode) {
        // commit writes synchronously, unlike the apply used by the generic put helpers, so the
        // version code is on disk when this returns.
        mPreference.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public int getVersionCode() {

        return mPreference.getInt(KEY_VERSION_CODE, 0);
    }


    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }

    /**
     * The int default widens to long, so a default outside the int range cannot be passed.
     */
    public long getLong(String key, int def) {
        if (key == null) return def;
        return mPreference.getLong(key, def);
    }

    public void putFloat(String key, float value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float def) {
        if (key == null) return def;
        return mPreference.getFloat(key, def);
    }

    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putInt(key, value).apply();

    }

    public int getInt(String key, int def) {
        if (key == null) return def;
        return mPreference.getInt(key, def);
    }

    /**
     * A null value is skipped rather than stored, so this cannot clear a key.
     */
    public void putString(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mPreference.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        if (key == null) return def;
        return mPreference.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        if (key == null) return def;
        return mPreference.getBoolean(key, def);
    }

    private static final String KEY_FIRST_TIME_FROM_VERSION_CODE = "key_first_time_from_version_code";
    /**
     * 设置某个版本的第一次时间戳
     * @param versionCode 版本号
     * @param time 时间戳
     */
    public void setKeyFirstTimeFromVersionCode(int versionCode, long time) {
        // Uses one key per version, e.g. version 12 uses key_first_time_from_version_code_12;
        // commit makes the write synchronous.
        String keyFirstTimeVersionCode = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versionCode;
        mPreference.edit().putLong(keyFirstTimeVersionCode, time).commit();
    }

    /**
     * 获取某个版本的第一次打开App时间戳
     * @param versionCode
     * @return
     */
    public long getKeyFirstTimeFromVersionCode(int versionCode) {
        String keyFirstTimeVersionCode = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versionCode;
        // Returns 0 when no timestamp was saved for that version.
        return mPreference.getLong(keyFirstTimeVersionCode, 0);
    }

    public void setKeyFirstVersionCode(int versionCode) {
        mPreference.edit().putInt(KEY_FIRST_INSTALL_CODE, versionCode).commit();
    }

    public int getKeyFirstVersionCode() {
        // With nothing stored, the current version code is returned, so a fresh install reads as
        // first installed at the running version.
        return mPreference.getInt(KEY_FIRST_INSTALL_CODE, StatAppUtil.getVersionCode(mContext));
    }

    /**
     * 初始化首次安装版本号，并检查是否首次打开app
     */
    public void initFirstData() {
        // Because of that default, this branch only runs when 0 is stored or the current version
        // code itself is 0; the usual first-install write happens in checkFirstOpen.
        if (getKeyFirstVersionCode() == 0) {
            setKeyFirstVersionCode(StatAppUtil.getVersionCode(mContext));
        }
        checkFirstOpen();
    }

    private void checkFirstOpen() {
        // KEY_FIRST_OPEN is set to true just below, so this block and its first_open_self event
        // run once for the life of this preferences file.
        if (!hadOpenBefore()) {
            SharedPreferencesDataManager.getInstance().putBoolean(KEY_FIRST_OPEN, true);
            SharedPreferencesDataManager.getInstance().putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis());
            SharedPreferencesDataManager.getInstance().putInt(KEY_FIRST_INSTALL_CODE, StatAppUtil.getVersionCode(mContext));
            StatisticsManager.setStatWithInfo("first_open_self");
        }

        // These two events are sent on every call, after the first-open check.
        StatisticsManager.setStatWithInfo("app_start");
        StatisticsManager.setStatWithInfo("install_days", StatAppUtil.getInstallDays() + "");
    }

    public boolean hadOpenBefore() {
        return SharedPreferencesDataManager.getInstance().getBoolean(KEY_FIRST_OPEN, false);
    }

    /**
     * 判断是否升级用户
     *
     * 保存的第一个版本号与当前版本号不同即为升级用户
     */
    public boolean isUpdateUser() {
        // Example: a first version of 10 and a current version of 12 gives true; with no stored
        // value the default is the current code, so the result is false.
        if (getKeyFirstVersionCode() == 0) {
            return false;
        } else {
            if (getKeyFirstVersionCode() == StatAppUtil.getVersionCode(mContext)) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Stores adc, ms and cp; putString skips null values, so a null argument leaves the earlier
     * value in place.
     */
    public void setShot(String adc, String ms, long isAdsOpen, String level, String ouid, String cp){
        getInstance().putString(SHOT_ADC,adc);
        getInstance().putString(SHOT_MS,ms);
        getInstance().putString(SHOT_CP,cp);
    }
//    是否同意协议
    public boolean isGDPRAgree() {
        return SharedPreferencesDataManager.getInstance().getBoolean(KEY_GDPR_AGREE, false);
    }

    public void setGDPRAgree() {
        SharedPreferencesDataManager.getInstance().putBoolean(KEY_GDPR_AGREE, true);
    }




    /**
     * Returns an empty string here, and getUserId returns 0, when nothing has been stored.
     */
    public String getUserToken() {
        return mPreference.getString(KEY_USER_TOKEN, "");
    }

    public long getUserId() {
        return mPreference.getLong(KEY_USER_ID, 0);
    }

    /**
     * Returns the cached hash when present; otherwise it hashes the MAC address with MD5 and
     * hex-encodes it to 32 lowercase characters. An empty or unreadable MAC yields an empty string
     * that is not cached, so later calls try again.
     */
    public String getMacMd5() {
        String result = "";

        String macMd5 = getString(KEY_MAC_MD5, "");
        if (!TextUtils.isEmpty(macMd5)) {
            return macMd5;
        }

        try {

            String mac = Machine.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                return result;
            }
            result = new String(Hex.encodeHex(DigestUtils.md5(mac)));

        } catch (Exception e) {
            return result;
        }

        try {
            // Only a non-empty hash reaches this point, so this path never caches an empty string.
            putString(KEY_MAC_MD5, result);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Follows the same cache-or-compute flow as getMacMd5, using the device id from
     * Machine.getDeviceId.
     */
    public String getImeiMd5() {
        String result = "";

        String imeiMd5 = getString(KEY_IMEI_MD5, "");
        if (!TextUtils.isEmpty(imeiMd5)) {
            return imeiMd5;
        }

        try {
            String imei = Machine.getDeviceId(BaseLibApp.getAppContext());
            if (TextUtils.isEmpty(imei)) {
                return result;
            }
            result = new String(Hex.encodeHex(DigestUtils.md5(imei)));

        } catch (Exception e) {
            return result;
        }

        try {
            putString(KEY_IMEI_MD5, result);
        } catch (Exception e) {
        }

        return result;
    }

    public boolean needGetGaid() {
        // Defaults to true, so a GAID fetch is wanted until setNeedGetGaid(false) is stored.
        return getBoolean(KEY_EVER_TRY_GET_GAID, true);
    }

    public void setNeedGetGaid(boolean bol) {
        putBoolean(KEY_EVER_TRY_GET_GAID, bol);
    }

    public String getUUID(){
        //首次安装版本不低于 NewMobileIdAppVersion 时使用保存的 uuid
        if (getKeyFirstVersionCode() >= AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(), "NewMobileIdAppVersion")) {
            return getString(KEY_USER_UUID, "");
        }
        //旧版本
        return StatAppUtil.getAndroidId(BaseLibApp.getAppContext());
    }

    public void saveUUID(String type) {
        String uuid = "";
        try {
            String id = StatAppUtil.getAndroidId(BaseLibApp.getAppContext());
            // The hash input is the Android ID joined with type, so different type values give
            // different uuids on one device.
            String temp = id + type;
            LogUtil.d("statistics", "uuid:" + temp);
            if (!TextUtils.isEmpty(temp)) {
                uuid = new String(Hex.encodeHex(DigestUtils.md5(temp)));
            }
        } catch (Exception e) {
        }
        // If hashing threw or produced nothing, the raw Android ID is stored instead.
        putString(KEY_USER_UUID, TextUtils.isEmpty(uuid) ? StatAppUtil.getAndroidId(BaseLibApp.getAppContext()) : uuid);
    }


    public static boolean isAdTipSbow(){
        // Defaults to false when SHOT_AD_TIP was never stored.
        boolean isShow = getInstance().getBoolean(SHOT_AD_TIP,false);
        LogUtil.e("shot","isAdTipShow:" +isShow);
        return isShow;
    }
    //app 启动次数 计数器加一
    public void appOpenTimeByInc(){
        // apply updates the in-memory map at once, so the next read already sees the incremented
        // value before it reaches disk.
        int open_time = getInstance().getInt(SharedPreferencesDataManager.APP_OPEN_TIMES,0);
        open_time++;
        getInstance().putInt(SharedPreferencesDataManager.APP_OPEN_TIMES,open_time);
        LogUtil.e("app_open_times","app_open_times" +   open_time);
    }
    public int getAppOpenTime(){
        int open_time = getInstance().getInt(SharedPreferencesDataManager.APP_OPEN_TIMES,0);
        LogUtil.e("app_open_times","app_open_times" +   open_time);
        return open_time;
    }

    public void resetDataIfNextDay() {
        long lastLaunchTime = getLong(SharedPreferencesDataManager.KEY_LAST_LAUNCH_TIME, 0);
        long curTime = System.currentTimeMillis();
        // When the previous launch and now fall on different days by TimeUtils.isSameDay, the
        // daily open ad counter restarts at 0.
        if (!TimeUtils.isSameDay(lastLaunchTime, curTime)) {
            putInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 0);

        }
        // Saved on every call, so the next call compares against this launch and the counter
        // covers only the current day.
        putLong(SharedPreferencesDataManager.KEY_LAST_LAUNCH_TIME, curTime);
    }

    public static void addAdmobOpenAdTimes() {
        int value = SharedPreferencesDataManager.getInstance().getInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 0);
        // Reads the counter and writes it back one higher; e.g. a stored 2 becomes 3.
        SharedPreferencesDataManager.getInstance().putInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, value + 1);
    }

    public static int getAdmobOpenAdTimes() {
        int todayNum = SharedPreferencesDataManager.getInstance().getInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 0);
        LogUtil.i("todayNum", "getAdmobOpenAdTimes: ----------- todayNum = " + todayNum);
        return todayNum;
    }
}
