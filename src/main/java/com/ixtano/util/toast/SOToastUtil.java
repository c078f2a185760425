/*
 * Shows a toast with the short or long system duration; like any toast, the call needs a thread
 * with a Looper, normally the main thread.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.widget.Toast;

public class SOToastUtil {

	public static void toastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastShowLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
