package com.valtavo.msdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOJsonMapper;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.ParamUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SdkStubServer;

/** What the SDK's tests share: the stand-in server, a game activity, the game's callback. */
public abstract class SdkTestSupport {
	protected SdkStubServer server;
	protected Activity game;
	protected final List<HashMap<String, Object>> logins = new ArrayList<>();
	protected final List<String> calls = new ArrayList<>();

	protected final XiPuSDKCallback callback = new XiPuSDKCallback() {
		@Override
		public void loginSuccess(HashMap<String, Object> result) {
			logins.add(result);
			calls.add("loginSuccess");
		}

		@Override
		public void changeAccount() {
			calls.add("changeAccount");
		}

		@Override
		public void exit() {
			calls.add("exit");
		}
	};

	@Before
	public void setUpServerAndGame() throws Exception {
		server = SdkStubServer.start();
		server.reset();
		ParamUtil.setConfigModel(null);
		ParamUtil.setUserModel(null);
		ParamUtil.setAnnouncementModel(null);
		ParamUtil.getUserModelList().clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	protected static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of that resource name in an activity, dialog or view. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(Object in, String name) {
		int id = SOCommonUtil.getRes4Id(game, name);
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		assertNotNull(name, v);
		return (T) v;
	}

	protected void click(Object in, String name) {
		assertTrue(name + " clicks", view(in, name).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SDK's dialog on top, once one shows. */
	protected Dialog shownDialog() {
		await("a dialog", () -> top() != null);
		return top();
	}

	private static Dialog top() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && !(d instanceof ProgressDialog)) {
				return d;
			}
		}
		return null;
	}

	/** Posts a form to the stand-in server, as a game server or another device would. */
	protected static String post(String url, String form) throws Exception {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A new account on the stand-in server, logged in as the login screen leaves it. */
	protected UserModel logIn(String name) throws Exception {
		String answer = post("https://api.gamesdk.example/v1/user/register",
				"app_id=app_demo01&username=" + name + "&password=pw123456");
		XPJSONObject data = new XPJSONObject(SOJsonMapper.fromJson(answer)[1]);
		UserModel user = JSON.parseObject(data.getStringDef("userentity"), UserModel.class);
		user.setUsername(name);
		ParamUtil.setUserModel(user);
		ParamUtil.setMenuModelList(JSON.parseArray(data.getStringDef("center"), BallMenuModel.class));
		return user;
	}

	/** The login screen as XiPuSDK.login opens it. */
	protected LoginActivity openLogin() {
		XiPuSDK.getInstance().login(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** init as a game calls it, waiting until the config is there. */
	protected void initSdk() {
		XiPuSDK.getInstance().init(game, callback, 0);
		await("config", () -> ParamUtil.getConfigModel() != null);
	}
}
