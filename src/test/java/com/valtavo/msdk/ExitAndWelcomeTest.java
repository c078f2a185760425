/*
 * Checks the exit dialog that exitShow shows and the timed welcome screen. exitShow shows a plain
 * XiPuDialog by default. When the config fetched during init carries a quit image, it shows a
 * XiPuWithImageDialog that loads the image and opens its link. Confirming either dialog calls the
 * callback's exit, which is recorded in calls. The dialog is found through shownDialog and its
 * buttons by resource name, and it shows on whichever activity the last init was given.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.RoundedImageView;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.custom.view.XiPuWithImageDialog;
import com.valtavo.msdk.ui.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkStubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitAndWelcomeTest extends SdkTestSupport {

	@Test
	public void plainExitDialogConfirmsIntoExitOrCloses() {
		initSdk();
		XiPuSDK.getInstance().exitShow();
		Dialog dialog = shownDialog();
		assertTrue(dialog instanceof XiPuDialog);
		assertEquals(SOCommonUtil.S(game, "xp_is_exit"),
				((TextView) view(dialog, "xp_tv_dialog_content")).getText().toString());
		// Cancel only closes the dialog; the callback gets nothing.
		click(dialog, "xp_btn_dialog_cancel");
		assertFalse(dialog.isShowing());
		assertTrue(calls.isEmpty());

		XiPuSDK.getInstance().exitShow();
		dialog.onBackPressed();
		assertFalse("cancelable with Back", dialog.isShowing());
		XiPuSDK.getInstance().exitShow();
		click(dialog, "xp_btn_dialog_confirm");
		assertEquals("exit", calls.get(0));
	}

	@Test
	public void imageExitDialogShowsTheConfigsImageAndLink() {
		// The quit image is set before initSdk because the config fetched during init decides
		// which dialog exitShow builds.
		server.setQuitImage(true);
		initSdk();
		XiPuSDK.getInstance().exitShow();
		Dialog dialog = shownDialog();
		assertTrue(dialog instanceof XiPuWithImageDialog);
		RoundedImageView image = view(dialog, "xp_dialog_image");
		await("quit image", () -> image.getDrawable() != null);
		// Exactly one request is made for the image.
		assertEquals(1, server.requests("/static/quit.png").size());

		// Clicking the image starts a view intent for the config's link.
		assertTrue(image.performClick());
		Intent link = shadowOf(game).getNextStartedActivity();
		assertEquals(SdkStubServer.SDK + "/pages/event", link.getDataString());
		click(dialog, "xp_btn_dialog_cancel"); // continue
		assertFalse(dialog.isShowing());

		XiPuSDK.getInstance().exitShow();
		click(dialog, "xp_btn_dialog_confirm"); // quit game
		assertEquals("exit", calls.get(0));

		Activity remade = Robolectric.buildActivity(Activity.class).setup().get(); // e.g. after a restart
		// Calling init again with the new activity makes it the one later dialogs attach to.
		XiPuSDK.getInstance().init(remade, callback, 0);
		XiPuSDK.getInstance().exitShow();
		Context owner = shownDialog().getContext();
		// A dialog's context can be a ContextWrapper around the activity, so base contexts are
		// unwrapped until the activity is reached.
		while (!(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertSame("the dialog shows on the game's current activity", remade, owner);
	}

	@Test
	public void welcomeClosesItselfAfter3s() {
		// welcome only starts WelcomeActivity, so the test builds it from the recorded intent.
		XiPuSDK.getInstance().welcome(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		assertNotNull(welcome.findViewById(android.R.id.content));
		// The activity is still open at 2.9 s and finishing by 3.1 s, so its delayed close falls
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
	}
}
