/*
 * Stand-in for Tencent's X5 web view (not served): hands every call on to android.webkit.WebSettings.
 */
package com.tencent.smtt.sdk;

public class WebSettings {
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setCacheMode(int mode) {
		mSettings.setCacheMode(mode);
	}

	public void setJavaScriptEnabled(boolean flag) {
		mSettings.setJavaScriptEnabled(flag);
	}

	public void setDomStorageEnabled(boolean flag) {
		mSettings.setDomStorageEnabled(flag);
	}

	public void setBuiltInZoomControls(boolean flag) {
		mSettings.setBuiltInZoomControls(flag);
	}

	public String getUserAgentString() {
		return mSettings.getUserAgentString();
	}

	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setAllowUniversalAccessFromFileURLs(boolean flag) {
		mSettings.setAllowUniversalAccessFromFileURLs(flag);
	}

	public void setAllowFileAccessFromFileURLs(boolean flag) {
		mSettings.setAllowFileAccessFromFileURLs(flag);
	}
}
