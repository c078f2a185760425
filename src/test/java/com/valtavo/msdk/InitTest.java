/*
 * Covers XiPuSDK.init: the upgrade check, the config fetch that fills ParamUtil, and the one-time
 * device activation, all against SdkStubServer. An offered upgrade shows a forced dialog and init
 * stops there. A failed check shows a dialog whose button runs the check again before the config
 * is fetched. Background work is waited for with await, which idles the main looper, and dialog
 * texts are read through text. The last test calls SOJsonMapper.fromJson directly on the server's
 * answer format.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

	/**
	 * Finds the TextView by resource name in the dialog; a missing id ends in a
	 * NullPointerException on getText.
	 */
	private String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(SOCommonUtil.getRes4Id(game, id))).getText().toString();
	}

	@Test
	public void initFetchesConfigAndActivatesOncePerInstall() throws Exception {
		initSdk();
		// Passing 0 as the orientation leads to sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		assertEquals("app_demo01", ParamUtil.getAppID());
		assertEquals("secret_demo01", ParamUtil.getAppsecret());
		// The config fields come from the server's config answer.
		ConfigModel config = ParamUtil.getConfigModel();
		assertEquals("https://api.sdk-service.example/v1/pay/start_page", config.getPay_url());
		assertEquals("https://api.sdk-service.example/pages/help", config.getHelp_url());
		assertEquals("1", config.getUse_randname());

		// Activation finishes after initSdk returns, so the test polls until exactly one request
		// arrives carrying the channel demo.
		await("activation", () -> server.requests("/v1/device/activate").size() == 1);
		assertEquals("demo", server.requests("/v1/device/activate").get(0).params.get("channel"));
		// The channel from the activation answer is stored in the kwd_info preferences under
		// xp_channel.
		await("channel stored", () -> "official".equals(game.getSharedPreferences("kwd_info", 0)
				.getString("xp_channel", "")));

		// a second start of the game: the install is activated, nothing more is queued
		ParamUtil.setConfigModel(null);
		// Clearing the config lets initSdk wait for a fresh fetch; the sleep then gives any extra
		// activation time to arrive before counting.
		initSdk();
		Thread.sleep(1500);
		assertEquals(1, server.requests("/v1/device/activate").size());
	}

	@Test
	public void offeredUpgradeShowsForcedDialogThatOpensDownload() {
		server.setUpgrade("新版本", "修复了问题", "https://api.sdk-service.example/static/game.apk");
		// A non-zero orientation is applied as given.
		XiPuSDK.getInstance().init(game, callback, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
		await("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本", text(dialog, "xp_tv_dialog_title"));
		assertEquals("修复了问题", text(dialog, "xp_tv_dialog_content"));

		// Here the cancel button is the download action: it opens the apk link and leaves the
		// forced dialog up.
		dialog.findViewById(SOCommonUtil.getRes4Id(game, "xp_btn_dialog_cancel")).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://api.sdk-service.example/static/game.apk", intent.getDataString());
		assertTrue("forced: the dialog stays", dialog.isShowing());
		// No config request goes out, so init stops at the upgrade step.
		assertTrue(server.requests("/v1/app/config").isEmpty());
	}

	@Test
	public void failedUpgradeCheckRetriesThenGoesOnWithInit() {
		// A 500 status makes the upgrade check fail.
		server.setStatus("/v1/app/upgrade", 500);
		XiPuSDK.getInstance().init(game, callback, 0);
		await("failure dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(SOCommonUtil.S(game, "xp_checkupgrade_failed"), text(dialog, "xp_tv_dialog_content"));
		assertNotNull(server.requests("/v1/app/upgrade").get(0));

		// Status 0 restores the normal answer before the retry.
		server.setStatus("/v1/app/upgrade", 0);
		// Here the button retries: the dialog closes, a second upgrade request goes out and init
		// goes on to the config fetch.
		dialog.findViewById(SOCommonUtil.getRes4Id(game, "xp_btn_dialog_cancel")).performClick();
		assertFalse(dialog.isShowing());
		await("config after retry", () -> ParamUtil.getConfigModel() != null);
		assertEquals(2, server.requests("/v1/app/upgrade").size());
	}

	@Test
	public void fromJsonThrowsTheServersMessageOnErrorCode() throws Exception {
		// fromJson returns msg, then data as raw JSON text, then code as a string; a non-zero code
		// throws with msg as the exception message.
		String[] ok = SOJsonMapper.fromJson("{\"code\":0,\"msg\":\"好\",\"data\":{\"channel\":\"c1\"}}");
		assertEquals("好", ok[0]);
		assertEquals("{\"channel\":\"c1\"}", ok[1]);
		assertEquals("0", ok[2]);
		try {
			SOJsonMapper.fromJson("{\"code\":1002,\"msg\":\"账号或密码错误\",\"data\":\"\"}");
			fail();
		} catch (SOServertReturnErrorException e) {
			assertEquals("账号或密码错误", e.getMessage());
		}
	}
}
