package com.valtavo.msdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.file.SOFileUtil;
import com.valtavo.msdk.SdkTestSupport;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkStubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SdkTestSupport {
	private static final String GAMESDK = "https://api.gamesdk.example/v1/user/";

	private void register(String name, String password) throws Exception {
		post(GAMESDK + "register", "app_id=app_demo01&username=" + name + "&password=" + password);
	}

	private void type(LoginActivity login, String name, String text) {
		((EditText) view(login, name)).setText(text);
	}

	private String text(Object in, String name) {
		return ((TextView) view(in, name)).getText().toString();
	}

	private boolean shown(LoginActivity login, String name) {
		return view(login, name).getVisibility() == View.VISIBLE;
	}

	private void loginAs(LoginActivity login, String name, String password) {
		type(login, "xp_et_login_username", name);
		type(login, "xp_et_login_password", password);
		click(login, "xp_tv_login_now_login");
	}

	private void assertLoggedIn(LoginActivity login, boolean newUser) {
		await("loginSuccess", () -> logins.size() == 1);
		HashMap<String, Object> result = logins.get(0);
		assertEquals(newUser, result.get("is_newuser"));
		assertEquals(SdkStubServer.md5(result.get("openid") + "" + result.get("timestamp") + "secret_demo01"),
				result.get("sign"));
		assertTrue(login.isFinishing());
	}

	private String nextUrl(LoginActivity login) {
		Intent next = shadowOf(login).getNextStartedActivity();
		return next.getStringExtra("url") != null ? next.getStringExtra("url") : next.getDataString();
	}

	@Test
	public void opensWithEveryViewBound() throws Exception {
		initSdk();
		LoginActivity login = openLogin();
		for (Field f : LoginActivity.class.getDeclaredFields()) {
			if (View.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				assertNotNull(f.getName(), f.get(login));
			}
		}
		assertEquals(SOCommonUtil.S(login, "xp_title_login"), text(login, "xp_tv_login_title_name"));
	}

	@Test
	public void registrationSavesPictureThenSkippedBindingStaysAwayForAWeek() {
		initSdk();
		LoginActivity login = openLogin();
		click(login, "xp_tv_login_onekey_register");
		String account = text(login, "xp_et_register_account");
		String password = text(login, "xp_et_register_password");
		assertTrue(account, account.matches("xp\\d{7}"));
		assertEquals(8, password.length());
		click(login, "xp_tv_register_account_register");

		Dialog done = shownDialog();
		assertEquals("注册成功", text(done, "xp_tv_dialog_title"));
		File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().startsWith("xp_" + account));
		click(done, "xp_btn_dialog_cancel");

		assertTrue(shown(login, "xp_layout_login_bind_identity"));
		click(login, "xp_tv_bind_identity_cancel");
		assertTrue(shown(login, "xp_layout_login_bind_phone"));
		click(login, "xp_tv_bind_phone_remind");
		assertTrue(((CheckBox) view(login, "xp_cb_bind_phone_remind")).isChecked());
		click(login, "xp_tv_bind_phone_jump");
		assertLoggedIn(login, true);
		assertTrue(SPUtil.getNotRemindBindPhone(login, account) > 0);

		// next login with the saved account: identity again, no phone binding this week
		logins.clear();
		LoginActivity again = openLogin();
		assertEquals(account, text(again, "xp_et_login_username"));
		assertEquals(password, text(again, "xp_et_login_password"));
		click(again, "xp_tv_login_now_login");
		await("identity page", () -> shown(again, "xp_layout_login_bind_identity"));
		click(again, "xp_tv_bind_identity_cancel");
		assertLoggedIn(again, false);
	}

	@Test
	public void loginChecksFieldsAndPasswordThenBindsIdentityAndPhone() throws Exception {
		register("hero01", "pw123456");
		initSdk();
		LoginActivity login = openLogin();

		loginAs(login, "hero01", "");
		assertEquals(SOCommonUtil.S(login, "xp_tip_password_empty"), ShadowToast.getTextOfLatestToast());
		loginAs(login, "hero01", "wrong");
		await("wrong password toast", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(logins.isEmpty());

		click(login, "xp_tv_login_remember_password");
		loginAs(login, "hero01", "pw123456");
		Dialog prompt = shownDialog();
		assertEquals(SOCommonUtil.S(login, "xp_tip_remember_password"), text(prompt, "xp_tv_dialog_content"));
		click(prompt, "xp_btn_dialog_cancel"); // go on

		await("identity page", () -> shown(login, "xp_layout_login_bind_identity"));
		type(login, "xp_et_bind_identity_name", "张三");
		type(login, "xp_et_bind_identity_card", "110101199001011234");
		click(login, "xp_tv_bind_identity_confirm");
		await("bind phone page", () -> shown(login, "xp_layout_login_bind_phone"));
		assertEquals("张三", server.account("hero01").get("real_name"));

		type(login, "xp_et_bind_phone", "13800138000");
		click(login, "xp_tv_bind_sendcode");
		await("code sent", () -> !view(login, "xp_tv_bind_sendcode").isEnabled());
		type(login, "xp_et_bind_code", server.codeFor("13800138000"));
		click(login, "xp_tv_bind_phone_confirm");
		assertLoggedIn(login, false);
		assertEquals("13800138000", server.account("hero01").get("phone"));
		assertEquals("", ParamUtil.getUserModel().getPassword()); // not remembered
	}

	@Test
	public void savedAccountsAreReadBackPickedAndDeleted() throws Exception {
		register("hero01", "pw111111");
		register("hero02", "pw222222");
		initSdk();
		for (String name : new String[] { "hero01", "hero02" }) {
			logins.clear();
			LoginActivity login = openLogin();
			loginAs(login, name, name.equals("hero01") ? "pw111111" : "pw222222");
			await("identity page", () -> shown(login, "xp_layout_login_bind_identity"));
			click(login, "xp_tv_bind_identity_cancel");
			click(login, "xp_tv_bind_phone_jump");
			assertLoggedIn(login, false);
		}
		// a restart of the SDK reads the saved file back
		ParamUtil.getUserModelList().clear();
		ParamUtil.loadUserList(game);
		assertEquals(2, ParamUtil.getUserModelList().size());
		assertEquals("pw111111", ParamUtil.getUserModelList().get(0).getPassword());

		LoginActivity login = openLogin();
		assertEquals("hero02", text(login, "xp_et_login_username"));
		ListView list = view(login, "xp_lv_login_userlist");
		click(login, "xp_ib_login_userlist");
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("hero01", text(login, "xp_et_login_username"));
		assertEquals("pw111111", text(login, "xp_et_login_password"));
		assertEquals(View.GONE, list.getVisibility());

		View row = list.getAdapter().getView(0, null, list);
		click(row, "xp_ib_userlist_del");
		Dialog ask = shownDialog();
		assertEquals(SOCommonUtil.S(login, "xp_is_delete"), text(ask, "xp_tv_dialog_content"));
		click(ask, "xp_btn_dialog_confirm");
		assertEquals("", text(login, "xp_et_login_username"));
		assertEquals(1, ParamUtil.getUserModelList().size());
		String file = SOFileUtil.readFileSdcardFile(login.getFilesDir() + File.separator + "qq_acc.info");
		assertTrue(file.startsWith("log_msg:[v1]"));
		assertFalse(SOFileUtil.decrypt(file.substring("log_msg:[v1]".length())).contains("hero01"));
	}

	@Test
	public void passwordCanBeShownAndHiddenOnBothPages() {
		initSdk();
		LoginActivity login = openLogin();
		EditText password = view(login, "xp_et_login_password");
		click(login, "xp_ib_login_showpwd");
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				password.getInputType() & InputType.TYPE_MASK_VARIATION);
		click(login, "xp_ib_login_showpwd");
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

		click(login, "xp_tv_login_onekey_register");
		EditText registerPassword = view(login, "xp_et_register_password");
		click(login, "xp_ib_register_showpwd");
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				registerPassword.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void phoneRegistrationChecksNumberCountsDownAndLogsIn() {
		initSdk();
		LoginActivity login = openLogin();
		click(login, "xp_tv_login_onekey_register");
		click(login, "xp_tv_register_account_phone_register");
		assertTrue(shown(login, "xp_layout_login_register_phone"));

		type(login, "xp_et_register_phone", "23800138000");
		click(login, "xp_tv_register_sendcode");
		assertEquals(SOCommonUtil.S(login, "xp_tip_phone_invalid"), ShadowToast.getTextOfLatestToast());

		type(login, "xp_et_register_phone", "13900139000");
		click(login, "xp_tv_register_sendcode");
		await("countdown", () -> !view(login, "xp_tv_register_sendcode").isEnabled());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertTrue(text(login, "xp_tv_register_sendcode"), text(login, "xp_tv_register_sendcode").matches("5\\d秒后重发"));

		type(login, "xp_et_register_code", server.codeFor("13900139000"));
		click(login, "xp_tv_register_phone_register");
		Dialog done = shownDialog();
		click(done, "xp_btn_dialog_cancel");
		await("identity page", () -> shown(login, "xp_layout_login_bind_identity"));
		click(login, "xp_tv_bind_identity_cancel");
		assertLoggedIn(login, true); // the phone is the account, so no phone binding
		assertEquals("13900139000", ParamUtil.getUserModel().getUsername());
	}

	@Test
	public void phonePageBackLinksStopTheCountdown() {
		initSdk();
		LoginActivity login = openLogin();
		click(login, "xp_tv_login_onekey_register");
		click(login, "xp_tv_register_account_phone_register");
		type(login, "xp_et_register_phone", "13900139001");
		click(login, "xp_tv_register_sendcode");
		await("countdown", () -> !view(login, "xp_tv_register_sendcode").isEnabled());
		click(login, "xp_tv_register_phone_have_account");
		assertTrue(shown(login, "xp_layout_login_main"));
		assertTrue(view(login, "xp_tv_register_sendcode").isEnabled());
		assertEquals(SOCommonUtil.S(login, "xp_send_verify_code"), text(login, "xp_tv_register_sendcode"));
	}

	private LoginActivity loginWithAnnouncement(String json) throws Exception {
		register("hero01", "pw123456");
		post(GAMESDK + "identity", "app_id=app_demo01&accesstoken=none");
		server.setAnnouncement(json);
		initSdk();
		LoginActivity login = openLogin();
		loginAs(login, "hero01", "pw123456");
		await("identity page", () -> shown(login, "xp_layout_login_bind_identity"));
		click(login, "xp_tv_bind_identity_cancel");
		click(login, "xp_tv_bind_phone_jump");
		return login;
	}

	@Test
	public void textAnnouncementOpensItsLinkAndClosesIntoLogin() throws Exception {
		LoginActivity login = loginWithAnnouncement("{\"title\":\"公告\",\"content\":\"停服维护\",\"url\":\""
				+ SdkStubServer.SDK + "/pages/news\",\"type\":\"txt\",\"can_close\":\"1\"}");
		Dialog notice = shownDialog();
		assertEquals("停服维护", text(notice, "xp_tv_dialog_content"));
		assertTrue(logins.isEmpty());
		click(notice, "xp_btn_dialog_confirm");
		assertEquals(SdkStubServer.SDK + "/pages/news", nextUrl(login));
		assertLoggedIn(login, false);
	}

	@Test
	public void imageAndWebAnnouncementsCloseIntoLogin() throws Exception {
		for (String type : new String[] { "img", "html" }) {
			logins.clear();
			server.reset();
			ParamUtil.getUserModelList().clear();
			LoginActivity login = loginWithAnnouncement("{\"title\":\"公告\",\"image\":\"" + SdkStubServer.SDK
					+ "/static/notice.png\",\"url\":\"" + SdkStubServer.SDK + "/pages/news\",\"width\":\"300\","
					+ "\"height\":\"200\",\"type\":\"" + type + "\",\"can_close\":\"1\"}");
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(login)
					.getNextStartedActivityForResult();
			assertEquals(type.equals("img") ? ImageNotifyActivity.class.getName()
					: WebNotifyActivity.class.getName(), started.intent.getComponent().getClassName());
			Class<? extends XiPuBaseActivity> cls = type.equals("img") ? ImageNotifyActivity.class
					: WebNotifyActivity.class;
			XiPuBaseActivity notify = Robolectric.buildActivity(cls, started.intent).setup().get();
			if (notify instanceof WebNotifyActivity) { // a mail link has no path
				android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) view(notify,
						"xp_notify_wv_content")).getChildAt(0);
				assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:kf@game.example"));
			}
			click(notify, "xp_notify_ib_close");
			assertTrue(notify.isFinishing());
			assertTrue(logins.isEmpty());
			shadowOf(login).receiveResult(started.intent, shadowOf(notify).getResultCode(), null);
			assertLoggedIn(login, false);
		}
	}

	@Test
	public void linksOpenTheConfigsPages() {
		initSdk();
		LoginActivity login = openLogin();
		String sdk = SdkStubServer.SDK;
		click(login, "xp_ib_login_title_help");
		assertEquals(sdk + "/pages/help", nextUrl(login));
		click(login, "xp_ib_login_title_newgame");
		assertEquals(sdk + "/pages/suggest", nextUrl(login));
		click(login, "xp_tv_login_find_password");
		assertEquals(sdk + "/pages/password", nextUrl(login));
		click(login, "xp_tv_login_onekey_register");
		click(login, "xp_tv_register_account_agree_protocol2");
		assertEquals(sdk + "/pages/agreement", nextUrl(login));

		assertTrue(shown(login, "xp_iv_login_horn"));
		ViewGroup notice = view(login, "xp_layout_login_notice");
		ViewGroup marquee = (ViewGroup) notice.getChildAt(notice.getChildCount() - 1);
		assertEquals(2, marquee.getChildCount());
		assertEquals("新服开启", ((TextView) marquee.getChildAt(0)).getText().toString());
		assertTrue(marquee.getChildAt(0).performClick());
		assertEquals(sdk + "/pages/news", nextUrl(login));
		assertFalse(marquee.getChildAt(1).performClick());
	}

	@Test
	public void screenWaitsForTheConfigAndAsksAgain() {
		server.setStatus("/v1/app/config", 500);
		LoginActivity login = openLogin();
		await("several config requests", () -> server.requests("/v1/app/config").size() >= 2);
		assertFalse(shown(login, "xp_ib_login_title_help"));
		server.setStatus("/v1/app/config", 0);
		await("help button", () -> shown(login, "xp_ib_login_title_help"));
		assertEquals(SdkStubServer.SDK + "/pages/help", ParamUtil.getConfigModel().getHelp_url());
	}
}
