package com.valtavo.msdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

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

	/** init as a game calls it, waiting until the config is there. */
	protected void initSdk() {
		XiPuSDK.getInstance().init(game, callback, 0);
		await("config", () -> ParamUtil.getConfigModel() != null);
	}
}
