/*
 * Stand-in for Tencent's X5 web view (not served): the callbacks that WebView bridges from
 * android.webkit.WebChromeClient.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

	/**
	 * 页面的文件选择；默认不选择任何文件
	 */
	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		valueCallback.onReceiveValue(null);
	}
}
