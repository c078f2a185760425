/*
 * Stand-in for Tencent's X5 web view (not served).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
