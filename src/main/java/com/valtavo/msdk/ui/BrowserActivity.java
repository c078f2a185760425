/*
 * Shows a web page in a WebView and bridges it to payment and account actions. initData reads the
 * role, amount, callback and URL from the launching intent. initView then appends common
 * parameters and an MD5 signature to the URL and loads it. Links with the kwsdk scheme are caught
 * by the WebViewClient and turned into closing the screen, switching account, reloading, or
 * posting a payment request to one of the Handlers built in initExecute. onActivityResult closes
 * the screen on finished WeChat or UnionPay payments, and returns the file chooser's pick to the
 * page.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.model.PayResult;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BrowserActivity extends XiPuBaseActivity {
	private static final String TAG = BrowserActivity.class.getName();
	/**
	 * Resource id looked up by name through SOCommonUtil rather than through a generated R class.
	 */
	private int mXpWvId_browser;
	private WebView mXpWv_browser;
	private String mAmount; // 金额
	private String mCpCallback; // 下游回调地址
	private String mUrl; // 网页地址
	private RoleModel mRoleModel;
	/**
	 * Pending file-input callback from openFileChooser; it is answered once, then set to null.
	 */
	private ValueCallback<Uri> uploadFile;

	/**
	 * Receives the Alipay result string (what == 1) back on the main thread.
	 */
	private Handler mAliHandler;
	/**
	 * Takes a decoded Alipay order string and starts PayTask on a worker thread.
	 */
	private Handler mZfbHandler;
	/**
	 * Takes the decoded WeChat pay JSON and opens the app's WXPayEntryActivity.
	 */
	private Handler mWxHandler;
	/**
	 * Takes the raw UnionPay transaction number and calls UPPayAssistEx.startPay.
	 */
	private Handler mYlHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. The WX_PAY case expects the WeChat entry screen
		// to return WX_PAY as its result code with an errCode extra. errCode 0 or -1 closes the
		// screen; the default -2 and any other code keep it open.
		switch (resultCode) {
		case XiPuSDK.WX_PAY:
			int errCode = data.getIntExtra("errCode", -2);
			if (errCode == 0) {
				finish();
			} else if (errCode == -1) {
				finish();
			}
			break;
		case Activity.RESULT_OK:
			// Request code 0 is the file chooser. Any other request returning RESULT_OK is read as
			// the UnionPay return, whose extras carry pay_result.
			if (requestCode == 0) {
				if (uploadFile != null) {
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					uploadFile.onReceiveValue(result);
					uploadFile = null;
				}
			} else {
				if (data != null) {
					// 支付页面返回处理
					// 回调部分参数
					Bundle bundle = data.getExtras();
					String pay_result = bundle.getString("pay_result");
					SOLogUtil.d(TAG, "ylpay, pay_result = " + pay_result, true);
					// "success" and "fail" both close the screen; "cancel" leaves the page open.
					if (pay_result.equalsIgnoreCase("success")) {
						finish();
					} else if (pay_result.equalsIgnoreCase("fail")) {
						finish();
					} else if (pay_result.equalsIgnoreCase("cancel")) {

					}
				}
			}
			break;
		case Activity.RESULT_CANCELED:
			// A cancelled chooser must still be answered with null, or the page's file input stays
			// waiting.
			if (resultCode == RESULT_CANCELED && uploadFile != null) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void initExecute() {
		// Creates the payment handlers; they are null until this runs, so it must precede any
		// kwsdk payment link.
		alipay();
		wxpay();
		unpay();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Extras must be present. role_model may be absent, in which case initView adds no role
		// fields.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mRoleModel = bundle.getParcelable("role_model");
		mAmount = bundle.getString("amount");
		mCpCallback = bundle.getString("cp_callback");
		mUrl = bundle.getString("url");
	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_browser"));
		mXpWvId_browser = SOCommonUtil.getRes4Id(this, "xp_wv_browser");
		mXpWv_browser = this.findViewById(mXpWvId_browser);
		// Unix time in seconds, cast to int. The same value goes into both the timestamp parameter
		// and the signed string.
		String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000L));
		HashMap<String, String> params = ParamUtil.getCommonParams(this);
		params.put("app_id", ParamUtil.getAppID());
		params.put("accesstoken", ParamUtil.getAccesstoken());
		params.put("amount", String.valueOf(mAmount));
		params.put("callback", mCpCallback);
		if (mRoleModel != null) {
			params.put("server_id", mRoleModel.getServerid());
			params.put("server_name", mRoleModel.getServername());
			params.put("role_id", mRoleModel.getRoleid());
			params.put("role_name", mRoleModel.getRolename());
			params.put("role_level", mRoleModel.getRolelevel());
			params.put("vip_level", mRoleModel.getViplevel());
			params.put("remainder", mRoleModel.getRemainder());
		}
		params.put("timestamp", timestamp);
		// Signs only accesstoken, amount, app_id and timestamp, in that fixed order, followed by
		// "|||appsecret=" and the secret. Role and callback fields are sent unsigned. The receiver
		// must build the identical string.
		String sign = SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccesstoken() + "&amount=" + mAmount
				+ "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret="
				+ ParamUtil.getAppsecret());
		params.put("sign", sign);

		if (!TextUtils.isEmpty(mUrl)) {
			SORequestParams reqParams = new SORequestParams(mUrl, params);
			// Joins with "&" if the URL already has a query, else with "?". For example,
			// ".../pay?x=1" becomes ".../pay?x=1&...".
			mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + reqParams.getParamsStr();
		} else {
			// With no URL, the bundled error page is loaded instead.
			mUrl = "file:///android_asset/xp_error.html";
		}

		mXpWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mXpWv_browser.getSettings().setJavaScriptEnabled(true);
		mXpWv_browser.getSettings().setDomStorageEnabled(true); // 使用localStorage则必须打开

		mXpWv_browser.getSettings().setBuiltInZoomControls(false);
		String userAgent = mXpWv_browser.getSettings().getUserAgentString();
		mXpWv_browser.getSettings().setUserAgentString(userAgent + "; KuaiGames-" + "v1");// 设置User-Agent
		mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mXpWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mXpWv_browser.requestFocus();
		mXpWv_browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mXpWv_browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mXpWv_browser.getSettings().setAllowFileAccessFromFileURLs(false);
		}

		mXpWv_browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Defaults to true, so kwsdk and other custom schemes are consumed and never
				// loaded by the WebView itself.
				boolean handled = true;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();// 拿到schemeString
				String path = uri.getPath();
				String host = uri.getHost();
				String query = uri.getQuery();
				if (scheme.equals("http") || scheme.equals("https")) {
					// Links ending in ".apk" are handed to the system to open instead of being
					// rendered.
					if (path.endsWith(".apk")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} else {
						handled = super.shouldOverrideUrlLoading(webView, url);
					}
				} else if (scheme.equals("kwsdk")) {
					if (host.equals("close_window")) {
						finish();
					} else if (host.equals("switch_account")) {// 切换账号
						// Notifies the game through the SDK callback, then clears the stored user
						// before closing.
						getCallback().changeAccount();
						ParamUtil.setUserModel(null);
						finish();
					} else if (host.equals("refresh_window")) {// 刷新
						// Reloads mUrl, which onReceivedError may have replaced with the URL that
						// failed.
						webView.loadUrl(mUrl);
					} else if (host.equals("close_window_pay_success")) {
						finish();
					} else if (host.equals("close_window_pay_failed")) {
						finish();
					} else if (host.equals("close_window_pay_confirm")) {
						finish();
					} else if (host.equals("close_window_pay_cancel")) {
						finish();
					} else if (host.equals("alipay")) {// 支付宝充值
						Message message = mZfbHandler.obtainMessage();
						// The query is Base64 text, decoded into the order string that PayTask
						// expects.
						message.obj = new String(Base64.decode(query, Base64.DEFAULT));
						mZfbHandler.sendMessage(message);
					} else if (host.equals("wxpay")) {// 微信充值
						IWXAPI api = WXAPIFactory.createWXAPI(BrowserActivity.this, ParamUtil.getWxAppID());
						api.registerApp(ParamUtil.getWxAppID());
						// 微信支付所需的最低 SDK 版本
						boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
						if (!isPaySupported) {
							SOToastUtil.toastShow(
									BrowserActivity.this,
									SOCommonUtil
											.S(BrowserActivity.this, "xp_ask_wechat_install"));
							return handled;
						}
						Message message = mWxHandler.obtainMessage();
						// Decoded the same way as for Alipay, yielding the JSON that mWxHandler
						// parses.
						message.obj = new String(Base64.decode(query, Base64.DEFAULT));
						mWxHandler.sendMessage(message);
					} else if (host.equals("unpay_plugin")) {// 银联支付
						// checkInstallPlugin(1) may show an install dialog, but the payment is
						// still posted right after. The unpay branch passes 2, which the check
						// does not act on.
						checkInstallPlugin(1);
						Message message = mYlHandler.obtainMessage();
						// The query is passed undecoded as the transaction number.
						message.obj = query;
						mYlHandler.sendMessage(message);
					} else if (host.equals("unpay")) {// 银联支付
						checkInstallPlugin(2);
						Message message = mYlHandler.obtainMessage();
						message.obj = query;
						mYlHandler.sendMessage(message);
					}
				} else {
					try {
						// Any other scheme is parsed as an intent URI. Clearing the component and
						// selector and adding BROWSABLE limits it to activities that accept
						// browsable links. On success, this screen closes.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivityIfNeeded(intent, -1);
						finish();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						if (url.startsWith("alipay")) {
							SOToastUtil.toastShow(BrowserActivity.this,
									SOCommonUtil.S(BrowserActivity.this, "xp_ask_alipay_install"));
						} else if (url.startsWith("weixin")) {
							SOToastUtil.toastShow(BrowserActivity.this,
									SOCommonUtil.S(BrowserActivity.this, "xp_ask_wechat_install"));
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				return handled;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Saves the current URL so refresh_window can retry it after the error page loads.
				mUrl = view.getUrl();
				view.loadUrl("file:///android_asset/xp_error.html");
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only main-frame failures switch to the error page; failed sub-resources are
				// ignored.
				if (request.isForMainFrame()) {
					onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl()
							.toString());
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress indicator spans each page load, from onPageStarted to
				// onPageFinished.
				XiPuUtil.showProgress(BrowserActivity.this, true, 0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				XiPuUtil.cancelProgress();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error stops the load rather than proceeding.
				handler.cancel();// 证书无效时不继续加载
			}

		});
		mXpWv_browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				// Held until onActivityResult answers it with the chosen Uri or null.
				uploadFile = valueCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				// Request code 0 is how onActivityResult recognises the chooser.
				startActivityForResult(Intent.createChooser(i, "test"), 0);
			}

		});

		Uri uri = Uri.parse(mUrl);
		// A URL path ending in "apk" is opened by the system, and this screen closes without
		// showing it.
		if (uri.getPath().endsWith("apk")) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			finish();
		} else {
			mXpWv_browser.loadUrl(mUrl);
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("HandlerLeak")
	private void alipay() {
		mAliHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					SOLogUtil.d(TAG, "alipay, resultStatus = " + resultStatus, true);
					// "9000", "8000" and any status other than "6001" close the screen; only
					// "6001" leaves the page open.
					if (TextUtils.equals(resultStatus, "9000")) {
						finish();
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							finish();
						} else if (!TextUtils.equals(resultStatus, "6001")) {
							finish();
						}
					}
					break;
				}
				default:
					break;
				}
			};
		};

		mZfbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// PayTask.pay blocks, so it runs on a new thread and hands its result back through
				// mAliHandler.
				final String payInfo = (String) msg.obj;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(BrowserActivity.this);
						String result = alipay.pay(payInfo, true);

						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mAliHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			};
		};
	}

	@SuppressLint("HandlerLeak")
	private void wxpay() {
		mWxHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String content = (String) msg.obj;
				SOLogUtil.d(TAG, "get server pay params:" + content, true);
				try {
					JSONObject json = new JSONObject(content);
					// JSON without "retcode" is taken as pay parameters. With "retcode", a toast
					// is shown and "retmsg" is logged.
					if (null != json && !json.has("retcode")) {
						String packageName = getPackageName();
						// The entry class is loaded by name from the host app's package. If it is
						// missing, the exception is only logged.
						String entryPackageName = packageName + ".wxapi.WXPayEntryActivity";
						Class<?> clazz = getClassLoader().loadClass(entryPackageName);
						Intent i = new Intent(BrowserActivity.this, clazz);
						i.putExtra("content", content);
						// onActivityResult reads errCode when this activity returns with result
						// code WX_PAY.
						startActivityForResult(i, XiPuSDK.WX_PAY);
					} else {
						SOToastUtil.toastShow(BrowserActivity.this, "返回错误");
						SOLogUtil.d(TAG, "返回错误" + json.getString("retmsg"), true);
					}
				} catch (Exception e) {
					SOLogUtil.d(TAG, "异常：" + e.getMessage(), true);
				}
			};
		};
	}

	@SuppressLint("HandlerLeak")
	private void unpay() {
		mYlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The raw query text from the unpay or unpay_plugin link.
				String tn = (String) msg.obj;
				UPPayAssistEx.startPay(BrowserActivity.this, null, null, tn, "00");
			}
		};
	}

	/**
	 * Only useplugin 1 acts. If the UnionPay plugin is not installed, it shows a dialog offering
	 * installation.
	 */
	protected void checkInstallPlugin(int useplugin) {
		if (useplugin == 1) {
			if (!UPPayAssistEx.checkInstalled(BrowserActivity.this)) {
				// 需要重新安装控件

				XiPuDialog.Builder bulider = new XiPuDialog.Builder(this)
						.setMessage(SOCommonUtil.S(this, "xp_ask_unpay_install"))
						.setConfirm(SOCommonUtil.S(this, "xp_yes"))
						.setCancel(SOCommonUtil.S(this, "xp_no"));
				bulider.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				// The negative listener starts installUPPayPlugin; the positive one only dismisses
				// the dialog.
				bulider.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(BrowserActivity.this);
						dialog.dismiss();
					}
				});
				bulider.create().show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity finishes tearing down, so its resources go with
		// it.
		if (mXpWv_browser != null)
			mXpWv_browser.destroy();
		super.onDestroy();
	}
}
