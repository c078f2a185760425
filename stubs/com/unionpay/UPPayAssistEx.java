/*
 * Stand-in for UnionPay's UPPayAssistEx (billing, not served): the plugin is never installed and
 * no payment is ever made.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;

	public static boolean checkInstalled(Context context) {
		return false;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
