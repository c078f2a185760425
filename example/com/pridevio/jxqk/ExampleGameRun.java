package com.pridevio.jxqk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WelcomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SdkStubServer;

/**
 * Plays the example game under Robolectric (the host here) against the stand-in server, as a
 * player would: welcome, one-key registration, the steps after it, the ball and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	private Activity screen;

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private View view(Object in, String name) {
		int id = SOCommonUtil.getRes4Id(screen, name);
		return in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
	}

	private void tap(Object in, String name) {
		System.out.println("[player] taps " + name + " \"" + (view(in, name) instanceof TextView
				? ((TextView) view(in, name)).getText() : "") + "\"");
		view(in, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog dialog() throws InterruptedException {
		Dialog[] d = new Dialog[1];
		waitFor("a dialog", () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				d[0] = shown.isShowing() && !(shown instanceof ProgressDialog) ? shown : d[0];
			}
			return d[0] != null;
		});
		System.out.println("[sdk] dialog: " + ((TextView) view(d[0], "xp_tv_dialog_title")).getText() + " / "
				+ ((TextView) view(d[0], "xp_tv_dialog_content")).getText());
		return d[0];
	}

	private boolean shown(String layout) {
		return view(screen, layout).getVisibility() == View.VISIBLE;
	}

	@Test
	public void play() throws Exception {
		SdkStubServer server = SdkStubServer.start();
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		screen = game;

		Intent next = shadowOf(game).getNextStartedActivity();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		System.out.println("[sdk] screen: welcome");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("[sdk] welcome closed after 3 s: " + welcome.isFinishing());

		next = shadowOf(game).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		screen = login;
		System.out.println("[sdk] screen: login");
		waitFor("the config", () -> shown("xp_ib_login_title_help"));
		tap(login, "xp_tv_login_onekey_register");
		System.out.println("[sdk] random account: " + ((TextView) view(login, "xp_et_register_account")).getText());
		tap(login, "xp_tv_register_account_register");
		tap(dialog(), "xp_btn_dialog_cancel");
		System.out.println("[sdk] screen: identity");
		tap(login, "xp_tv_bind_identity_cancel");
		System.out.println("[sdk] screen: bind phone");
		tap(login, "xp_tv_bind_phone_jump");
		System.out.println("[sdk] login screen closed: " + login.isFinishing());

		screen = game;
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[sdk] ball menu shown: " + (((android.view.ViewGroup) game
				.findViewById(android.R.id.content)).getChildCount() > 0));
		waitFor("role reports", () -> server.requests("/v1/user/role_login").size() == 1);

		game.onBackPressed();
		tap(dialog(), "xp_btn_dialog_confirm");
		System.out.println("[game] finished: " + game.isFinishing());

		System.out.println("[stub server] answered:");
		for (SdkStubServer.Request r : server.requests()) {
			System.out.println("  " + r.method + " " + r.path);
		}
	}
}
