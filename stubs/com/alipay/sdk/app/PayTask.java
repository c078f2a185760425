/*
 * Stand-in for Alipay's PayTask (billing, not served): no payment is ever made, every order
 * answers unpaid (user cancelled) in Alipay's result text.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={unpaid: stand-in};result={}";
	}
}
