/*
 * Wraps android.util.Log at info, error and debug levels behind a flag that the caller passes on
 * every call.
 */
package com.ixtano.util.log;

import android.util.Log;

/**
 * isShow为false时不输出
 */
public class SOLogUtil {

	public static void i(String tag, String msg, boolean isShow) {
		if (isShow) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg, boolean isShow) {
		if (isShow) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg, boolean isShow) {
		if (isShow) {
			Log.d(tag, msg);
		}
	}
}
