/*
 * Drives the floating ball menu that XiPuSDK.showBallMenu adds to the game's content view, using
 * Robolectric touches and clicks. showBall idles the main looper and then takes the last child of
 * android.R.id.content as the wrapper. In that wrapper, child 0 is the tip view and child 1 is the
 * ball. Private state such as mBadgeCount and mShowBadge is read by reflection through field, and
 * positions come from the ball's RelativeLayout margins. Each test logs in first because without a
 * stored user showBallMenu adds nothing, as the last test shows.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.util.device.SODensityUtil;
import com.valtavo.msdk.custom.view.HintRadioButton;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.util.ParamUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkStubServer;

@RunWith(RobolectricTestRunner.class)
public class BallMenuTest extends SdkTestSupport {
	private final XiPuSDK sdk = XiPuSDK.getInstance();

	private ViewGroup content() {
		return game.findViewById(android.R.id.content);
	}

	private MenuBallImageView showBall(int position) {
		sdk.showBallMenu(game, position);
		// Posted work runs only after the looper idles, and the newest wrapper is appended, so the
		// last child is taken.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup wrapper = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
		return (MenuBallImageView) wrapper.getChildAt(1);
	}

	/**
	 * getDeclaredField searches only the object's own class, so inherited fields are not found;
	 * setAccessible lets the test read private state.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Down time and event time are both now and meta state is 0; the coordinates are relative to
	 * the ball, and a gesture only forms when DOWN, MOVE and UP are sent in that order.
	 */
	private static void touch(View ball, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * The horizontal position is read from leftMargin, so the ball is placed by margins inside a
	 * RelativeLayout.
	 */
	private static int left(View ball) {
		return ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin;
	}

	@Test
	public void menuFromTheLoginAnswerOpensItemsAndClearsBadges() throws Exception {
		logIn("hero01");
		MenuBallImageView ball = showBall(XiPuSDK.RIGHT_BOTTOM);
		// The ball is 42 dp wide and sits flush with the right edge at RIGHT_BOTTOM, so its
		// leftMargin is the screen width minus that size; for example, a 480 px screen at density
		// 1 gives 438.
		int size = SODensityUtil.dip2px(game, 42);
		assertEquals(game.getResources().getDisplayMetrics().widthPixels - size, left(ball));
		// The login answer gives one badged entry, so the ball starts with a count of 1.
		assertEquals(1, field(ball, "mBadgeCount"));

		// Down and up only 2 px apart make a tap, not a drag, so the popup opens and the ball is
		// hidden.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 12, 12);
		assertTrue(ball.popupWindow.isShowing());
		assertEquals(View.GONE, ball.getVisibility());
		RadioGroup menu = (RadioGroup) ball.popupWindow.getContentView();
		assertEquals(3, menu.getChildCount()); // the hidden entry is left out
		HintRadioButton center = (HintRadioButton) menu.getChildAt(0);
		HintRadioButton gift = (HintRadioButton) menu.getChildAt(1);
		assertEquals("用户中心", center.getText().toString());
		assertEquals("客服", ((TextView) menu.getChildAt(2)).getText().toString());
		assertEquals(true, field(gift, "mShowBadge"));
		assertEquals(false, field(center, "mShowBadge"));

		// Index 1 of getCompoundDrawables is the top drawable; the test waits, comparing by
		// identity, until the icon fetched from the server replaces the default one.
		Drawable defaultIcon = gift.getCompoundDrawables()[1];
		await("icon from the net", () -> gift.getCompoundDrawables()[1] != defaultIcon);

		center.performClick(); // no badge: the ball keeps its dot
		assertEquals(1, field(ball, "mBadgeCount"));
		// getNextStartedActivity consumes the recorded intent, so the gift check below sees only
		// its own intent.
		assertEquals(SdkStubServer.SDK + "/v1/usercenter/start_page",
				shadowOf(game).getNextStartedActivity().getStringExtra("url"));
		// Clicking a badged entry clears its badge and lowers the ball's count from 1 to 0.
		gift.performClick();
		assertEquals(false, field(gift, "mShowBadge"));
		assertEquals(0, field(ball, "mBadgeCount"));
		assertEquals(SdkStubServer.SDK + "/pages/gift", shadowOf(game).getNextStartedActivity().getStringExtra("url"));

		// Clicking the group itself closes the popup and sets the field to null, and the ball
		// shows again.
		menu.performClick();
		assertNull(ball.popupWindow);
		assertEquals(View.VISIBLE, ball.getVisibility());
	}

	@Test
	public void dragShowsTipSnapsToSideAndTucksAfter5s() throws Exception {
		logIn("hero01");
		MenuBallImageView ball = showBall(XiPuSDK.LEFT_TOP);
		View tip = ((ViewGroup) ball.getParent()).getChildAt(0);
		// LEFT_TOP starts flush with the left edge.
		assertEquals(0, left(ball));
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		// Moving from (10,10) to (60,110) shifts the margins by the deltas, 50 across and 100
		// down, and the tip shows while dragging.
		touch(ball, MotionEvent.ACTION_MOVE, 60, 110);
		assertEquals(50, left(ball));
		assertEquals(View.VISIBLE, tip.getVisibility());
		// On release the ball snaps back to the left side, keeps its 100 px vertical shift and
		// hides the tip.
		touch(ball, MotionEvent.ACTION_UP, 60, 110);
		assertEquals(0, left(ball));
		assertEquals(100, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).topMargin);
		assertEquals(View.GONE, tip.getVisibility());

		// The ball is still at 0 after 4 s but tucked by 6 s, so the tuck fires between 4 and 6 s
		// after release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, left(ball));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Tucked means half the ball is past the edge: 42 px at density 1 gives -21 with integer
		// division.
		assertEquals(-SODensityUtil.dip2px(game, 42) / 2, left(ball));
	}

	@Test
	public void dragToTheCentreSaysGoodbyeAndHides() throws Exception {
		logIn("hero01");
		MenuBallImageView ball = showBall(XiPuSDK.LEFT_CENTER);
		ViewGroup root = content();
		touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
		// Dragging to the middle of the content view shows the goodbye toast and hides the whole
		// wrapper, not only the ball.
		touch(ball, MotionEvent.ACTION_MOVE, root.getWidth() / 2, root.getHeight() / 2);
		assertEquals("下次再见，奴家会想你的！~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ((View) ball.getParent()).getVisibility());
	}

	@Test
	public void showNeedsLoginPauseClosesMenuHideRemovesBall() throws Exception {
		// Without a login, showBallMenu leaves the child count unchanged.
		int before = content().getChildCount();
		sdk.showBallMenu(game, XiPuSDK.RIGHT_TOP);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, content().getChildCount());

		logIn("hero01");
		showBall(XiPuSDK.RIGHT_TOP);
		MenuBallImageView ball = showBall(XiPuSDK.RIGHT_CENTER); // replaces the first
		// Two shows add only one wrapper.
		assertEquals(before + 1, content().getChildCount());
		assertEquals(1, field(ball, "mBadgeCount"));

		// Opens the popup so that onPause has one to close; the wrapper itself stays.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		sdk.onPause(game);
		assertNull(ball.popupWindow);
		assertEquals(before + 1, content().getChildCount());

		// hideBallMenu removes the wrapper right away, with no looper idle needed.
		sdk.hideBallMenu();
		assertEquals(before, content().getChildCount());
		showBall(XiPuSDK.LEFT_BOTTOM);
		sdk.login(game); // a new session removes the ball too
		assertEquals(before, content().getChildCount());
		// login also clears the stored user; it only starts the login screen, so no loginSuccess
		// arrives.
		assertNull(ParamUtil.getUserModel());
		assertFalse(logins.size() > 0);
	}
}
