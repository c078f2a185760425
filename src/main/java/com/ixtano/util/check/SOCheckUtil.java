/*
 * Validates mobile numbers: null gives false, and surrounding whitespace is trimmed before
 * matching, so a padded value still passes.
 */
package com.ixtano.util.check;

public class SOCheckUtil {

	/**
	 * 大陆手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.trim().matches("1\\d{10}");
	}
}
