/*
 * Stand-in for Tencent's X5 web view (not served): a FrameLayout holding an android.webkit.WebView
 * that every call is handed on to, with the web view's callbacks bridged to the X5 clients.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;

public class WebView extends FrameLayout {
	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mWebView.getSettings());
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public String getUrl() {
		return mWebView.getUrl();
	}

	public void destroy() {
		mWebView.destroy();
	}

	public void setWebViewClient(final WebViewClient client) {
		final WebView self = this;
		mWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(self, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(self, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(self, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, WebResourceRequest request,
					android.webkit.WebResourceError error) {
				client.onReceivedError(self, new com.tencent.smtt.export.external.interfaces.WebResourceRequest(
						request), new WebResourceError(error));
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
					android.net.http.SslError error) {
				client.onReceivedSslError(self, new SslErrorHandler(handler), new SslError(error));
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public boolean onShowFileChooser(android.webkit.WebView view,
					final android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
				String[] types = params.getAcceptTypes();
				client.openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, types.length > 0 ? types[0] : "", params.isCaptureEnabled() ? "*" : "");
				return true;
			}
		});
	}
}
