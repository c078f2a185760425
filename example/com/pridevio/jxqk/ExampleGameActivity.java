package com.pridevio.jxqk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

/**
 * The example game: the game's part, no more. It starts the SDK, shows its welcome and login
 * screens, and after login shows the ball menu and reports its role; Back asks to exit.
 */
public class ExampleGameActivity extends Activity implements XiPuSDKCallback {
	private final XiPuSDK sdk = XiPuSDK.getInstance();
	private final RoleModel role = new RoleModel("1", "一区", "9527", "少侠", "1", "0", "100");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk.init(this, this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		sdk.welcome(this);
		sdk.login(this);
	}

	@Override
	public void loginSuccess(HashMap<String, Object> result) {
		System.out.println("[game] loginSuccess " + result);
		sdk.showBallMenu(this, XiPuSDK.RIGHT_CENTER);
		sdk.createRole(this, role);
		sdk.loginRole(this, role);
	}

	@Override
	public void changeAccount() {
		System.out.println("[game] changeAccount");
		sdk.login(this);
	}

	@Override
	public void exit() {
		System.out.println("[game] exit");
		finish();
	}

	@Override
	public void onBackPressed() {
		sdk.exitShow();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(this);
	}
}
