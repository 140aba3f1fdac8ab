/*
 * Builds analytics events and sends each one to a statistics server and to Firebase Analytics. A
 * lazily created singleton fills two shared static records from stored preferences, build info and
 * display metrics: a device record (Mobile) and an event record (Stat). Each event call refreshes
 * the fields that can change, clears the previous event's fields and sets its own. It then posts
 * the encrypted device JSON with the event through a Retrofit service and logs it to Firebase.
 * While canStat is false, events are copied into a list that uploadDelayedEvent replays later, and
 * the update methods change the shared records in place so later events carry the new values.
 */
package com.ss.baselib.base.stat;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.firebase.FirebaseUtil;
import com.ss.baselib.base.stat.bean.Mobile;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TimeUtils;

import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StatisticsManager {
    /**
     * Upload gate: when false, setStatWithInfo stores a copy of the built event instead of sending
     * it, and uploadDelayedEvent replays the stored copies.
     */
    public static AtomicBoolean canStat = new AtomicBoolean(true);
    /**
     * Volatile so the unlocked first check in getInstance sees only a fully published instance.
     */
    private static volatile StatisticsManager mInstance;
    private static Context mContext;
    private static Mobile mMobile;
    /**
     * One Stat object is reused for every event; its per-event fields are overwritten under the
     * class lock each time.
     */
    private static Stat mStat;

    private static Retrofit mStatRetrofit;
    private static StatService mStatService;
    /**
     * Holds deep copies of events built while canStat is false, in the order they were built.
     */
    private static final List<Stat> delayUploadStatList = new Vector<>();
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Double-checked locking: every static is assigned and all three init steps run before
     * mInstance is set, so another thread can't get an instance whose records are half filled.
     */
    public static StatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (StatisticsManager.class) {
                if (mInstance == null) {
                    StatisticsManager instance = new StatisticsManager();
                    mContext = AppUtils.getAppContext();
                    mMobile = new Mobile();
                    mStat = new Stat();
                    mStatRetrofit = BaseRetrofit.getStatisticsRetrofit();
                    mStatService = mStatRetrofit.create(StatService.class);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppUtils.getAppContext());

                    // Must come after mMobile and mStat are created, because it writes the first
                    // date into both.
                    initFirstTimeLaunch();
                    initUserInfo();
                    initStatInfo();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * A stored value of -1 (the default) means no first open was recorded, so the current time is
     * saved once. On later launches the stored time is read back, which keeps the first date fixed
     * for the life of the install.
     */
    private static void initFirstTimeLaunch() {
        long firstOpenTime = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);
        if (firstOpenTime < 0) {
            firstOpenTime = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong("key_first_open_time", firstOpenTime);
            FirebaseUtil.INSTANCE.setUserProperty("first_date", TimeUtils.getCurrentDay());
        }
        mStat.setFirstDate(firstOpenTime);
        mMobile.setFirstDate(firstOpenTime);
    }

    /**
     * Both results are discarded here; only whatever StatAppUtil does inside these calls has any
     * effect.
     */
    public void init(Context context) {
        StatAppUtil.getProcessName(context);
        StatAppUtil.getAppChannel(context);
    }

    /**
     * Private so getInstance, which also fills the shared records, is the only way to get an
     * instance.
     */
    private StatisticsManager() {
    }

    /**
     * Fills the device fields that are read once per process; fields that can change are refreshed
     * later by getOtherMobileInfo.
     */
    private static void initUserInfo() {

        mMobile.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mMobile.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mMobile.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mMobile.setPackageName(mContext.getPackageName());
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setMacMd5(SharedPreferencesDataManager.getInstance().getMacMd5());
        mMobile.setImeiMd5(SharedPreferencesDataManager.getInstance().getImeiMd5());
        mMobile.setGaid(SharedPreferencesDataManager.getInstance().getString("shot_gaid", ""));
        String analyticId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        // An empty stored id leaves the field at whatever Mobile holds by default.
        if (!TextUtils.isEmpty(analyticId)) {
            mMobile.setTenjinAnalyticsId(analyticId);
        }

        mMobile.setOsVersion(Build.VERSION.RELEASE);
        mMobile.setPhoneModel(Build.MODEL);
        mMobile.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mMobile.setScreenWH(DisplayUtils.screenWH(mContext));

        mMobile.setDpi(DisplayUtils.dpi(mContext));
        mMobile.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        // A country saved by updateCountry wins over the SIM country. The SIM lookup still runs
        // every time, since it is the default argument.
        mMobile.setCountry(SharedPreferencesDataManager.getInstance()
                .getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mMobile.setLang(Machine.getLanguage(mContext));

        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());
    }

    /**
     * Same one-time fill for the event record; unlike Mobile, it takes no gaid, hashed
     * identifiers, user token or user id.
     */
    private static void initStatInfo() {

        mStat.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mStat.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mStat.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mStat.setPackageName(mContext.getPackageName());
        mStat.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mStat.setOsVersion(Build.VERSION.RELEASE);

        mStat.setPhoneModel(Build.MODEL);
        String analyticsId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        if (!TextUtils.isEmpty(analyticsId)) {
            mStat.setTenjinAnalyticsId(analyticsId);
        }


        mStat.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mStat.setScreenWH(DisplayUtils.screenWH(mContext));
        mStat.setDpi(DisplayUtils.dpi(mContext));
        mStat.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        mStat.setCountry(SharedPreferencesDataManager.getInstance()
                .getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mStat.setLang(Machine.getLanguage(mContext));
    }

    /**
     * Re-reads campaign fields, install days and network type on every getmMobile call; a missing
     * campaign key becomes an empty string.
     */
    private static void getOtherMobileInfo() {
        mMobile.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mMobile.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mMobile.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mMobile.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mMobile.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mMobile.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));

        mMobile.setInstallDays(StatAppUtil.getInstallDays());
        // Appending an empty string turns the network type into the text form the record stores.
        mMobile.setNetType(Machine.getNetworkType(mContext) + "");

    }

    /**
     * Like getOtherMobileInfo, but it also sets an agent code (default "1") and a first-install
     * flag (default true). It stamps the log time with the current millisecond, so a retried event
     * gets a fresh time.
     */
    private static void getOtherStatInfo() {
        mStat.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mStat.setAgentCode(SharedPreferencesDataManager.getInstance().getString("shot_agent_code", "1"));
        mStat.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mStat.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mStat.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mStat.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mStat.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mStat.setInstallDays(StatAppUtil.getInstallDays());

        mStat.setNetType(Machine.getNetworkType(mContext) + "");
        mStat.setLogTime(System.currentTimeMillis());
        mStat.setInstallDaysNature(StatAppUtil.getInstallRawDay());
    }


    public Mobile getmMobile() {
        getOtherMobileInfo();
        return mMobile;
    }

    /**
     * Refreshes first, then clears the per-event fields, so the previous event's values never
     * carry into the next one.
     */
    public Stat getmStat() {
        getOtherStatInfo();
        clearRubbishData();
        return mStat;
    }

    /**
     * Revenue goes back to 0.0 rather than null because it is a number field.
     */
    private void clearRubbishData() {
        mStat.setEvent(null);
        mStat.setEntrance(null);
        mStat.setLocation(null);
        mStat.setRemark(null);
        mStat.setRemark2(null);
        mStat.setPlan(null);
        mStat.setAdNetwork(null);
        mStat.setRevenue(0.0);
    }

    /**
     * The public overloads pass null for whatever they omit and end in the private method, with no
     * retry flag and three send attempts.
     */
    public static void setStatWithInfo(String event) {
        setStatWithInfo(event, null);
    }

    public static void setStatWithInfo(String event, String remark) {
        setStatWithInfo(event, null, remark, null);
    }

    /**
     * The third argument here is the remark, not remark2. For example, ("open", "home", "x") gives
     * entrance "home" and remark "x".
     */
    public static void setStatWithInfo(String event, String entrance, String remark) {
        setStatWithInfo(event, entrance, null, null, remark, null);
    }

    public static void setStatWithInfo(String event, String entrance, String remark, String remark2) {
        setStatWithInfo(event, entrance, null, null, remark, remark2);
    }

    public static void setStatWithInfo(String event, String entrance, String location, String plan, String remark, String remark2) {
        setStatWithInfo(event, entrance, location, plan, null, 0.0, remark, remark2, false, 3);
    }

    /**
     * Ad variants fill network and revenue and pass a null plan, so the generated plan is used.
     */
    public static void setStatWithInfoForAdSource(String event, String entrance, String location, String network, String remark, String remark2) {
        setStatWithInfoForAdSource(event, entrance, location, network, remark, remark2, 0.0);
    }

    public static void setStatWithInfoForAdSource(String event, String entrance, String location, String network, String remark, String remark2, double revenue) {
        setStatWithInfo(event, entrance, location, null, network, revenue, remark, remark2, false, 3);
    }


    /**
     * Runs under the class lock so two events can't interleave their writes to the shared mStat.
     * retryTimes counts the attempts left including this one: 3 fails to 2 and resends, 2 fails to
     * 1 and resends, and 1 stops, so there are at most three posts.
     */
    private static void setStatWithInfo(final String event, String entrance, String location, String plan, String network, double revenue, final String remark, final String remark2, final Boolean retry, final int retryTimes) {
        synchronized (StatisticsManager.class) {
            StatisticsManager manager = getInstance();
            mStat = manager.getmStat();
            mStat.setEvent(event);
            mStat.setEntrance(entrance);
            mStat.setLocation(location);
            mStat.setRemark(remark);
            mStat.setRemark2(remark2);
            // Without a plan of the caller's, the plan is the mobile id followed by the millisecond
            // time of the first event sent in this process. It is built once and every later event
            // reuses it.
            if (TextUtils.isEmpty(mobileIdPlusTimeMills)) {
                // Besides returning the record, this call refreshes its campaign fields.
                Mobile mobile = manager.getmMobile();
                if (mobile != null) {
                    mobileIdPlusTimeMills = mobile.getMobileId() + System.currentTimeMillis();
                }

            }
            String realPlan = TextUtils.isEmpty(plan) ? mobileIdPlusTimeMills : plan;
            mStat.setPlan(realPlan);
            mStat.setAdNetwork(network);
            mStat.setRevenue(revenue);

            // A Gson round trip makes a deep copy. Storing mStat itself would let the next event
            // clear and overwrite the queued values. Queued events skip Firebase here and reach it
            // when replayed.
            if (!canStat.get()) {
                // keep a copy until uploading is allowed again
                delayUploadStatList.add(new Gson().fromJson(new Gson().toJson(mStat), mStat.getClass()));
            } else {

                Gson gson = new Gson();
                Mobile mobile = manager.getmMobile();
                LogUtil.d("statistics", mobile.toString());
                // Only the device JSON is encrypted with DESUtils; the Stat object goes to the
                // service as is.
                String mobileStr = DESUtils.encrypt(gson.toJson(mobile));
                LogUtil.d("statistics", mStat.toString());

                //是否是debug 输入类型
                if (AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
                    // The suffix goes on the server copy only, after the log line. Firebase and
                    // any retry receive the original event name, so the suffix is never doubled.
                    mStat.setEvent(mStat.getEvent() + "_debug");
                }
                // enqueue returns at once and the callbacks run later, after this lock is
                // released.
                mStatService.statistic(mobileStr, mStat)
                        .enqueue(new Callback<ResponseDTO>() {
                            @Override
                            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                                LogUtil.d("statistics", "statistics succ");
                            }

                            @Override
                            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                                // A retry goes back through the locked path. It rebuilds the event
                                // from the current device fields with a new log time, but reuses
                                // realPlan so every attempt carries the same plan.
                                int retryRemainTimes = retryTimes - 1;
                                if (retryRemainTimes > 0) {
                                    setStatWithInfo(event, entrance, location, realPlan, network, revenue, remark, remark2, true, retryRemainTimes);
                                }

                                LogUtil.e("statistics", "statistics fail");
                            }
                        });
                // Only the first attempt logs to Firebase, so server retries don't count the event
                // twice there.
                if (!retry) {
                    //扩展至firebase
                    firebaseStat(event, entrance, location, realPlan, network, revenue, remark, remark2);
                }

            }
        }
    }

    /**
     * The device id user property is set again before every event; null values are put into the
     * bundle as they are.
     */
    private static void firebaseStat(String event, String entrance, String location, String plan, String network, double revenue, String remark, String remark2) {
        mFirebaseAnalytics.setUserProperty("step_mobile_id", SharedPreferencesDataManager.getInstance().getUUID());

        Bundle bundle = new Bundle();
        bundle.putString("entrance", entrance);
        bundle.putString("location", location);
        bundle.putString("plan", plan);
        bundle.putString("network", network);
        bundle.putDouble("revenue", revenue);
        bundle.putString("remark", remark);
        bundle.putString("remark2", remark2);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Each copy is sent through the normal path with fresh device fields, a new log time, three
     * attempts and a Firebase log. Its stored plan is passed on, so it keeps the plan it had when
     * queued. The nested call takes the same class lock, which Java allows because the lock is
     * reentrant.
     */
    public static void uploadDelayedEvent() {
        synchronized (StatisticsManager.class) {
            for (Stat stat : delayUploadStatList) {
                setStatWithInfo(stat.getEvent(), stat.getEntrance(), stat.getLocation(), stat.getPlan(), stat.getAdNetwork(), stat.getRevenue(), stat.getRemark(), stat.getRemark2(), false, 3);
            }
            // Cleared only after every copy has been handed to setStatWithInfo.
            delayUploadStatList.clear();
        }
    }

    /**
     * Changes only the in-memory records and the Crashlytics user id; nothing is written to
     * preferences here. The gaid goes to Mobile alone.
     */
    public void updateUserId(String gaid, String mobileId) {
        LogUtil.d("statistics", "updateGaid:" + gaid);
        mMobile.setGaid(gaid);
        mMobile.setMobileId(mobileId);
        mStat.setMobileId(mobileId);
        FirebaseCrashlytics.getInstance().setUserId(mobileId);
    }

    /**
     * Accepts only two-letter codes and saves them in lower case so the next process starts with
     * them. For example, "US" is saved as "us". The in-memory records change only when both
     * currently differ from the new code, ignoring case.
     */
    public void updateCountry(String country) {
        LogUtil.d("statistics", "sim country:" + mStat.getCountry() + "  new country:" + country);
        if (country != null && country.length() == 2) {
            SharedPreferencesDataManager.getInstance().putString("key_user_country", country.toLowerCase(Locale.ROOT));
            if (!mStat.getCountry().equalsIgnoreCase(country)) {
                if (!mMobile.getCountry().equalsIgnoreCase(country)) {
                    LogUtil.d("statistics", "update country");
                    mStat.setCountry(country.toLowerCase(Locale.ROOT));
                    mMobile.setCountry(country.toLowerCase(Locale.ROOT));
                }
            }
        }
    }

    /**
     * Empty ids are ignored; others are saved for later processes and set on both records.
     */
    public void updateTenjinAnalyticsId(String analyticsId) {
        LogUtil.d("statistics", "updateTenjinAnalyticsId:" + analyticsId);
        if (!TextUtils.isEmpty(analyticsId)) {
            SharedPreferencesDataManager.getInstance().putString("tenjin_analytic_id", analyticsId);
            mMobile.setTenjinAnalyticsId(analyticsId);
            mStat.setTenjinAnalyticsId(analyticsId);
        }
    }

    /**
     * Shares the class lock with the synchronized blocks. getmStat also clears the event fields of
     * whatever event was last built.
     */
    public static synchronized void setMobileId() {
        StatisticsManager manager = getInstance();
        mStat = manager.getmStat();
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mMobile = manager.getmMobile();
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());


    }

    /**
     * Stays null until the first event of the process sets it; it is only read and written under
     * the class lock.
     */
    private static String mobileIdPlusTimeMills;
}
