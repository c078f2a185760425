package com.valtavo.msdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.SdkTestSupport;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.model.PayResult;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.util.ParamUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkStubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest extends SdkTestSupport {
	/**
	 * Every field is filled, so pay passes its role check, unlike the empty RoleModel used later.
	 */
	private final RoleModel role = new RoleModel("s1", "一区", "r100", "李逍遥", "10", "3", "500");

	/**
	 * pay needs a config and a user, so init and login come first; pay only starts an intent,
	 * which is then built into a live activity.
	 */
	private BrowserActivity openPay() throws Exception {
		initSdk();
		logIn("hero01");
		XiPuSDK.getInstance().pay(game, role, 600, "https://game.example/notify");
		return Robolectric.buildActivity(BrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup()
				.get();
	}

	/**
	 * The xp_wv_browser view wraps the platform WebView as its child 0, which is the view the
	 * shadow tracks.
	 */
	private static WebView inner(Activity browser) {
		com.tencent.smtt.sdk.WebView x5 = browser
				.findViewById(SOCommonUtil.getRes4Id(browser, "xp_wv_browser"));
		return (WebView) x5.getChildAt(0);
	}

	/**
	 * Feeds a URL to the client as if the page navigated to it; true means the client took over
	 * the URL.
	 */
	private static boolean command(Activity browser, String url) {
		WebView web = inner(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void payOpensSignedPayPageThatTheServerAccepts() throws Exception {
		BrowserActivity browser = openPay();
		// The loaded URL carries amount, role, notify URL and access token as query parameters.
		String url = shadowOf(inner(browser)).getLastLoadedUrl();
		Uri uri = Uri.parse(url);
		assertEquals("/v1/pay/start_page", uri.getPath());
		assertEquals("600", uri.getQueryParameter("amount"));
		assertEquals("r100", uri.getQueryParameter("role_id"));
		assertEquals("https://game.example/notify", uri.getQueryParameter("callback"));
		assertEquals(ParamUtil.getAccesstoken(), uri.getQueryParameter("accesstoken"));
		// Fetching the same URL checks that the server accepts its signature and knows the
		// logged-in user.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("sign ok"));
		assertTrue(page.contains("账号: hero01"));
	}

	@Test
	public void payWithoutLoginOrAmountOpensNothing() throws Exception {
		initSdk();
		ParamUtil.isDebug = true;
		// With no user yet, nothing starts and the toast names pay.
		XiPuSDK.getInstance().pay(game, role, 600, "");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("pay() parameter is not complete", ShadowToast.getTextOfLatestToast());
		logIn("hero01");
		// An amount of 0 is refused even when logged in.
		XiPuSDK.getInstance().pay(game, role, 0, "");
		assertNull(shadowOf(game).getNextStartedActivity());
		// An empty RoleModel is refused with the role message.
		XiPuSDK.getInstance().pay(game, new RoleModel(), 6, "");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("pay() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userCenterOpensItsPageForTheUser() throws Exception {
		initSdk();
		logIn("hero01");
		XiPuSDK.getInstance().showUserCenter(game);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		String url = shadowOf(inner(browser)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SdkStubServer.SDK + "/v1/usercenter/start_page?"));
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("账号: hero01"));
	}

	@Test
	public void closeSwitchAndRefreshCommands() throws Exception {
		// Each close variant needs its own browser, so the server is reset and pay reopened every
		// round.
		for (String close : new String[] { "close_window", "close_window_pay_success", "close_window_pay_failed",
				"close_window_pay_confirm", "close_window_pay_cancel" }) {
			server.reset();
			BrowserActivity browser = openPay();
			command(browser, "kwsdk://" + close);
			assertTrue(close, browser.isFinishing());
		}
		server.reset();
		BrowserActivity browser = openPay();
		// Loading about:blank changes the last URL, so refresh_window can be seen reloading the
		// first page.
		String page = shadowOf(inner(browser)).getLastLoadedUrl();
		inner(browser).loadUrl("about:blank");
		command(browser, "kwsdk://refresh_window");
		assertEquals(page, shadowOf(inner(browser)).getLastLoadedUrl());
		assertFalse(browser.isFinishing());

		// switch_account calls changeAccount, clears the user and closes the page.
		command(browser, "kwsdk://switch_account");
		assertEquals("changeAccount", calls.get(calls.size() - 1));
		assertNull(ParamUtil.getUserModel());
		assertTrue(browser.isFinishing());
	}

	@Test
	public void payCommandsReachEachPayChannel() throws Exception {
		BrowserActivity browser = openPay();
		// Order data travels as Base64 after the question mark.
		String order = Base64.encodeToString("order_no=1&amount=600".getBytes(), Base64.NO_WRAP);
		command(browser, "kwsdk://alipay?" + order);
		// The sleep and looper idle give the pay result time to come back; a cancelled result
		// keeps the page open.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse("unpaid (cancelled) keeps the page", browser.isFinishing());
		// PayResult reads the value inside the braces after resultStatus=; without that key it
		// gives an empty string.
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
		assertEquals("", new PayResult("memo={}").getResultStatus());

		String wx = Base64.encodeToString("{\"appid\":\"wx_demo01\"}".getBytes(), Base64.NO_WRAP);
		// wxpay answers with a toast asking the user to install the app it needs.
		command(browser, "kwsdk://wxpay?" + wx);
		assertEquals(SOCommonUtil.S(browser, "xp_ask_wechat_install"), ShadowToast.getTextOfLatestToast());

		// unpay_plugin asks in a dialog to install a plugin, and confirming closes that dialog.
		command(browser, "kwsdk://unpay_plugin?tn123");
		Dialog ask = shownDialog();
		assertEquals(SOCommonUtil.S(browser, "xp_ask_unpay_install"),
				((android.widget.TextView) view(ask, "xp_tv_dialog_content")).getText().toString());
		click(ask, "xp_btn_dialog_confirm");
		assertFalse(ask.isShowing());
		command(browser, "kwsdk://unpay?tn123");
		assertFalse(browser.isFinishing());
	}

	@Test
	public void apkLinksAndOtherSchemesGoToTheSystem() throws Exception {
		BrowserActivity browser = openPay();
		// An ordinary page returns false, so the WebView loads it itself and nothing starts.
		assertFalse(command(browser, SdkStubServer.SDK + "/pages/help"));
		assertNull(shadowOf(browser).getNextStartedActivity());
		// An apk URL goes out as an ACTION_VIEW intent.
		command(browser, SdkStubServer.SDK + "/static/game.apk");
		Intent apk = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(SdkStubServer.SDK + "/static/game.apk", apk.getDataString());

		assertFalse(browser.isFinishing());
		command(browser, "mqqwpa://im/chat?uin=1"); // handed to the system, which closes the page
		assertTrue(browser.isFinishing());
	}

	@Test
	public void fileInputGetsThePickedFileOrNothing() throws Exception {
		BrowserActivity browser = openPay();
		WebView web = inner(browser);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Minimal params: one image type and no capture; createIntent returns null, and the
		// chooser checked below comes from the activity.
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] { "image/*" }; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
		// Runs once with a picked URI and once as a cancel.
		for (Uri picked : new Uri[] { Uri.parse("content://media/1"), null }) {
			// Starts as an empty array, so a null delivery is told apart from no delivery at all.
			AtomicReference<Uri[]> got = new AtomicReference<>(new Uri[0]);
			assertTrue(chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
				@Override
				public void onReceiveValue(Uri[] value) {
					got.set(value);
				}
			}, params));
			Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// A cancel sends RESULT_CANCELED with no data, which reaches the callback as null; OK
			// with data gives a one-element array.
			shadowOf(browser).receiveResult(chooser, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					picked == null ? null : new Intent().setData(picked));
			if (picked == null) {
				assertNull(got.get());
			} else {
				assertEquals(picked, got.get()[0]);
			}
		}
	}

	/**
	 * Reports a host lookup failure for an SDK path, for the main frame or a subresource.
	 */
	private static void failLoad(WebView web, String path, boolean mainFrame) {
		shadowOf(web).getWebViewClient().onReceivedError(web, new android.webkit.WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(SdkStubServer.SDK + path); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
		}, new android.webkit.WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "host lookup"; }
		});
	}

	@Test
	public void failedPageShowsTheErrorPageAndBadCertificateIsNotLoaded() throws Exception {
		BrowserActivity browser = openPay();
		WebView web = inner(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String page = shadowOf(web).getLastLoadedUrl();
		failLoad(web, "/static/logo.png", false); // a failed image leaves the page
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A main-frame failure swaps in the bundled error page.
		failLoad(web, "/v1/pay/start_page", true);
		assertEquals("file:///android_asset/xp_error.html", shadowOf(web).getLastLoadedUrl());

		boolean[] cancelled = { false };
		// The SSL error is cancelled, not proceeded; the error object itself is passed as null.
		client.onReceivedSslError(web, new android.webkit.SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}
}
