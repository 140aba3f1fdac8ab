/*
 * Collects values for statistics: country codes from the SIM or locale, day counts since first
 * launch, process name, manifest channel, version and Android ID. The first-launch timestamp is
 * persisted in SharedPreferencesDataManager under key_first_open_time and read back by every day
 * calculation. The day helpers shift millisecond timestamps by 8 hours and floor them to 24-hour
 * multiples, so day boundaries fall at midnight UTC+8.
 */
package com.ss.baselib.base.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

import java.util.List;
import java.util.Locale;

public class StatAppUtil {
	/**
	 * Refreshed from preferences on each getAppFirstInstallTime call rather than acting as a
	 * cache.
	 */
	private static long sAppInstallTime;

	public static String getCountry() {
		Locale locale = Locale.getDefault();
		return locale.getCountry().toLowerCase();
	}

	public static String getSimCountry(Context context) {
		// Debuggable builds skip the SIM and report the locale country.
		if (AppUtils.isDebuggable(context)) {
			return getCountry();
		}
		String result;
		try {
			result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
		} catch (Exception e) {
			result = "";
		}
		// A missing or blank SIM country, including one from a failed lookup, falls back to the
		// locale.
		if (result == null || result.trim().equals("")) {
			return getCountry();
		}
		// For a list such as "us,ca" the first non-blank part wins, giving "us", while ",ca" gives
		// "ca". "us," splits into a single element and is returned whole as "us,".
		if (result.contains(",")) {
			String[] resultArr = result.split(",");
			if (resultArr != null && resultArr.length > 1) {
				if (resultArr[0] != null && !resultArr[0].trim().equals("")) {
					return resultArr[0].toLowerCase();
				} else if (resultArr[1] != null && !resultArr[1].trim().equals("")) {
					return resultArr[1].toLowerCase();
				} else {
					return getCountry();
				}
			}
		}
		return result.toLowerCase();
	}

	public static int getInstallDays() {
		long time = System.currentTimeMillis();
		// Counts whole elapsed days plus one, truncated: 36 hours after first launch gives 36/24 =
		// 1, then 2, so the first day counts as day 1.
		return (int) ((time - getAppFirstInstallTime()) / (1000 * 3600 * 24)) + 1;
	}

	public static long getAppFirstInstallTime() {
		// The first call ever stores the current time, so the value is the first time this method
		// ran rather than a package install time.
		sAppInstallTime = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);
		if (sAppInstallTime < 0) {
			sAppInstallTime = System.currentTimeMillis();
			SharedPreferencesDataManager.getInstance().putLong("key_first_open_time", sAppInstallTime);
		}
		return sAppInstallTime;
	}

	/**
	 * Returns true if the current day is exactly the day after the first install day (days counted in UTC+8).
	 */
	public static boolean isSecRetention() {
		long curDayTime = System.currentTimeMillis();
		long installDayTime = getAppFirstInstallTime();
		long curUtcDayTime = curDayTime + 8 * 3600 * 1000;
		long installUtcDayTime = installDayTime + 8 * 3600 * 1000;
		long oneDaySec = 24 * 3600 * 1000;
		// The remainder is the time since midnight in the shifted day, and subtracting it gives
		// that day's start.
		long deltaInstallDay = installUtcDayTime % oneDaySec;
		long deltaCurrDay = curUtcDayTime % oneDaySec;
		long resDays = (curUtcDayTime - deltaCurrDay) - (installUtcDayTime - deltaInstallDay);
		// An install at 23:00 UTC+8 and a current time of 00:30 the next day are exactly one day
		// apart, giving true; two days later gives false.
		if (oneDaySec == resDays) {
			return true;
		}
		return false;
	}

	public static boolean isDiffDayForSign(long curtime, long lastUseTime) {
		long curDayTime = curtime;
		long installDayTime = lastUseTime;
		long curUtcDayTime = curDayTime + 8 * 3600 * 1000;
		long installUtcDayTime = installDayTime + 8 * 3600 * 1000;
		long oneDaySec = 24 * 3600 * 1000;
		long deltaInstallDay = installUtcDayTime % oneDaySec;
		long deltaCurrDay = curUtcDayTime % oneDaySec;
		long resDays = (curUtcDayTime - deltaCurrDay) - (installUtcDayTime - deltaInstallDay);
		// Unlike isSecRetention, any later calendar day counts. A last use at 23:59 and a current
		// time of 00:01 the next day gives true, while a current time on an earlier day gives a
		// negative difference and false.
		if (resDays >= oneDaySec) {
			return true;
		}
		return false;
	}

	public static String getProcessName(Context context) {
		String currentProcessName = null;
		int currentProcessPid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager
				.getRunningAppProcesses();

		if (null == mRunningProcess) {
			return currentProcessName;
		}

		for (ActivityManager.RunningAppProcessInfo pi : mRunningProcess) {
			// Entries with a null name are skipped, and no match or a null list yields null.
			if (pi.pid == currentProcessPid && pi.processName != null) {
				currentProcessName = pi.processName;
				break;
			}
		}
		return currentProcessName;
	}

	/**
	 * 获取渠道
	 * 非googleplay的market的apk需要在AndroidManifest.xml中设置
	 */
	public static String getAppChannel(Context context) {
		return getAppChannel(context, "Channel", "200");
	}

	/**
	 * 获取渠道
	 * 非GooglePlay的apk需要在AndroidManifest.xml中设置
	 */
	public static String getAppChannel(Context context, String markName, String defaultTag) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Looks up markName among the meta-data keys. A missing key, missing meta-data or
				// NameNotFoundException returns defaultTag. The value is converted with toString,
				// so numeric meta-data comes back as decimal text.
				for (final String key : info.metaData.keySet()) {
					if (key.equals(markName)) {
						return info.metaData.get(key).toString();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultTag;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Returns 0 when the package cannot be found.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static String getAndroidId(Context context) {
		if (context != null) {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return null;
	}

	public static int getInstallRawDay() {
		// Without a stored network timestamp, the day count is 1.
		long cur = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
		if (cur < 0) {
			return 1;
		}
		long install = getAppFirstInstallTime();
		long offset = 8 * 3600 * 1000;
		long rawTimeStamp = cur + offset;
		long oneDaySec = 24 * 3600 * 1000;
		long deltaDayTime = rawTimeStamp % oneDaySec;
		long curStamp = rawTimeStamp - deltaDayTime;
		long installTimeStamp = install + offset;
		long installDayTime = installTimeStamp % oneDaySec;
		long installStamp = installTimeStamp - installDayTime;
		// Both times are floored to their UTC+8 day start, so a first launch at 23:00 and a
		// network time of 01:00 the next day gives 1 + 1 = 2.
		return (int) ((curStamp - installStamp) / (24 * 3600 * 1000) + 1);
	}
}
