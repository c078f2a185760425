/*
 * Namespace for SDK configuration types, currently one enum.
 */
package com.valtavo.msdk.config;

public class XiPuConfigInfo {

	/**
	 * 登录后依次执行的步骤
	 */
	public enum USERCALLBACK_TYPE {
		USERCALLBACK_BIND_IDENTITY, USERCALLBACK_BIND_PHONE, USERCALLBACK_ANNOUNCEMENT
	}
}
