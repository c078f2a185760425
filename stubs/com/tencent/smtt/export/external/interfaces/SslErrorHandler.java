/*
 * Stand-in for Tencent's X5 web view (not served): hands on to android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
	private final android.webkit.SslErrorHandler mHandler;

	public SslErrorHandler(android.webkit.SslErrorHandler handler) {
		mHandler = handler;
	}

	public void cancel() {
		mHandler.cancel();
	}
}
