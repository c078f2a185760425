/*
 * Pairs a URL with a parameter map and renders the map as form-encoded text for a query string or
 * a POST body.
 */
package com.ixtano.util.http;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求地址和参数
 */
public class SORequestParams {
	private String mUrl;
	private Map<String, String> mParams;

	public SORequestParams(String url, Map<String, String> params) {
		mUrl = url;
		mParams = params;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * URL编码后的 k=v&k=v，没有参数时为空串
	 */
	public String getParamsStr() {
		StringBuilder sb = new StringBuilder();
		if (mParams != null) {
			try {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value is sent as empty, so the pair reads "key="; pairs follow the
					// map's iteration order.
					String value = entry.getValue() == null ? "" : entry.getValue();
					// URLEncoder turns a space into +, so {"name":"a b"} renders as name=a+b.
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				// Every Java platform supports UTF-8, so this only rethrows the checked exception
				// as an unchecked one.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
