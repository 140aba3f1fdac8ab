/*
 * Answers process-identity questions and launches store or browser pages for the running app.
 * getCurProcessName resolves the process name once, first from the ActivityManager list and
 * otherwise from /proc/<pid>/cmdline, and caches it in sCurProcess; the main-process checks
 * compare that name with a package name. The launch helpers build VIEW intents for the Google Play
 * app or a browser and start them through startActivity, adding FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity.
 */
package com.ss.baselib.base.stat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class PackageUtil {
	/**
	 * Cached process name, written only under the PackageUtil.class lock in getCurProcessName. It
	 * stays null while neither lookup has produced a name, so a later call tries again.
	 */
	private static String sCurProcess = null;
	public static final String APP_GOOGLEPLAY_PACKAGE_NAME = "com.android.vending";
	public static final String GOOGLE_PLAY_MARKET_PREFIX = "market://details?id=";
	public static final String GOOGLE_PLAY_WEB_MARKEY_PREFIX = "https://play.google.com/store/apps/details?id=";

	/**
	 * 判断当前进程是否录音应用的主进程
	 */
	public static boolean isMainProcessOfRecorderApplication(Context context, String strCur) {
		// A missing context or name counts as the main process, so callers take the main-process
		// path rather than skipping it.
		if (context == null || strCur == null) {
			return true;
		}
		return strCur.equals(context.getPackageName());
	}

	/**
	 * 通过cmdline获取当前进程名称
	 */
	public static String getProcessNameByCmdLine() {
		BufferedReader mReader = null;
		try {
			// The cmdline file holds the process name followed by a NUL byte, and ISO-8859-1 maps
			// each byte to exactly one char.
			mReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process
					.myPid() + "/cmdline"), "iso-8859-1"));
			int c;
			StringBuilder processName = new StringBuilder();
			// Stops at the first NUL (read returns 0) or at end of stream (-1), so only the name
			// is kept and trailing arguments are dropped.
			while ((c = mReader.read()) > 0) {
				processName.append((char) c);
			}
			return processName.toString();
		} catch (Exception e) {
			// Any read failure, such as an unreadable file, gives null rather than throwing.
			return null;
		} finally {
			try {
				if (mReader != null) {
					mReader.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 通过ActivityManager获取当前进程名称
	 */
	public static String getCurProcessNameByActivityManager() {
		try {
			Context context = AppUtils.getAppContext();
			int pid = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
			// Finds the entry whose pid matches this process. A null list throws inside the try
			// and, like finding no match, ends in null.
			for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		} catch (Exception igonred) {
		}
		return null;
	}

	/**
	 * 打开应用详情页，如果应用不存在（或者被删除），则去google商店或者打开链接
	 *
	 * @return true if the market or the browser has been opened, false otherwise
	 */
	public static boolean goToMarketOrBrowser(Context context, String marketApkDetail, String url) {
		boolean result = false;
		// The market is tried only when the Play Store package is installed. An empty detail URI
		// or a failed start falls through to the browser with url, and false means both attempts
		// failed.
		if (isExistGoogleMarket(context)) {
			result = gotoMarketForAPK(context, marketApkDetail);
		}
		if (!result) {
			result = goToBrowser(context, url);
		}

		return result;
	}

	/**
	 * 判断是否安装了Google Market（goole play 市场）
	 */
	public static boolean isExistGoogleMarket(Context context) {
		return isApplicationExsit(context, APP_GOOGLEPLAY_PACKAGE_NAME);
	}

	public static void shareApp() {
	}

	/**
	 * 跳转至Google Market（google play 市场）的当前应用
	 *
	 * @return true if google market has been started; false otherwise
	 */
	public static boolean gotoMarketForAPK(Context context, String uri) {
		// A null or empty URI returns false without building an intent.
		if (uri == null || uri.equals("")) {
			return false;
		}
		try {
			gotoMarketThrowException(context, uri);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * setPackage limits the intent to the Play Store app, so no other handler is used and
	 * ActivityNotFoundException propagates to the caller.
	 */
	public static void gotoMarketThrowException(Context context, String uri) throws ActivityNotFoundException {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		marketIntent.setPackage(APP_GOOGLEPLAY_PACKAGE_NAME);
		if (context instanceof Activity) {
			startActivity(context, marketIntent);
		} else {
			// Starting an activity from a non-Activity context requires a new task. setFlags
			// replaces any flags already set.
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, marketIntent);
		}

	}

	public static boolean goToBrowser(Context context, String uri) {
		// A null or empty URI returns false without starting anything.
		if (uri == null || uri.equals("")) {
			return false;
		}

		Intent aIntent = new Intent();
		aIntent.setAction(Intent.ACTION_VIEW);
		aIntent.addCategory(Intent.CATEGORY_DEFAULT);
		aIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		aIntent.setData(Uri.parse(uri));
		if (context instanceof Activity) {
			try {
				startActivity(context, aIntent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(context, aIntent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public static String getPhoneDisplayName(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale sysLocale = config.locale;
		// Names the locale in its own language; for example, a French locale gives "français
		// (France)".
		return sysLocale.getDisplayName(sysLocale);
	}

	/**
	 * 判断一个APP（PKG）是否存在
	 */
	public static boolean isApplicationExsit(Context context, String app) {
		if (context == null || app == null) {
			return false;
		}

		try {
			// getPackageInfo throws NameNotFoundException for an uninstalled package, and every
			// exception is read as "not installed".
			context.getPackageManager().getPackageInfo(app, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断当前进程是否主进程
	 */
	public static boolean isMainProcess(Context context, final String curProcess) {
		if (context == null || curProcess == null) {
			return true;
		}
		return curProcess.equals(context.getPackageName());
	}

	/**
	 * 获取当前进程名称
	 */
	public static String getCurProcessName() {
		synchronized (PackageUtil.class) {
			// The whole lookup runs under the class lock, so concurrent first callers perform one
			// resolution and the rest read the cached value.
			if (sCurProcess != null) {
				return sCurProcess;
			}
			String processName = getCurProcessNameByActivityManager();
			if (!TextUtils.isEmpty(processName)) {
				sCurProcess = processName;
				LogUtil.d("PackageUtil", "getCurProcessNameByActivityManager: " + sCurProcess);
			} else {
				// This fallback runs when ActivityManager gives null or an empty name, and it may
				// itself store null.
				sCurProcess = getProcessNameByCmdLine();
				LogUtil.d("PackageUtil", "getProcessNameByCmdLine: " + sCurProcess);
			}
			return sCurProcess;
		}
	}

	/**
	 * 判断当前进程是否是主进程
	 */
	public static boolean checkAndInitProcessInfo(Context context) {
		String curProcess = getCurProcessName();
		// Compares against the package name of BaseLibApp's application context, not of the
		// context passed in.
		return isMainProcessOfRecorderApplication(BaseLibApp.app().getApplicationContext(), curProcess);
	}

	public static void startActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		// A null intent is ignored silently; the context must be non-null.
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
