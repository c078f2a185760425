/*
 * Stand-in for Tencent's X5 web view (not served): wraps android.webkit.WebResourceRequest.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
	private final android.webkit.WebResourceRequest mRequest;

	public WebResourceRequest(android.webkit.WebResourceRequest request) {
		mRequest = request;
	}

	public Uri getUrl() {
		return mRequest.getUrl();
	}

	public boolean isForMainFrame() {
		return mRequest.isForMainFrame();
	}
}
