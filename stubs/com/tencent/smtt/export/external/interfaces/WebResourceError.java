/*
 * Stand-in for Tencent's X5 web view (not served): wraps android.webkit.WebResourceError.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
	private final android.webkit.WebResourceError mError;

	public WebResourceError(android.webkit.WebResourceError error) {
		mError = error;
	}

	public int getErrorCode() {
		return mError.getErrorCode();
	}

	public CharSequence getDescription() {
		return mError.getDescription();
	}
}
