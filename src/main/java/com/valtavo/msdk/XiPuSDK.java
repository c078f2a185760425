/*
 * Lazily creates one shared SDK object; getInstance is synchronized, so concurrent first calls
 * still create only one.
 */
package com.valtavo.msdk;

/**
 * SDK入口，游戏通过getInstance()调用
 */
public class XiPuSDK extends BXiPuSDK {
	private static XiPuSDK sInstance;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private XiPuSDK() {
	}

	/**
	 * 首次调用需在主线程(内部的Handler绑定当前线程)
	 */
	public static synchronized XiPuSDK getInstance() {
		if (sInstance == null) {
			sInstance = new XiPuSDK();
		}
		return sInstance;
	}
}
