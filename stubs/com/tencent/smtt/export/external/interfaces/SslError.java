/*
 * Stand-in for Tencent's X5 web view (not served): wraps android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
	private final android.net.http.SslError mError;

	public SslError(android.net.http.SslError error) {
		mError = error;
	}
}
