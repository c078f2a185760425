/*
 * Converts dp to pixels, reports the current orientation and reads the system navigation bar
 * height.
 */
package com.ixtano.util.device;

import android.content.Context;
import android.content.res.Configuration;

public class SODensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isScreenLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 虚拟按键(导航栏)的高度，没有时为0
	 */
	public static int getVirtualBarHeigh(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// The height is read from the framework dimen of that name; an id of 0 means the resource
		// is absent, and 0 is returned.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
