package com.valtavo.msdk.callback;

import java.util.HashMap;

/**
 * 由游戏实现，SDK通过它通知游戏
 */
public interface XiPuSDKCallback {
	/**
	 * 登录成功：sign, openid, timestamp, is_newuser
	 */
	void loginSuccess(HashMap<String, Object> result);

	void changeAccount();

	void exit();
}
