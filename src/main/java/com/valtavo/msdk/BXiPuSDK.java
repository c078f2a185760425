/*
 * Implements the shared part of the game SDK. init() sets the screen orientation and starts an
 * update check, and only when the update handler receives UPGRADE_NORMAL does nextInit load config
 * and saved users, queue device activation and start a background sender thread. Activation and
 * the role reports (create, login, upgrade) do no network work on the caller's thread; each builds
 * a RequestModel and appends it to one static synchronized list, which the worker thread drains
 * from the head with timed retries. Login, pay, the user centre and the floating-ball menu items
 * open SDK activities, mostly BrowserActivity with a url extra. The floating ball is static, the
 * badge count is instance state rebuilt on each showBallMenu call, and upgrade and exit results
 * come back through two Handlers.
 */
package com.valtavo.msdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.custom.view.HintRadioButton;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.MenuBallImageView.OnBallMoveListener;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.AsyncImageLoader;
import com.valtavo.msdk.util.AsyncImageLoader.ImageCallback;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.HandlerConfig;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * SDK公共的基类
 */
abstract class BXiPuSDK implements IXiPuSDK {
	/**
	 * Six position codes, 100 to 105; showBallMenu passes its location argument straight to
	 * MenuBallImageView.
	 */
	public static final int LEFT_BOTTOM = 102;
	public static final int LEFT_CENTER = 101;
	public static final int LEFT_TOP = 100;
	public static final int RIGHT_BOTTOM = 105;
	public static final int RIGHT_CENTER = 104;
	public static final int RIGHT_TOP = 103;

	/**
	 * Set by init() and read by the orientation, upgrade and exit code, so init() must run before
	 * any of them.
	 */
	private Activity mActivity;
	private XiPuSDKCallback mCallback;

	public static final int WX_PAY = 90094001;
	
	// 当前线程名称激活
	private String THREAD_NAME_ACTIVATE = "activate";
	// 创建角色
	private String THREAD_NAME_CREATEROLE = "createrole";
	// 角色登录
	private String THREAD_NAME_LOGINROLE = "loginrole";
	// 游戏角色升级
	private String THREAD_NAME_UPGRADEROLE = "upgraderole";

	// 悬浮球按钮
	private static MenuBallImageView mBallIV;
	
	// 存储请求数据的对象
	private static List<RequestModel> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestModel>());

	/*实现抽象类需要公开的方法*/
	@Override
	public void init(Activity activity, XiPuSDKCallback callback, int screen_type) {
		// Both fields are assigned before anything else because setRequestedOrientation and the
		// upgrade handler read them; the screen type is stored next because
		// setRequestedOrientation reads it back from ParamUtil.
		mActivity = activity;
		mCallback = callback;
		ParamUtil.setScreenType(screen_type);
		setRequestedOrientation();
		XiPuUtil.init(mActivity);

		// The update check runs last and asynchronously; the rest of initialisation continues in
		// nextInit only when upgradeHandler receives UPGRADE_NORMAL.
		upgrade(); // 检测更新
	}

	/**
	 * Runs only after the update check reports UPGRADE_NORMAL. Config, saved users, activation and
	 * the worker thread all wait for the upgrade flow to finish.
	 */
	private void nextInit() {
		ParamUtil.obtainConfig(mActivity, null); // 获取配置
		ParamUtil.loadUserList(mActivity); // 加载保存的用户列表
        activate(mActivity); // 激活设备
        // Each call starts a new worker thread, so one thread is started per UPGRADE_NORMAL
        // message that reaches nextInit.
        runRequestThread(mActivity); // 开启后台线程
	}

	@Override
	public void welcome(Activity activity) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void login(Activity activity) {
		// Logging in again drops the current user first and removes the floating ball, which
		// showBallMenu only displays while a user is set.
		if (ParamUtil.getUserModel() != null) {
			ParamUtil.setUserModel(null);
			hideBallMenu(); // 隐藏中央按钮
		}
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
	}

	@Override
	public void pay(Activity activity, RoleModel roleModel, int amount,
			String cpCallBack) {
		// This check runs before verifyRole, so a null role is rejected here rather than
		// dereferenced; invalid input only produces a toast in debug builds and is otherwise
		// ignored.
		if (ParamUtil.getUserModel() == null || roleModel == null || amount <= 0) {
			if (ParamUtil.isDebug) {
				SOToastUtil.toastShowLong(activity,
						"pay() parameter is not complete");
			}
		} else if (verifyRole(roleModel)) {
			if (ParamUtil.isDebug) {
				SOToastUtil.toastShowLong(activity,
						"pay() RoleEntity parameter is not complete");
			}
		} else {
			Intent i = new Intent(activity, BrowserActivity.class);
			i.putExtra("role_model", roleModel);
			// The amount travels as a string extra, so 600 becomes "600"; the page opened is the
			// pay_url of the config model.
			i.putExtra("amount", amount + "");
			i.putExtra("cp_callback", cpCallBack);
			i.putExtra("url", ParamUtil.getConfigModel().getPay_url());
			activity.startActivity(i);
		}
	}

	/**
	 * 三方SDK重新初始化
	 */
	@Override
	public void thirdInit() {
		// Blank Method
	}

	@Override
	public XiPuSDKCallback getCallback() {
		return mCallback;
	}

	/**
	 * 开启线程
	 * @param activity
	 */
	void runRequestThread(Activity activity) {
		// The worker loops forever: it blocks until the network is up and the list is non-empty,
		// then looks only at index 0.
		Thread thread = new Thread(new Runnable() {
			HttpsURLConnection mConn;

			@Override
			public void run() {
				while (true) {
					judgeNetwork(activity); // 判断网络
					judgeHasList(); // 判断集合

					// get(0) is reached only after judgeHasList, and only this thread removes
					// entries, because the other methods of this class only append.
					RequestModel re = mRequestEntityList.get(0);
					// Math.abs gives the age whichever way the two times differ; the age is
					// measured from the RequestModel's creation time, not from its last send.
					long time = System.currentTimeMillis();
					if (re.getCount() == 0) {
						SOLogUtil.i("XiPuSDK_TAG",
								"0", ParamUtil.isDebug);
						// sendRequest reorders the list itself, so the loop just continues to
						// whatever is now the head.
						sendRequest(activity, re);
						continue;
					}

					// Retry schedule by send count, measured from the request's creation time:
					// count 1 waits 15 s, 2 waits 30 s, 3 waits 60 s, 4 waits 5 min, 5 waits 30
					// min, 6 waits 2 h. Only the head of the list is considered, so a waiting head
					// holds back everything behind it. After the seventh send it is given up.
					if (re.getCount() >= 7) {
						mRequestEntityList.remove(0);
						continue;
					}
					// Trace for a request created at t=0 whose attempts keep throwing: sent at 0
					// s, 15 s, 30 s, 60 s, 5 min, 30 min and 2 h, because each wait is counted
					// from creation. If no branch matches, the loop starts over at once and
					// re-reads the head.
					if (Math.abs(re.getTimes() - time) >= 2 * 3600 * 1000
							&& re.getCount() == 6) {
						SOLogUtil.i("XiPuSDK_TAG",
								"6", ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}

					if (Math.abs(re.getTimes() - time) >= 30 * 60 * 1000
							&& re.getCount() == 5) {
						SOLogUtil.i("XiPuSDK_TAG",
								"5", ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}

					if (Math.abs(re.getTimes() - time) >= 5 * 60 * 1000
							&& re.getCount() == 4) {
						SOLogUtil.i("XiPuSDK_TAG",
								"4", ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}

					if (Math.abs(re.getTimes() - time) >= 60 * 1000
							&& re.getCount() == 3) {
						SOLogUtil.i("XiPuSDK_TAG",
								"3", ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}

					if (Math.abs(re.getTimes() - time) >= 30 * 1000
							&& re.getCount() == 2) {
						SOLogUtil.i("XiPuSDK_TAG",
								"2", ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}

					if (Math.abs(re.getTimes() - time) >= 15 * 1000
							&& re.getCount() == 1) {
						SOLogUtil.i("XiPuSDK_TAG", "1",
								ParamUtil.isDebug);
						sendRequest(activity, re);
						continue;
					}
				}
			}

            /**
             * 判断集合是否有数据
             */
			private void judgeHasList() {
				// Polls once a second; an interrupt is printed and the wait continues.
				while (mRequestEntityList.isEmpty()) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

            /**
             * 判断网络状态
             * @param activity
             */
			private void judgeNetwork(Activity activity) {
				// Same one-second poll on connectivity; queued requests stay in the list while
				// offline and keep aging.
				while (!SONetworkUtil.isNetworkAvailable(activity)) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

            /**
             * 发送请求
             * @param re
             */
			private void sendRequest(Activity activity, RequestModel re) {
				// Connect and read timeouts are both 8000 ms, so one attempt can hold up the queue
				// for roughly 8 s to connect plus 8 s per read.
				int mTiemOut = 8000;
				SORequestParams params = new SORequestParams(re.getUrl(),
						re.getParams());

				try {
					// 传入请求地址，建立连接
					URL mUrl = new URL(params.getUrl());
					// The cast requires the queued URLs to be https.
					mConn = (HttpsURLConnection) mUrl.openConnection();

					// 设置请求参数
					mConn.setRequestMethod("POST");
					mConn.setDoOutput(true);
					mConn.setUseCaches(false);
					mConn.setConnectTimeout(mTiemOut);
					mConn.setReadTimeout(mTiemOut);
					// The body is written only when SORequestParams produced a parameter string;
					// getBytes() with no argument encodes it in the platform default charset.
					if (params.getParamsStr() != null) {
						OutputStream os = mConn.getOutputStream();
						os.write(params.getParamsStr().getBytes());
						os.flush();
						os.close();
					}

					// Only a 200 counts as delivered; any other status moves the request from the
					// head to the tail so the next request gets its turn, while an exception
					// leaves it at the head.
					if (HttpURLConnection.HTTP_OK == mConn.getResponseCode()) { // 请求返回码(正常)
						// Only the activation reply is read: the body is joined line by line as
						// UTF-8, split by SOJsonMapper into a string array, and its second element
						// is parsed as JSON holding the channel passed to ParamUtil.setChannel.
						if (THREAD_NAME_ACTIVATE.equals(re.getTag())) {
							InputStream is = mConn.getInputStream();
							BufferedReader br = new BufferedReader(
									new InputStreamReader(is, "UTF-8"));
							StringBuffer sb = new StringBuffer();
							String line = null;
							while ((line = br.readLine()) != null) {
								sb.append(line);
							}
							is.close();
							String[] reslut = SOJsonMapper.fromJson(sb
									.toString());
							// The device is marked activated only when the third element passes
							// this check against "0"; the channel is saved whatever the outcome of
							// that check.
							if ("0".endsWith(reslut[2])) {
								SPUtil.setActivate(activity);
							}
							ParamUtil.setChannel(activity, new JSONObject(
									reslut[1]).getString("channel"));
						}
						// Removing index 0 relies on re still being the head, which holds because
						// this thread is the only remover.
						mRequestEntityList.remove(0);
					} else { // 请求返回码(失败)
						mRequestEntityList.remove(0);
						mRequestEntityList.add(re);
					}
				} catch (Exception e) { // 发送请求失败
					e.printStackTrace();
				} finally {
					// The count rises after every attempt, success or not; on success the object
					// is already out of the list, so the new count matters only for a re-queued
					// request or one still at the head.
					re.setCount(re.getCount() + 1);
					mConn.disconnect();
				}
			}
		});
		thread.start();
	}

	/**
	 * 激活(设备激活)
	 * 
	 * @param activity
	 */
	@Override
	public void activate(Activity activity) {
		// Activation is queued only while SPUtil has not recorded it; when offline the user gets a
		// toast and nothing is queued, so a later activate() call is needed.
		if (!SPUtil.isActivate(activity)) {
			if (!SONetworkUtil.isNetworkAvailable(activity)) {
				SOToastUtil.toastShow(activity,
						SOCommonUtil.S(activity, "xp_tip_network"));
			} else {
				HashMap<String, String> paramsMap = ParamUtil
						.getCommonParams(activity);
				paramsMap.put("app_id", ParamUtil.getAppID());

				// Count 0 makes the worker send it on its next pass, and the current time becomes
				// the base for all its retry waits.
				RequestModel re = new RequestModel(
						"https://api.sdk-service.example/v1/device/activate", // 激活
						paramsMap, THREAD_NAME_ACTIVATE, System
								.currentTimeMillis(), 0);
				mRequestEntityList.add(re);
			}
		}
	}

	/**
	 * 游戏上报角色信息的创建
	 * @param activity
	 * @param roleEntity
	 */
	@Override
	public void createRole(Activity activity, RoleModel roleEntity) {
		// Reports need a logged-in user and a complete role; either failure ends in a toast and no
		// request.
		if (ParamUtil.getUserModel() == null) {
			SOToastUtil.toastShow(activity,
					SOCommonUtil.S(activity, "xp_tip_user_not_login"));
		} else if (verifyRole(roleEntity)) {
			if (ParamUtil.isDebug) {
				SOToastUtil.toastShowLong(activity,
						"createRole() RoleEntity parameter is not complete");
			}
		} else {
			// Duplicates are dropped: the key is written before the request is queued, so the same
			// server, role and level is reported once even if every send attempt later fails.
			if (!verificationOrSet(activity, "createRole", roleEntity)) {
				HashMap<String, String> paramsMap = ParamUtil
						.getCommonParams(activity);
				paramsMap.put("app_id", ParamUtil.getAppID());
				paramsMap.put("accesstoken", ParamUtil.getAccesstoken());
				// 传入角色信息
				paramsMap.put("server_id", roleEntity.getServerid());
				paramsMap.put("server_name", roleEntity.getServername());
				paramsMap.put("role_id", roleEntity.getRoleid());
				paramsMap.put("role_name", roleEntity.getRolename());
				paramsMap.put("role_level", roleEntity.getRolelevel());
				paramsMap.put("vip_level", roleEntity.getViplevel());
				paramsMap.put("remainder", roleEntity.getRemainder());

				RequestModel re = new RequestModel(
						"https://api.sdk-service.example/v1/user/create_role", // 创建角色
						paramsMap, THREAD_NAME_CREATEROLE, System
								.currentTimeMillis(), 0);
				mRequestEntityList.add(re);
			}
		}
	}
	
	/**
	 * Returns true when this method, server, role and level combination was already recorded,
	 * otherwise records it and returns false; for example createRole for server s1, role r9 at
	 * level 12 uses the key createRole:s1:r9:12.
	 */
	private Boolean verificationOrSet(Activity activity, String methodName, RoleModel roleEntity) {
		String key = methodName + ":" + roleEntity.getServerid() + ":"
				+ roleEntity.getRoleid() + ":" + roleEntity.getRolelevel();
		if (SPUtil.isRoleExist(activity, key)) {
			return true;
		} else {
			SPUtil.setRoleExist(activity, key);
			return false;
		}
	}

	/**
	 * 验证roleModel所需数据
	 * @param roleEntity
	 * @return
	 */
	private boolean verifyRole(RoleModel roleEntity) {
		// Returns true when any of the seven fields is null or empty, so true means the role is
		// incomplete and callers reject it.
		return TextUtils.isEmpty(roleEntity.getServerid())
				|| TextUtils.isEmpty(roleEntity.getServername())
				|| TextUtils.isEmpty(roleEntity.getRoleid())
				|| TextUtils.isEmpty(roleEntity.getRolename())
				|| TextUtils.isEmpty(roleEntity.getRolelevel())
				|| TextUtils.isEmpty(roleEntity.getViplevel())
				|| TextUtils.isEmpty(roleEntity.getRemainder());
	}

	/**
	 * Unlike createRole and upgradeRole, role logins are not deduplicated: each valid call queues
	 * a new request.
	 */
	@Override
	public void loginRole(Activity activity, RoleModel roleEntity) {
		if (ParamUtil.getUserModel() == null) {
			SOToastUtil.toastShow(activity,
					SOCommonUtil.S(activity, "xp_tip_user_not_login"));
		} else if (verifyRole(roleEntity)) {
			if (ParamUtil.isDebug) {
				SOToastUtil.toastShowLong(activity,
						"loginRole() RoleEntity parameter is not complete");
			}
		} else {
			HashMap<String, String> paramsMap = ParamUtil
					.getCommonParams(activity);
			paramsMap.put("app_id", ParamUtil.getAppID());
			paramsMap.put("accesstoken", ParamUtil.getAccesstoken());
			// 传入角色信息
			paramsMap.put("server_id", roleEntity.getServerid());
			paramsMap.put("server_name", roleEntity.getServername());
			paramsMap.put("role_id", roleEntity.getRoleid());
			paramsMap.put("role_name", roleEntity.getRolename());
			paramsMap.put("role_level", roleEntity.getRolelevel());
			paramsMap.put("vip_level", roleEntity.getViplevel());
			paramsMap.put("remainder", roleEntity.getRemainder());

			RequestModel re = new RequestModel(
					"https://api.sdk-service.example/v1/user/role_login", // 游戏角色登录
					paramsMap, THREAD_NAME_LOGINROLE, System.currentTimeMillis(),
					0);
			mRequestEntityList.add(re);
		}
	}

	/**
	 * 游戏角色上报游戏升级  (角色升级)
	 * @param activity
	 * @param roleEntity
	 */
	@Override
	public void upgradeRole(Activity activity, RoleModel roleEntity) {
		if (ParamUtil.getUserModel() == null) {
			SOToastUtil.toastShow(activity,
					SOCommonUtil.S(activity, "xp_tip_user_not_login"));
		} else if (verifyRole(roleEntity)) {
			if (ParamUtil.isDebug) {
				SOToastUtil.toastShowLong(activity,
						"upgradeRole() RoleEntity parameter is not complete");
			}
		} else {
			// The key includes the level, so each new level is reported once; reaching level 13
			// after 12 produces a fresh key and a new request.
			if (!verificationOrSet(activity, "upgradeRole", roleEntity)) {
				HashMap<String, String> paramsMap = ParamUtil
						.getCommonParams(activity);
				paramsMap.put("app_id", ParamUtil.getAppID());
				paramsMap.put("accesstoken", ParamUtil.getAccesstoken());
				// 传入角色信息
				paramsMap.put("server_id", roleEntity.getServerid());
				paramsMap.put("server_name", roleEntity.getServername());
				paramsMap.put("role_id", roleEntity.getRoleid());
				paramsMap.put("role_name", roleEntity.getRolename());
				paramsMap.put("role_level", roleEntity.getRolelevel());
				paramsMap.put("vip_level", roleEntity.getViplevel());
				paramsMap.put("remainder", roleEntity.getRemainder());

				RequestModel re = new RequestModel(
						"https://api.sdk-service.example/v1/user/role_upgrade", // 游戏角色升级
						paramsMap, THREAD_NAME_UPGRADEROLE, System
								.currentTimeMillis(), 0);
				mRequestEntityList.add(re);
			}
		}
	}
	
	/**
	 * 隐藏中央按钮
	 */
	public void hideBallMenu() {
		// Dismisses the popup, then removes the wrapper RelativeLayout that showBallMenu added to
		// the content view; mBallIV is cleared only when that wrapper is attached, so a detached
		// ball stays referenced.
		if (mBallIV != null) {
			if (mBallIV.popupWindow != null) {
				mBallIV.popupWindow.dismiss();
			}
			RelativeLayout parentView = (RelativeLayout) (mBallIV.getParent());
			if (parentView != null) {
				ViewGroup root = (ViewGroup) parentView.getParent();
				if (root != null) {
					root.removeView(parentView);
					mBallIV = null;
				}
			}
		}
	}

	/**
	 * 显示中央按钮
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "UseSparseArrays", "NewApi" })
	public void showBallMenu(final Activity activity, int location) {
    	// All view work is posted to the UI thread, so callers may be on any thread; nothing is
    	// shown while no user is logged in.
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ParamUtil.getUserModel() == null) { // 用户没有登录
					// 只有用户登录后才显示该按钮
					return;
				}

				// 存在先把存在的移除
				if (mBallIV != null) {
					hideBallMenu();
				}
				
				ViewGroup mBallIVRoot = activity.findViewById(android.R.id.content); // 该窗口的根结点(在所有控件上面最上面一层)
				RelativeLayout mBallIVRl = new RelativeLayout(activity);
				// The tip bar is 56 dp high, pinned to the bottom and kept hidden until the ball
				// calls showTips during a drag.
				RelativeLayout tipLayout = new RelativeLayout(activity); // 底部提示布局
				
				// 设置底部提示的阴影背景
				LayoutParams tipRootLayoutLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						SODensityUtil.dip2px(activity, 56));
				tipRootLayoutLayoutParams
						.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tipLayout.setBackground(activity
						.getResources()
						.getDrawable(
								SOCommonUtil.getRes4Dra(activity,
										"xp_shadow_tip_ball")));
				tipLayout.setLayoutParams(tipRootLayoutLayoutParams);

				// 提示文言
				TextView tipTextView = new TextView(activity);
				LayoutParams tipTextlayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tipTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				tipTextView.setText(SOCommonUtil.S(activity, "xp_tip_move_ball"));
				tipTextView.setTextColor(Color.WHITE);
				tipTextView.setTextSize(12);
				tipTextView.setLayoutParams(tipTextlayoutParams);
				tipLayout.addView(tipTextView);

				// 启用中央按钮拖拽移动
				mBallIV = new MenuBallImageView(activity, location,
						new OnBallMoveListener() {
							@Override
							public void showTips() {
								tipLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void hideTips() {
								tipLayout.setVisibility(View.GONE);
							}
				});

				// 初始隐藏提示布局
				tipLayout.setVisibility(View.GONE);
				mBallIV.setClickable(true);

				// mBallIV must exist before setupMenuItem runs, because building the items pushes
				// the badge count to the ball.
				List<BallMenuModel> menuEntitys = ParamUtil.getMenuModelList();

				// 设置气泡内容视图
				RadioGroup menuLayout = setupMenuItem(activity, menuEntitys);
				// Popup width is 69 dp plus 38 dp per shown item; with three shown items that is
				// 69 + 114 = 183 dp before conversion to pixels.
				int width = SODensityUtil.dip2px(activity, 69 + 38 * obtainShowIndex(menuEntitys));
				// 设置菜单项
				mBallIV.setMenuLayout(menuLayout, width);

				// The tip bar is added before the ball so the ball draws on top, and the wrapper
				// goes into android.R.id.content above the game's own views.
				mBallIVRl.addView(tipLayout);
				mBallIVRl.addView(mBallIV);
				mBallIVRoot.addView(mBallIVRl);
			}
		});
	}

	/**
	 * 获取显示项的个数
	 * @param menuEntitys
	 * @return
	 */
	private int obtainShowIndex(List<BallMenuModel> menuEntitys) {
		// Counts items whose is_show is exactly 1; any other value counts as hidden, matching the
		// filter in setupMenuItem.
		int showIndex = 0;
		for (int i = 0; i < menuEntitys.size(); i++) {
			showIndex += menuEntitys.get(i).getIs_show() == 1 ? 1 : 0;
		}
		return showIndex;
	}
	
	/**
	 * 设置菜单项
	 * @param activity
	 * @param menuLayout
	 * @param entity
	 * @param viewName
	 */
	private void setupMenuItem(final Activity activity,
			LinearLayout menuLayout, final BallMenuModel entity, String viewName) {
		// Binds a button that already exists in menuLayout, found by resource name, instead of
		// inflating one, and hides it unless is_show is 1.
		final HintRadioButton button = menuLayout
				.findViewById(SOCommonUtil
						.getRes4Id(activity, viewName));
		button.setOnClickListener(MenuItemOnClickListen(activity,
				entity, button));
		button.setVisibility(entity.getIs_show() == 1 ? View.VISIBLE
				: View.GONE);
	}
	
	/**
	 * Number of shown items in the current menu whose badge flag is 1; setupMenuItem rebuilds it,
	 * each badged click lowers it, and every change is pushed to mBallIV.
	 */
	private int badgeCount = 0;//菜单气泡数量，点击后减1

	/**
	 * 设置气泡内容视图
	 * @param activity
	 * @param menuEntitys
	 * @return
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private RadioGroup setupMenuItem(final Activity activity,
			List<BallMenuModel> menuEntitys) {
		RadioGroup radioGroup = new RadioGroup(activity);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		badgeCount = 0; // 新的悬浮球重新计数

		
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, SODensityUtil.dip2px(activity, 40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
		radioGroup.setLayoutParams(layoutParams); // 设置宽度; 无边距
		
		// Index i runs over the full list, hidden items included, so the bundled icon depends on
		// position in the list, not among the shown items.
		for (int i = 0; i < menuEntitys.size(); i++) {
			final BallMenuModel ballMenuModel = menuEntitys.get(i);
			if(ballMenuModel.getIs_show() != 1){
				continue;
			}

			final HintRadioButton rdbtn = (HintRadioButton) 
					LayoutInflater.from(activity).inflate(
						SOCommonUtil.getRes4Lay(activity, "xp_bubble_item"),	null);
			
			// Each badged item raises the count and updates the ball straight away.
			if(ballMenuModel.getBadge() == 1){
				rdbtn.isShowBadge(true);
				badgeCount++;
				mBallIV.isShowBadge(badgeCount);
			}
			
			// 设置菜单项的图标
			Drawable drawable = activity
					.getResources()
					.getDrawable(
							SOCommonUtil.getRes4Dra(activity, "xp_icon_bubble_" + (i % 5)));
			// i % 5 cycles through five bundled icons, so the item at index 7 uses
			// xp_icon_bubble_2; the bounds are 60 by 60 pixels, not dp.
			drawable.setBounds(0, 0, 60, 60);
			rdbtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
					null);
			// When a remote icon URL is set, the bundled icon shows until the download finishes,
			// and a null result keeps it.
			if(!TextUtils.isEmpty(ballMenuModel.getIcon())){
				// 获取网络图标
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(ballMenuModel.getIcon(),
						new ImageCallback() {
							@Override
							@SuppressLint("NewApi")
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									imageDrawable.setBounds(0, 0, 60, 60);
									rdbtn.setCompoundDrawables(null, imageDrawable, null, null);
								}
							}
				});
			}
			

			rdbtn.setText(ballMenuModel.getMenu_name()); // 设置菜单项的文本

			// 菜单项监听器
			rdbtn.setOnClickListener(MenuItemOnClickListen(
					activity, ballMenuModel, rdbtn));
			
			// 设置边距
			RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

			rdbtn.setLayoutParams(lps); // 设置宽度; 无边距

			radioGroup.addView(rdbtn); // 添加一个菜单项
		}
		return radioGroup;
	}

	/**
	 * 菜单选项绑定不同的事件
	 * @param activity 当前Activity
	 * @param model 菜单模型
	 * @param button 菜单项
	 * @return
	 */
	private OnClickListener MenuItemOnClickListen(final Activity activity,
			final BallMenuModel model, final HintRadioButton button) {
		// The badge flag is set to 0 on the first click, so badgeCount drops at most once per
		// item, while the ball is refreshed on every click.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking clears this item's badge, if it has one, and pushes the updated count
				// to the ball before opening the item's page.
				button.isShowBadge(false);
				if (model.getBadge() == 1) {
					model.setBadge(0);
					badgeCount--;
				}
                mBallIV.isShowBadge(badgeCount);
				
				Intent i = new Intent(activity, BrowserActivity.class);
				i.putExtra("url", model.getBase_url());
				activity.startActivity(i);
			}
		};
	}

	/**
	 * 显示用户个人中心
	 * @param activity
	 */
	public void showUserCenter(Activity activity) {
		// Opens the user centre page in BrowserActivity at a fixed address, without checking for a
		// logged-in user.
		Intent i = new Intent(activity, BrowserActivity.class);
		i.putExtra("url", "https://api.sdk-service.example/v1/usercenter/start_page");
		activity.startActivity(i);
	}

	public String getWxAppId() {
		return ParamUtil.getWxAppID();
	}

	/**
	 * Dismisses only the ball's popup and leaves the ball attached; onPause calls it.
	 */
	public void whenDismiss() {
		if (mBallIV != null) {
			if (mBallIV.popupWindow != null) {
				mBallIV.popupWindow.dismiss();
			}
		}
	}

    public void setRequestedOrientation() {
        int screen_type = ParamUtil.getScreenType();
        // Only SCREEN_ORIENTATION_SENSOR_PORTRAIT is kept; any other screen type given to init,
        // plain portrait included, becomes sensor landscape.
        if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mActivity.setRequestedOrientation(screen_type);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
	public void onCreate(Activity activity, Intent savedInstanceState) {
		// Blank Method
	}

	@Override
	public void onStart() {
		// Blank Method
	}

	@Override
	public void onRestart(Activity activity) {
		// Blank Method
	}

	@Override
	public void onResume(Activity activity) {
		// Blank Method
	}

	@Override
	public void onPause(Activity activity) {
		// The popup is closed whenever the host activity pauses.
		whenDismiss();
	}

	@Override
	public void onStop(Activity activity) {
		// Blank Method
	}

	@Override
	public void onDestroy(Activity activity) {
		// Blank Method
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Blank Method
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Blank Method
	}
	
	private String mUpgradeTitle;
	private String mUpgradeDescription;
	private String mUpgradeDownloadUrl;
	
	/**
	 * The no-argument Handler constructor runs during field initialisation, so messages are
	 * handled on the thread that constructed this object.
	 */
	private Handler upgradeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// UPGRADE_SUCCESS carries an UpgradeModel in obj. UPGRADE_FAILURE shows the check
			// dialog, which posts back to this handler. UPGRADE_NORMAL continues initialisation.
			if (msg.what == HandlerConfig.UPGRADE_SUCCESS) {
				UpgradeModel upgradeModel = (UpgradeModel) msg.obj;
				DialogUtil.createUpgradeDialog(mActivity, upgradeModel)
						.show();
			} else if (msg.what == HandlerConfig.UPGRADE_FAILURE) {
				DialogUtil.createCheckUpgradeDialog(mActivity, upgradeHandler).show();
			} else if (msg.what == HandlerConfig.UPGRADE_NORMAL) {
				nextInit(); // 初始化
			}
		}
	};
	
	/**
	 * 在线更新
	 */
	private void upgrade() {
		// NetworkUtil reports the result to upgradeHandler; init() returns without waiting for it.
		NetworkUtil.upgrade(mActivity, upgradeHandler);
	}
	
	/**
	 * Any message other than EXIT_SUCCESS is ignored.
	 */
	private Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// EXIT_SUCCESS from the exit dialog forwards to the game's exit callback, which init()
			// must already have set.
			if (msg.what == HandlerConfig.EXIT_SUCCESS) {
				mCallback.exit();
			}
		}
	};
	
	public void exitShow(){
		// Needs mActivity from init(); the dialog reports the user's choice through exitHandler.
		DialogUtil.createExitDialog(mActivity, exitHandler).show();
	}
}
