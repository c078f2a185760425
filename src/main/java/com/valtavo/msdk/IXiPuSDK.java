/*
 * Declares what a game calls on the SDK: start-up with a result callback and a screen orientation,
 * the welcome and login screens, payment, role events, and forwarding of the host activity's
 * lifecycle and results. The example game passes an ActivityInfo orientation constant as
 * screen_type and forwards onPause.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

/**
 * SDK对游戏公开的接口
 */
public interface IXiPuSDK {
	void init(Activity activity, XiPuSDKCallback callback, int screen_type);

	void welcome(Activity activity);

	void login(Activity activity);

	void pay(Activity activity, RoleModel roleModel, int amount, String cpCallBack);

	void thirdInit();

	XiPuSDKCallback getCallback();

	void activate(Activity activity);

	void createRole(Activity activity, RoleModel roleEntity);

	void loginRole(Activity activity, RoleModel roleEntity);

	void upgradeRole(Activity activity, RoleModel roleEntity);

	void onCreate(Activity activity, Intent savedInstanceState);

	void onStart();

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
