/*
 * Plays the example game on Robolectric, using helpers and a recording server field inherited from
 * SdkTestSupport. Building the game runs its onCreate, whose SDK calls request the welcome and
 * login screens. The test builds each requested Intent into a real activity and taps views by
 * resource name. It then checks the ball menu, waits for the role report, confirms the exit dialog
 * and prints every request the server recorded.
 */
package com.pridevio.jxqk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.msdk.SdkTestSupport;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkStubServer;

/**
 * Plays the example game under Robolectric (the host here) against the stand-in server, as a
 * player would: welcome, one-key registration, the steps after it, the ball and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun extends SdkTestSupport {

	/**
	 * Logs the tap, with the view's text when it is a TextView, before clicking, so the printed
	 * trace reads as the player's steps.
	 */
	private void tap(Object in, String name) {
		View v = view(in, name);
		System.out.println("[player] taps " + name + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
		click(in, name);
	}

	private Dialog dialog() {
		Dialog d = shownDialog();
		System.out.println("[sdk] dialog: " + ((TextView) view(d, "xp_tv_dialog_title")).getText() + " / "
				+ ((TextView) view(d, "xp_tv_dialog_content")).getText());
		return d;
	}

	@Test
	public void play() {
		ExampleGameActivity example = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

		// Started activities come back one at a time in start order, so this first call yields the
		// welcome Intent and the next call the login Intent.
		Intent next = shadowOf(example).getNextStartedActivity();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		System.out.println("[sdk] screen: welcome");
		// Advances the main looper clock by three seconds so tasks the welcome screen delayed by
		// up to that long get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("[sdk] welcome closed after 3 s: " + welcome.isFinishing());

		next = shadowOf(example).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		System.out.println("[sdk] screen: login");
		// Waits until the help button is visible, which this test takes as the sign that the
		// config has arrived.
		await("the config", () -> view(login, "xp_ib_login_title_help").getVisibility() == View.VISIBLE);
		tap(login, "xp_tv_login_onekey_register");
		System.out.println("[sdk] random account: " + ((TextView) view(login, "xp_et_register_account")).getText());
		tap(login, "xp_tv_register_account_register");
		tap(dialog(), "xp_btn_dialog_cancel");
		System.out.println("[sdk] screen: identity");
		tap(login, "xp_tv_bind_identity_cancel");
		System.out.println("[sdk] screen: bind phone");
		tap(login, "xp_tv_bind_phone_jump");
		System.out.println("[sdk] login screen closed: " + login.isFinishing());

		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = example.findViewById(android.R.id.content);
		System.out.println("[sdk] ball menu shown: " + (content.getChildCount() > 0));
		// Passes only once exactly one request to the role login path has been recorded.
		await("role reports", () -> server.requests("/v1/user/role_login").size() == 1);

		example.onBackPressed();
		tap(dialog(), "xp_btn_dialog_confirm");
		System.out.println("[game] finished: " + example.isFinishing());

		System.out.println("[stub server] answered:");
		for (SdkStubServer.Request r : server.requests()) {
			System.out.println("  " + r.method + " " + r.path);
		}
	}
}
