/*
 * Sends GET or form POST requests on a shared thread pool and reports each outcome on the main
 * thread through SOCommonCallBack. get appends the encoded parameters to the URL and post sends
 * them as the body. Both hand over to request, which does the blocking I/O and captures the status
 * code, the body or an IOException. It then posts a single Runnable that picks the callback.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程请求，回调在主线程
 */
public class SOHttpConnection {
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 8000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void get(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
		String query = params.getParamsStr();
		String url = params.getUrl();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		request(url, "GET", null, callBack);
	}

	public static void post(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
		request(params.getUrl(), "POST", params.getParamsStr(), callBack);
	}

	private static void request(final String url, final String method, final String body,
			final SOCallBack.SOCommonCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// code stays -1 and result stays null when the connection fails before any
				// response.
				int code = -1;
				String result = null;
				IOException error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						try (OutputStream os = conn.getOutputStream()) {
							os.write(body.getBytes(StandardCharsets.UTF_8));
						}
					}
					code = conn.getResponseCode();
					// For status 400 and above the body comes from the error stream, which may be
					// null; in that case the result is an empty string.
					InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					result = is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int fCode = code;
				final String fResult = result;
				final IOException fError = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Order matters: an I/O error wins, then only exactly 200 counts as
							// success, so 201 or 204 go to onCodeError.
							if (fError != null) {
								callBack.onHttpError(fError, false);
							} else if (fCode == HttpURLConnection.HTTP_OK) {
								callBack.onSuccess(fResult);
							} else {
								callBack.onCodeError(new SOCallBack.CodeErrorException(fCode, fResult));
							}
						} catch (RuntimeException e) {
							callBack.onHttpError(e, true);
						} finally {
							callBack.onFinished();
						}
					}
				});
			}
		});
	}
}
