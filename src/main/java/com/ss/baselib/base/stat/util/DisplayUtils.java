package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the context's display metrics.
 */
public class DisplayUtils {

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The screen diagonal in inches, to one decimal, e.g. 6.1.
	 */
	public static double getScreenInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double width = dm.widthPixels / dm.xdpi;
		double height = dm.heightPixels / dm.ydpi;
		return Math.round(Math.sqrt(width * width + height * height) * 10) / 10.0;
	}

	/**
	 * Width and height in pixels, e.g. "1080x2340".
	 */
	public static String screenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int dpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
