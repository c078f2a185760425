/*
 * Gathers device, network and app details into a new SODeviceEntity on each call. Items that need
 * a permission or may be missing are read inside separate try blocks, so one failure does not stop
 * the rest, and nulls are mapped to empty strings. The kid hash is built last from values already
 * collected, so an item that failed enters it as empty text between its separators.
 */
package com.ixtano.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixtano.util.string.SOStringUtil;

public class SODeviceUtils {

	/**
	 * 采集设备信息；没有权限或取不到的项为空串
	 */
	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public static SODeviceEntity acquireDeviceInfo(Context context) {
		SODeviceEntity entity = new SODeviceEntity();
		entity.manufacturer = nonNull(Build.MANUFACTURER);
		entity.model = nonNull(Build.MODEL);
		entity.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
		entity.osVersionName = nonNull(Build.VERSION.RELEASE);
		entity.packageName = context.getPackageName();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		entity.screen = dm.widthPixels + "x" + dm.heightPixels;
		entity.androidID = nonNull(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		// Build.getSerial throws a SecurityException when the app lacks permission; the serial
		// then stays empty.
		try {
			entity.serial = nonNull(Build.getSerial());
		} catch (Exception e) {
			entity.serial = "";
		}
		try {
			// All three reads share one try block and run in order: if reading the phone number
			// throws, both IMEI fields also keep their empty defaults.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			entity.phone = nonNull(tm.getLine1Number());
			entity.imei1 = nonNull(tm.getImei(0));
			entity.imei2 = nonNull(tm.getImei(1));
		} catch (Exception e) {
			// 无读取电话状态的权限
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			entity.macAddress = nonNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			entity.macAddress = "";
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network yields an empty string rather than an exception.
			entity.network = info == null ? "" : nonNull(info.getTypeName());
		} catch (Exception e) {
			entity.network = "";
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			entity.versionCode = pi.versionCode;
			entity.versionName = nonNull(pi.versionName);
		} catch (Exception e) {
			// versionCode then keeps its default of 0.
			entity.versionName = "";
		}
		// 同一设备的信息不变，生成的kid也不变
		entity.kid = SOStringUtil.Md5(entity.androidID + "|" + entity.manufacturer + "|" + entity.model
				+ "|" + entity.serial + "|" + entity.imei1);
		return entity;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
