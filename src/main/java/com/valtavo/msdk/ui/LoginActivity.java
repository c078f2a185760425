/*
 * Runs the SDK's sign-in screen. One activity switches between five stacked layouts: login,
 * account registration, phone registration, phone binding and identity binding. Login and both
 * registration paths post form data, then parse the reply into shared ParamUtil state: the user,
 * floating-menu entries, an announcement, and the need_identity and needbind flags. userCallBack
 * then queues follow-up steps in dialogList, and runDialog shows them one at a time; each step
 * calls runDialog again when the user finishes it. When the queue is empty, loginCallBack passes
 * sign, openid, timestamp and the new-user flag to the host callback and closes the activity.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.valtavo.msdk.config.XiPuConfigInfo.USERCALLBACK_TYPE;
import com.valtavo.msdk.custom.view.MarqueeView;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.NoticeEntity;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.HandlerConfig;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends XiPuBaseActivity {

	/**
	 * Log tag passed to every SOLogUtil call in this class.
	 */
	protected static final String TAG = LoginActivity.class.getName();
	/**
	 * Arguments for setHandleState, which decides whether the login button or the register button
	 * on the main layout is drawn as the selected one.
	 */
	private static final int SELECTED_LOGIN=801;
	private static final int SELECTED_REGISTER=802;
	/**
	 * Arguments for switchShowView. Each one names a RelativeLayout found in initLayoutView, and
	 * only the bind views hide every other layout.
	 */
	private static final int MAIN_VIEW=901;
	private static final int REGISTERACCOUNT_VIEW=902;
	private static final int REGISTERPHONE_VIEW=903;
	private static final int BINDPHONE_VIEW=904;
	private static final int BINDIDENTITY_VIEW=906;
	/**
	 * Adapter for the saved-account drop-down. It is created in initExecute and bound to the list
	 * view in initView.
	 */
	private UserAdapter mAdapter;
	private boolean isShowUserList=true;
	/**
	 * Starts false, so the login password begins hidden. Each tap on the login eye button flips it
	 * after the icon and input type have been chosen from the old value.
	 */
	private boolean isShowPwd_Login=false;
	/**
	 * Starts true because the account-registration layout shows its password in plain text.
	 * switchShowView sets it back to true every time that layout opens.
	 */
	private boolean isShowPwd_Register=true;
	/**
	 * One countdown shared by both send-code buttons. sendTimer creates a new instance before each
	 * code request, and it is started only once the server accepts that request.
	 */
	private CountDownTimer timer;
	/**
	 * Length in milliseconds of the next countdown. onTick overwrites it with the time remaining,
	 * and timeClear puts it back to 60000 so the next countdown starts full.
	 */
	private long millis=60*1000;
	/**
	 * First-in, first-out queue of post-login steps. userCallBack fills it and runDialog drains
	 * it. An entry is removed before its screen is shown, so calling runDialog again moves on to
	 * the next step.
	 */
	private ArrayList<USERCALLBACK_TYPE> dialogList=new ArrayList<>();
	
	private RelativeLayout mXpLayout_login_root;
	private RelativeLayout mXpLayout_login_title;
	private TextView mXpTv_login_title_name;
	private ImageButton mXpIb_login_title_help;
	private ImageButton mXpIb_login_title_newgame;
	
	private RelativeLayout mXpLayout_login_main;
	private ImageButton mXpIb_login_userlist;
	private EditText mXpEt_login_username;
	private ImageButton mXpIb_login_showpwd;
	private EditText mXpEt_login_password;
	private CheckBox mXpCb_login_remember_password;
	private TextView mXpTv_login_remember_password;
	private TextView mXpTv_login_find_password;
	private TextView mXpTv_login_now_login;
	private TextView mXpTv_login_onekey_register;
	private RelativeLayout mXpLayout_login_notice;
	private ImageView mXpIv_login_horn;
	private ListView mXpLv_login_userlist;

	private RelativeLayout mXpLayout_login_register_account;
	private EditText mXpEt_register_account;
	private ImageButton mXpIb_register_showpwd;
	private EditText mXpEt_register_password;
	private CheckBox mXpCb_register_account_agree_protocol;
	private TextView mXpTv_register_account_agree_protocol1;
	private TextView mXpTv_register_account_agree_protocol2;
	private TextView mXpTv_register_account_register;
	private TextView mXpTv_register_account_have_account;
	private TextView mXpTv_register_account_phone_register;
	
	private RelativeLayout mXpLayout_login_register_phone;
	private EditText mXpEt_register_phone;
	private TextView mXpTv_register_sendcode;
	private EditText mXpEt_register_code;
	private CheckBox mXpCb_register_phone_agree_protocol;
	private TextView mXpTv_register_phone_agree_protocol1;
	private TextView mXpTv_register_phone_agree_protocol2;
	private TextView mXpTv_register_phone_register;
	private TextView mXpTv_register_phone_have_account;
	private TextView mXpTv_register_phone_account_register;
	
	private RelativeLayout mXpLayout_login_bind_phone;
	private EditText mXpEt_bind_phone;
	private TextView mXpTv_bind_sendcode;
	private EditText mXpEt_bind_code;
	private CheckBox mXpCb_bind_phone_remind;
	private TextView mXpTv_bind_phone_remind;
	private TextView mXpTv_bind_phone_confirm;
	private TextView mXpTv_bind_phone_jump;
	
	private RelativeLayout mXpLayout_login_bind_identity;
	private EditText mXpEt_bind_identity_name;
	private EditText mXpEt_bind_identity_card;
	private TextView mXpTv_bind_identity_confirm;
	private TextView mXpTv_bind_identity_cancel;
	/**
	 * Drawable ids looked up by name in initRes. They must be filled before any toggle, list or
	 * view-switch code sets an image.
	 */
	private int mXpRes_arrow_up;
	private int mXpRes_arrow_down;
	private int mXpRes_eye_close;
	private int mXpRes_eye_open;
	private int mXpRes_checkbox_empty;
	private int mXpRes_checkbox_select;
	/**
	 * Message 12301 is sent by onActivityResult when an image or web announcement screen returns,
	 * and it resumes the queue through runDialog.
	 */
	private Handler dialogHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==12301){
				runDialog();
			}
		};
	};
	
	/**
	 * Receives the completion message from ParamUtil.obtainConfig. If the config model is still
	 * null it requests again with this same handler, so requests repeat until a config exists. The
	 * progress dialog from checkConfigData stays up until then.
	 */
	private Handler checkConfigDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HandlerConfig.CHECKCONFIGDATA_FINISH) {
				if (ParamUtil.getConfigModel() != null) {
					initUrlView();
					XiPuUtil.cancelProgress();
				} else {
					// 重新获取配置数据
					ParamUtil.obtainConfig(LoginActivity.this, checkConfigDataHandler);
				}
			}
		};
	};
	
	@Override
	public void initExecute() {
		// Adapter is built here so initView can attach it to the list view.
		mAdapter=new UserAdapter(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void initView() {
		// The layout and every view are found by resource name through SOCommonUtil and
		// backViewByName, not through generated R constants.
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_login"));
		initLayoutView();// 初始化所有的RelativeLayout
		initTitleView(); // 初始化标题布局
		initMainView(); // 初始化主布局
		initRegisterAccountView(); // 初始化注册账号布局
		initRegisterPhoneView(); // 初始化手机号注册布局
		initBindPhoneView(); // 初始化绑定手机布局
		initBindIdentityView(); // 初始化绑定身份布局
		
		// Drawable ids are loaded before switchShowView and obtainLastUserInfo run, because the
		// view switches and toggles set images from these fields.
		initRes(); // 初始化资源id
		// Either wires up the config-driven links at once or starts an asynchronous fetch behind a
		// progress dialog. The main layout is still switched in immediately afterwards.
		checkConfigData(); // 请求并处理配置数据
		switchShowView(MAIN_VIEW); // 切换显示主页面
		// Binds the saved-account adapter to the drop-down list, which stays hidden until the
		// arrow is tapped.
		mXpLv_login_userlist.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Prefills the form from the saved accounts and sets which main button is highlighted.
		obtainLastUserInfo(); // 获取最后一次登录的用户信息
		
	}

	@Override
	public void initListener() {
		// The tapped position indexes ParamUtil.getUserModelList directly, so adapter rows must
		// follow the same order as that list. Choosing an account fills both fields and collapses
		// the list.
		mXpLv_login_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserModel ue=ParamUtil.getUserModelList().get(position);
				mXpEt_login_username.setText(ue.getUsername());
				mXpEt_login_password.setText(ue.getPassword());
				mXpLv_login_userlist.setVisibility(View.GONE);
				mXpIb_login_userlist.setImageResource(mXpRes_arrow_down);
			}
		});
		// Every remaining tap goes to onClick(this), which tells the views apart by resource id.
		mXpIb_login_userlist.setOnClickListener(this);
		mXpIb_login_showpwd.setOnClickListener(this);
		mXpTv_login_remember_password.setOnClickListener(this);
		mXpTv_login_find_password.setOnClickListener(this);
		mXpTv_login_now_login.setOnClickListener(this);
		mXpTv_login_onekey_register.setOnClickListener(this);
		mXpIb_register_showpwd.setOnClickListener(this);
		mXpTv_register_account_agree_protocol1.setOnClickListener(this);
		mXpTv_register_account_register.setOnClickListener(this);
		mXpTv_register_account_have_account.setOnClickListener(this);
		mXpTv_register_account_phone_register.setOnClickListener(this);
		mXpTv_register_sendcode.setOnClickListener(this);
		mXpTv_register_phone_agree_protocol1.setOnClickListener(this);
		mXpTv_register_phone_register.setOnClickListener(this);
		mXpTv_register_phone_have_account.setOnClickListener(this);
		mXpTv_register_phone_account_register.setOnClickListener(this);
		mXpTv_bind_sendcode.setOnClickListener(this);
		mXpTv_bind_phone_remind.setOnClickListener(this);
		mXpTv_bind_phone_confirm.setOnClickListener(this);
		mXpTv_bind_phone_jump.setOnClickListener(this);
		mXpTv_bind_identity_confirm.setOnClickListener(this);
		mXpTv_bind_identity_cancel.setOnClickListener(this);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click, in the order of this if-else chain. The first
		// branch whose id matches handles the click.
		int viewId=v.getId();
		// 下拉箭头按钮
		if(viewId==SOCommonUtil.getRes4Id(this, "xp_ib_login_userlist")){
			// With no saved accounts the arrow does nothing, so an empty drop-down is never
			// opened.
			if (ParamUtil.getUserModelList() == null||ParamUtil.getUserModelList().size()==0) {
				return;
			}
			// Both the icon and the new visibility come from the list's current state. GONE gives
			// arrow-up and VISIBLE; otherwise the result is arrow-down and GONE.
			int resId=View.GONE==mXpLv_login_userlist.getVisibility()?mXpRes_arrow_up:mXpRes_arrow_down;
			int visibility=View.GONE==mXpLv_login_userlist.getVisibility()?View.VISIBLE:View.GONE;
			mXpIb_login_userlist.setImageResource(resId);
			mXpLv_login_userlist.setVisibility(visibility);
		}// 密码显示与隐藏
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_ib_login_showpwd")){
			// Chosen from the state before the flip. While the password is hidden (false), a tap
			// switches to the eye-open icon and VISIBLE_PASSWORD; while it is shown, a tap
			// switches back to eye-close and PASSWORD.
			int resId=isShowPwd_Login?mXpRes_eye_close:mXpRes_eye_open;
			int inputType=isShowPwd_Login?(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mXpIb_login_showpwd.setImageResource(resId);
			mXpEt_login_password.setInputType(inputType);
			isShowPwd_Login=!isShowPwd_Login;
			// Changing the input type can move the caret, so it is put back at the end of the text
			// so that typing keeps appending.
			mXpEt_login_password.setSelection(mXpEt_login_password.getText().length());
		}// 记住密码
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_login_remember_password")){
			// Tapping the caption toggles the checkbox, so the label text works as part of the tap
			// target.
			mXpCb_login_remember_password.setChecked(!mXpCb_login_remember_password.isChecked());
		}// 找回密码
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_login_find_password")){
			// When the config has no password URL, a server-error toast is shown instead of
			// opening the browser.
			if(TextUtils.isEmpty(ParamUtil.getConfigModel().getPassword_url())){
				SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_server_error"));
			}else{
				Intent i = new Intent(this, BrowserActivity.class);
				i.putExtra("url", ParamUtil.getConfigModel().getPassword_url());
				i.putExtra("showtitle", false);
				startActivity(i);
			}
		}// 立刻登陆
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_login_now_login")){
			// Field texts are passed untrimmed. login's request trims only the username and sends
			// the password as typed.
			login(mXpEt_login_username.getText().toString(),mXpEt_login_password.getText().toString());
		}// 一键注册
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_login_onekey_register")){
			// Opening account registration may prefill random credentials; see switchShowView.
			switchShowView(REGISTERACCOUNT_VIEW);
		}
		// 注册页面的显示与隐藏密码按钮
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_ib_register_showpwd")){
			// Works the same way as the login eye, but this flag starts true, so the first tap on
			// this layout hides the password.
			int resId=isShowPwd_Register?mXpRes_eye_close:mXpRes_eye_open;
			int inputType=isShowPwd_Register?(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mXpIb_register_showpwd.setImageResource(resId);
			mXpEt_register_password.setInputType(inputType);
			isShowPwd_Register=!isShowPwd_Register;
			mXpEt_register_password.setSelection(mXpEt_register_password.getText().length());
		}// 接受协议，注册页面
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_account_agree_protocol1")){
			mXpCb_register_account_agree_protocol.setChecked(!mXpCb_register_account_agree_protocol.isChecked());
		}// 注册
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_account_register")){
			// Sends whatever the fields hold, whether the user typed it or switchShowView
			// prefilled it randomly.
			register4Account(mXpEt_register_account.getText().toString(),mXpEt_register_password.getText().toString());
		}// 已有账号
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_account_have_account")){
			switchShowView(MAIN_VIEW);
		}// 手机号注册
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_account_phone_register")){
			switchShowView(REGISTERPHONE_VIEW);
		}// 获取验证码
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_sendcode")){
			// Uses the same sendVerifyCode as the binding layout, and the single countdown
			// disables both send buttons.
			sendVerifyCode(mXpEt_register_phone.getText().toString());
		}// 手机号注册页面是否同意协议
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_agree_protocol1")){
			mXpCb_register_phone_agree_protocol.setChecked(!mXpCb_register_phone_agree_protocol.isChecked());
		}// 手机号注册按钮的注册
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_register")){
			register4APhone(mXpEt_register_phone.getText().toString(),mXpEt_register_code.getText().toString());
		}// 手机号注册页面的已有账号
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_have_account")){
			switchShowView(MAIN_VIEW);
			// Leaving the phone layout stops any running countdown and restores both send buttons
			// and their labels.
			timeCancel();
		}// 注册账号
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_register_phone_account_register")){
			// Same countdown reset as above, because the account layout has no send button of its
			// own.
			switchShowView(REGISTERACCOUNT_VIEW);
			timeCancel();
		}// 验证码
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_sendcode")){
			sendVerifyCode(mXpEt_bind_phone.getText().toString());
		}// 绑定页面明天不再提醒
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_remind")){
			mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
		}// 绑定页面确定按钮
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_confirm")){
			bindPhone(mXpEt_bind_phone.getText().toString(),mXpEt_bind_code.getText().toString());
		}// 绑定页面跳过按钮
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_jump")){
			// Stores a not-remind marker under the current username. userCallBack and
			// showDialogBindPhone skip phone binding for seven days after it.
			if (mXpCb_bind_phone_remind.isChecked()) {//选择明天不再提醒，以一周为单位
				SPUtil.setNotRemindBindPhone(this, ParamUtil.getUserModel().getUsername());
			}
			// Skipping moves on to the next queued step without binding a phone.
			runDialog();
		}// 绑定身份信息确定按钮
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_identity_confirm")){
			bindIdentity(mXpEt_bind_identity_name.getText().toString(),mXpEt_bind_identity_card.getText().toString());
		}// 绑定身份信息取消按钮
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_identity_cancel")){
			// Cancelling identity binding also just moves on to the next queued step.
			runDialog();
		}//绑定页面明天不再提醒
		else if(viewId==SOCommonUtil.getRes4Id(this, "xp_tv_bind_phone_remind")){
			mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
		}
		
	}

	/**
	 * Clears both login fields only when the given name exactly equals the username field's text.
	 * Empty or null names leave the form alone.
	 */
	public void deleteUser(String name){
		if(!TextUtils.isEmpty(name)&&name.equals(mXpEt_login_username.getText().toString())){
			mXpEt_login_username.setText("");//清空用户名
			mXpEt_login_password.setText("");//清空密码
		}
	}
	
	/**
	 * Collapses the drop-down, empties both fields and highlights the register button, leaving the
	 * form in the same state as when no account is saved.
	 */
	public void hideUserListView(){
		mXpIb_login_userlist.setImageResource(mXpRes_arrow_down);
		mXpLv_login_userlist.setVisibility(View.GONE);
		mXpEt_login_username.setText("");//清空用户名
		mXpEt_login_password.setText("");//清空密码
		setHandleState(SELECTED_REGISTER);
	}
	
	/**
	 * Checks network, phone and code in that order and toasts the first failure. On success it
	 * records the phone on the current user, saves the account list, removes the not-remind marker
	 * and continues the queue. If the reply fails, the binding layout stays up so the user can
	 * retry or skip.
	 */
	private void bindPhone(final String phone,String code){
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_bind_phone_empty"));
		} else if (TextUtils.isEmpty(code)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_bind_phone_code_empty"));
		}else{
			XiPuUtil.showProgress(this,false,0);

			HashMap<String, String> paramsMap=new HashMap<>();
			// This request is authenticated by the stored access token, not by the common
			// parameter map used for login and registration.
			paramsMap.put("app_id",ParamUtil.getAppID());
			paramsMap.put("platform",ParamUtil.getPlatform());
			paramsMap.put("accesstoken",ParamUtil.getAccesstoken());
			paramsMap.put("phone", phone.trim());
			paramsMap.put("verify_code", code);
			SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/bind_phone", paramsMap);
			SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					try {
						String[] datas = SOJsonMapper.fromJson(result);
						SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
						// A non-empty array from SOJsonMapper counts as success. Errors reported
						// by the server arrive as SOServertReturnErrorException and their message
						// is shown to the user as is.
						if(datas.length!=0){
							ParamUtil.getUserModel().setPhone(phone);
							ParamUtil.saveUserEntityList(LoginActivity.this);
							SPUtil.removeNotRemindBindPhone(LoginActivity.this,ParamUtil.getUserModel().getUsername());
							//开始执行后续的工作
							runDialog();
						}
					} catch (Exception e) {
						SOLogUtil.i(TAG,e.toString(),ParamUtil.isDebug);
						if(e instanceof SOServertReturnErrorException){
							SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
						}else
						{
							SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}
				
				@Override
				public void onCodeError(SOCallBack.CodeErrorException cex) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onFinished() {
					// Removes the progress dialog that was opened before the request.
					XiPuUtil.cancelProgress();
				}
			});
		}
	}

	/**
	 * Follows the same pattern as bindPhone for real-name data, with both values trimmed. Success
	 * only resumes the queue and does not change the user model.
	 */
	private void bindIdentity(String name,String card){
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(name)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_name_empty"));
		} else if (TextUtils.isEmpty(card)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_identity_card_empty"));
		}else{
			XiPuUtil.showProgress(this,false,0);

			HashMap<String, String> paramsMap=new HashMap<>();
			paramsMap.put("app_id",ParamUtil.getAppID());
			paramsMap.put("platform",ParamUtil.getPlatform());
			paramsMap.put("accesstoken",ParamUtil.getAccesstoken());
			paramsMap.put("real_name", name.trim());
			paramsMap.put("identity_no", card.trim());
			SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/identity", paramsMap);
			SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					try {
						String[] datas = SOJsonMapper.fromJson(result);
						SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
						if(datas.length!=0){
							//开始执行后续的工作
							runDialog();
						}
					} catch (Exception e) {
						SOLogUtil.i(TAG,e.toString(),ParamUtil.isDebug);
						if(e instanceof SOServertReturnErrorException){
							SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
						}else
						{
							SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onCodeError(SOCallBack.CodeErrorException cex) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onFinished() {
					XiPuUtil.cancelProgress();
				}
			});
		}
	}
	
	/**
	 * Registers with a phone number and code. The password is not typed; it is taken from index 1
	 * of SOStringUtil.creatRandomAccount and sent to the server. Locally the phone number becomes
	 * the username, and the password is kept only if remember-password on the login layout is
	 * checked.
	 */
	private void register4APhone(final String phone,String code){
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_phone_empty"));
		} else if (TextUtils.isEmpty(code)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_code_empty"));
		} else if (!mXpCb_register_phone_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_agree_protocol"));
		}else{
			XiPuUtil.showProgress(this,false,0);
			// Only the generated password, at index 1, is used here; the generated name at index 0
			// is discarded.
			final String password=SOStringUtil.creatRandomAccount(ParamUtil.getConfigModel().getRandname_prefix())[1];

			// Starts from ParamUtil's common parameter map and adds the registration fields on top
			// of it.
			HashMap<String, String> paramsMap=ParamUtil.getCommonParams(this);
			paramsMap.put("app_id",ParamUtil.getAppID());
			paramsMap.put("verify_code",code);
			paramsMap.put("phone",phone.trim());
			paramsMap.put("password",password);
			SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/phone_register", paramsMap);
			SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {
				private UserModel userModel;
				@Override
				public void onSuccess(String result) {
					try {
						String[] datas = SOJsonMapper.fromJson(result);
						SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
						if(datas.length!=0){
							// datas[1] holds the JSON payload, whose keys userentity, center,
							// notification, need_identity and needbind are read below.
							XPJSONObject jsonObject=new XPJSONObject(datas[1]);
							//1.获取用户信息
							String userstr=jsonObject.getStringDef("userentity");
							userModel=JSON.parseObject(userstr, UserModel.class);
							// If userentity does not parse, ParamUtil's current user is left
							// unchanged, and the menu, announcement and flag steps still run.
							if(userModel!=null){
								userModel.setUsername(phone);
								userModel.setPassword(mXpCb_login_remember_password.isChecked()?password:"");
								userModel.setNewUser(true);
								ParamUtil.setUserModel(userModel);
								ParamUtil.saveUserEntityList(LoginActivity.this);//保存（更新）用户信息
							}
							//2.获取用户中心信息
							String centerstr=jsonObject.getStringDef("center");
							List<BallMenuModel> menuModelList=JSON.parseArray(centerstr, BallMenuModel.class);
							// A missing or empty center list keeps whatever menu list ParamUtil
							// already holds.
							if(menuModelList!=null&&menuModelList.size()>0){
								ParamUtil.setMenuModelList(menuModelList);
							}
							//3.获取公告信息
							String notifstr=jsonObject.getStringDef("notification");
							AnnouncementModel announcementModel=JSON.parseObject(notifstr, AnnouncementModel.class);
							// Stored even when parsing gives null. That clears an earlier
							// announcement, so userCallBack then queues none.
							ParamUtil.setAnnouncementModel(announcementModel);
							
							//==================绑定身份/显示公告=========================
							ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
							ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
							//至此   注册登陆的网络请求已经全部结束
							//将用户名密码显示在截屏上
							try {
								// Capturing the credentials may fail. Its exception is printed and
								// registration still goes on to the success dialog.
								XiPuUtil.screenCapture(LoginActivity.this,phone,password);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The dialog cannot be cancelled, and only its button calls
							// userCallBack, so the follow-up queue starts after the user confirms.
							XiPuDialog.Builder xipuBulider=new XiPuDialog.Builder(LoginActivity.this);
							xipuBulider.setTitle("注册成功")
									   .setMessage("账号密码已保存至个人相册，请注意保管")
									   .setCancel(SOCommonUtil.S(LoginActivity.this, "xp_confirm"))
									   .setCanceable(false);
							xipuBulider.setNegativeButton(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface tipsDialog, int which) {
									userCallBack();
									tipsDialog.dismiss();
								}
							});
							xipuBulider.create().show();
						}
					} catch (Exception e) {
						SOLogUtil.e(TAG,e.toString(),true);
						if(e instanceof SOServertReturnErrorException){
							SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
						}else
						{
							SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
						}
						e.printStackTrace();
					}
				}
				
				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}
				
				@Override
				public void onCodeError(SOCallBack.CodeErrorException cex) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onFinished() {
					XiPuUtil.cancelProgress();
				}
			});
		}
	}
	
	/**
	 * Checks network, then a non-empty phone, then SOCheckUtil.isMobileNO, before any request is
	 * made. The timer is created before the request but started only on a successful reply,
	 * together with disabling both send buttons.
	 */
	private void sendVerifyCode(String phone){
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_phone_empty"));
		} else if (!SOCheckUtil.isMobileNO(phone)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_phone_invalid"));
		} else {
			// Must run before the reply arrives, because onSuccess calls start on the instance
			// this assigns to timer.
			sendTimer();
			XiPuUtil.showProgress(this,true,0);
			HashMap<String, String> paramsMap=new HashMap<>();
			paramsMap.put("app_id",ParamUtil.getAppID());
			paramsMap.put("platform",ParamUtil.getPlatform());
			paramsMap.put("phone", phone.trim());
			SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/send_verifycode", paramsMap);
			SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					try {
						String[] datas = SOJsonMapper.fromJson(result);
						SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
						if(datas.length!=0){
							// 读秒
							timer.start();
							// 读秒过程中 不能点击发送按钮
							mXpTv_register_sendcode.setEnabled(false);//注册页面
							// Both buttons are disabled because one timer drives the registration
							// and binding layouts alike.
							mXpTv_bind_sendcode.setEnabled(false);//绑定页面
							// The first string of the server reply is used as the toast text.
							SOToastUtil.toastShow(LoginActivity.this,datas[0]);
						}
					} catch (Exception e) {
						SOLogUtil.i(TAG,e.toString(),ParamUtil.isDebug);
						if(e instanceof SOServertReturnErrorException){
							SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
						}else
						{
							SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onCodeError(SOCallBack.CodeErrorException cex) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onFinished() {
					XiPuUtil.cancelProgress();
				}
			});
		}
	}
	
	/**
	 * Counts down from millis in one-second steps and writes the remaining seconds to both send
	 * buttons. For example, a tick with 42300 ms left shows 42秒后重发, because integer division drops
	 * the fraction. When the count reaches zero, onFinish restores the buttons.
	 */
	private void sendTimer(){
		timer = new CountDownTimer(millis, 1000) {			
			@Override
			public void onTick(long millisUntilFinished) {
				// Keeps the remaining time in millis; timeClear resets it so the next countdown
				// starts from 60 seconds.
				millis=millisUntilFinished;
				String surplusTime=millisUntilFinished/1000+"秒后重发";
				mXpTv_register_sendcode.setText(surplusTime);
				mXpTv_bind_sendcode.setText(surplusTime);
			}
			
			@Override
			public void onFinish() {
				timeClear();
			}
		};		
	}
			
	/**
	 * Does nothing before the first sendTimer call. Otherwise it stops the countdown and restores
	 * labels, enabled state and millis at once, instead of waiting for onFinish.
	 */
	private void timeCancel(){
		if(timer!=null){
			timer.cancel();
			timeClear();
		}
	}
	
	/**
	 * Called both when the countdown finishes and when it is cancelled. It re-enables both send
	 * buttons, restores their default label and resets millis to 60000.
	 */
	private void timeClear(){
		if(mXpTv_register_sendcode!=null||mXpTv_bind_sendcode!=null){
			mXpTv_register_sendcode.setEnabled(true);// 读秒结束后可以重发验证码
			mXpTv_bind_sendcode.setEnabled(true);// 读秒结束后可以重发验证码
			mXpTv_register_sendcode.setText(SOCommonUtil.S(this, "xp_send_verify_code"));
			mXpTv_bind_sendcode.setText(SOCommonUtil.S(this, "xp_send_verify_code"));
		}
		millis=60*1000;//重置读秒时间
	}
	
	
	/**
	 * Account registration validates network, username, password and the agreement checkbox, in
	 * that order. Unlike phone registration, it saves the password locally whatever the
	 * remember-password checkbox says.
	 */
	private void register4Account(String username,String password){
		if (!SONetworkUtil.isNetworkAvailable(LoginActivity.this)) {
			SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(username)) {
			SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_register_username_empty"));
		} else if (TextUtils.isEmpty(password)) {
			SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_password_empty"));
		} else if (!mXpCb_register_account_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_agree_protocol"));
		}else{
			XiPuUtil.showProgress(this,false,0);
			HashMap<String, String> paramsMap=ParamUtil.getCommonParams(this);
			paramsMap.put("app_id",ParamUtil.getAppID());
			// Only the username is trimmed; the password is sent exactly as entered.
			paramsMap.put("username",username.trim());
			paramsMap.put("password",password);
			SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/register", paramsMap);
			SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {
				private UserModel userModel;
				@Override
				public void onSuccess(String result) {
					try {
						String[] datas = SOJsonMapper.fromJson(result);
						SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
						if(datas.length!=0){
							XPJSONObject jsonObject=new XPJSONObject(datas[1]);
							//1.获取用户信息
							String userstr=jsonObject.getStringDef("userentity");
							userModel=JSON.parseObject(userstr, UserModel.class);
							if(userModel!=null){
								userModel.setUsername(username);
								userModel.setPassword(password);
								// The new-user flag reaches the host as is_newuser in
								// loginCallBack.
								userModel.setNewUser(true);
								ParamUtil.setUserModel(userModel);
								ParamUtil.saveUserEntityList(LoginActivity.this);//保存（更新）用户信息
							}
							//2.获取用户中心信息
							String centerstr=jsonObject.getStringDef("center");
							List<BallMenuModel> menuModelList=JSON.parseArray(centerstr, BallMenuModel.class);
							if(menuModelList!=null&&menuModelList.size()>0){
								ParamUtil.setMenuModelList(menuModelList);
							}
							//3.获取公告信息
							String notifstr=jsonObject.getStringDef("notification");
							AnnouncementModel announcementModel=JSON.parseObject(notifstr, AnnouncementModel.class);
							ParamUtil.setAnnouncementModel(announcementModel);
							
							//==================绑定身份/显示公告=========================
							ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
							ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
							//至此   注册登陆的网络请求已经全部结束
							//将用户名密码显示在截屏上
							try {
								XiPuUtil.screenCapture(LoginActivity.this,username,password);
							} catch (Exception e) {
								e.printStackTrace();
							}
							XiPuDialog.Builder xipuBulider=new XiPuDialog.Builder(LoginActivity.this);
							xipuBulider.setTitle("注册成功")
									   .setMessage("账号密码已保存至个人相册，请注意保管")
									   .setCancel(SOCommonUtil.S(LoginActivity.this, "xp_confirm"))
									   .setCanceable(false);
							xipuBulider.setNegativeButton(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface tipsDialog, int which) {
									userCallBack();
									tipsDialog.dismiss();
								}
							});
							xipuBulider.create().show();
						}
					} catch (Exception e) {
						SOLogUtil.e(TAG,e.toString(),true);
						if(e instanceof SOServertReturnErrorException){
							SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
						}else
						{
							SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
						}
						e.printStackTrace();
					}
				}
				
				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onCodeError(SOCallBack.CodeErrorException cex) {
					SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
				}

				@Override
				public void onFinished() {
					XiPuUtil.cancelProgress();
				}

			});
		}
		
	}
	
	/**
	 * Validates network, username, password and the agreement checkbox, then looks at
	 * remember-password. If remember-password is unchecked, a dialog asks first; otherwise login
	 * goes straight to loginNetWork.
	 */
	private void login(final String username,final String password) {
		if (!SONetworkUtil.isNetworkAvailable(this)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_network"));
		} else if (TextUtils.isEmpty(username)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_username_empty"));
		} else if (TextUtils.isEmpty(password)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_password_empty"));
		} else if (!mXpCb_register_account_agree_protocol.isChecked()) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_agree_protocol"));
		}else if(!mXpCb_login_remember_password.isChecked()){//未选择记住密码按钮
			XiPuDialog.Builder bulider=new XiPuDialog.Builder(this);
			bulider.setMessage(SOCommonUtil.S(this, "xp_tip_remember_password"))
			       .setConfirm(SOCommonUtil.S(this, "xp_cancel_login"))
			       .setCancel(SOCommonUtil.S(this, "xp_goon_login"));
			// The confirm button, labelled cancel-login, ticks remember-password and closes the
			// dialog without logging in, so the next tap on login goes straight through.
			bulider.setPositiveButton(new DialogInterface.OnClickListener() {//取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mXpCb_login_remember_password.setChecked(true);
					dialog.dismiss();
				}
			});
			// Continues without remembering, so loginNetWork stores an empty password for this
			// account.
			bulider.setNegativeButton(new DialogInterface.OnClickListener() {//继续登陆
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginNetWork(username,password);
					dialog.dismiss();
				}
			});
			bulider.create().show();
		}else{
			loginNetWork(username,password);
		}


	}
	
	/**
	 * Posts the credentials to the login endpoint and fills ParamUtil the same way as the
	 * registration paths. It sets newUser to false and does no credential capture and shows no
	 * confirmation dialog. userCallBack runs from onFinished after the progress dialog is removed.
	 */
	protected void loginNetWork(final String username,final String password){
		XiPuUtil.showProgress(this,false,0);
		HashMap<String, String> paramsMap=ParamUtil.getCommonParams(this);
		paramsMap.put("app_id",ParamUtil.getAppID());
		paramsMap.put("username",username.trim());
		paramsMap.put("password",password);
		SORequestParams params = new SORequestParams("https://api.gamesdk.example/v1/user/login", paramsMap);
		SOHttpConnection.post(this,params, new SOCallBack.SOCommonCallBack<String>() {
			private UserModel userModel;
			@Override
			public void onSuccess(String result) {
				try {
					String[] datas = SOJsonMapper.fromJson(result);
					SOLogUtil.i(TAG,datas.toString(),ParamUtil.isDebug);//输出信息
					if(datas.length!=0){
						XPJSONObject jsonObject=new XPJSONObject(datas[1]);
						//1.获取用户信息
						String userstr=jsonObject.getStringDef("userentity");
						userModel=JSON.parseObject(userstr, UserModel.class);
						if(userModel!=null){
							userModel.setUsername(username);
							// The password is saved only when remember-password is checked.
							// Otherwise an empty string is stored, so the next prefill leaves the
							// password field blank.
							userModel.setPassword(mXpCb_login_remember_password.isChecked()?password:"");
							userModel.setNewUser(false);
							ParamUtil.setUserModel(userModel);
							ParamUtil.saveUserEntityList(LoginActivity.this);//保存（更新）用户信息
						}
						//2.获取用户中心信息
						String centerstr=jsonObject.getStringDef("center");
						List<BallMenuModel> menuModelList=JSON.parseArray(centerstr, BallMenuModel.class);
						if(menuModelList!=null&&menuModelList.size()>0){
							ParamUtil.setMenuModelList(menuModelList);
						}
						//3.获取公告信息
						String notifstr=jsonObject.getStringDef("notification");
						AnnouncementModel announcementModel=JSON.parseObject(notifstr, AnnouncementModel.class);
						ParamUtil.setAnnouncementModel(announcementModel);

						//==================绑定身份/显示公告=========================
						ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
						ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
						//至此   注册登陆的网络请求已经全部结束


					}
				} catch (Exception e) {
					SOLogUtil.i(TAG,e.toString(),ParamUtil.isDebug);
					if(e instanceof SOServertReturnErrorException){
						SOToastUtil.toastShow(LoginActivity.this,e.getMessage());
					}else
					{
						SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException cex) {
				SOToastUtil.toastShow(LoginActivity.this,SOCommonUtil.S(LoginActivity.this, "xp_tip_server_error"));
			}

			@Override
			public void onFinished() {
				XiPuUtil.cancelProgress();
				// userCallBack does nothing while ParamUtil holds no user model; otherwise it
				// starts the post-login queue.
				userCallBack();
			}
		});
	}
	
	/**
	 * Queues steps in a fixed order: identity, then phone binding, then the announcement. It then
	 * starts draining the queue with runDialog; if nothing was queued, runDialog goes straight to
	 * loginCallBack.
	 */
	protected void userCallBack(){
		if(ParamUtil.getUserModel()!=null){
			if("1".equals(ParamUtil.getNeedIdentity())){//需要提交实名信息
				dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
			}
			if("1".equals(ParamUtil.getNeedBind())){//需要绑定手机
				Long lastTimeBindPhone = SPUtil.getNotRemindBindPhone(this,ParamUtil.getUserModel().getUsername());
				// Counts whole days since the marker, dividing before taking the absolute value.
				// For example, a marker from 3 days ago gives 259200000 / 86400000 = 3, which is
				// under 7, so binding is skipped. A stored 0 means no marker, and binding is
				// always queued.
				long diffDate = Math.abs((System.currentTimeMillis()-lastTimeBindPhone)/(1000 * 60 * 60 * 24));
				if (diffDate >= 7 || lastTimeBindPhone == 0l) {//如果选择明天不提醒且没有超过一周，则不再提示
					//数据被清空
					SPUtil.removeNotRemindBindPhone(this,ParamUtil.getUserModel().getUsername());
					dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
				}
			}
			if(ParamUtil.getAnnouncementModel()!=null){
				dialogList.add(USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
			}
			runDialog();
		}
	}
	
	/**
	 * Removes the head of the queue before acting, so each later call moves forward one step. The
	 * bind-phone and identity steps only switch layouts and return, and their buttons call
	 * runDialog again. Any other value, and an empty queue, end in loginCallBack.
	 */
	private void runDialog(){
		if(dialogList.size()>0){
			USERCALLBACK_TYPE type=dialogList.remove(0);
			switch(type){
			   case USERCALLBACK_BIND_IDENTITY:showDialogBindIdentity();break;
			   case USERCALLBACK_BIND_PHONE:showDialogBindPhone();break;
			   case USERCALLBACK_ANNOUNCEMENT:showAnnouncement();break;
			   default:loginCallBack();break;
			}
		}else{
			loginCallBack();
		}
	}
	
	/**
	 * Hides the whole login root first, so only the announcement is visible. Type "txt" uses a
	 * dialog inside this activity. Types "img" and "html" open separate activities, whose return
	 * resumes the queue through onActivityResult.
	 */
	private void showAnnouncement(){
		try {
			mXpLayout_login_root.setVisibility(View.GONE);
			AnnouncementModel announcementModel=ParamUtil.getAnnouncementModel();
			if(announcementModel!=null){
				String type=announcementModel.getType();//txt,img,html
				String title=announcementModel.getTitle();
				String content=announcementModel.getContent();
				String can_close=announcementModel.getCan_close();
				String url=announcementModel.getUrl();

				if("txt".equals(type)){
					XiPuDialog.Builder bulider=new XiPuDialog.Builder(this);
					bulider.setTitle(title)
						   .setMessage(content)
						   .setConfirm(SOCommonUtil.S(this, "xp_confirm"))
						   .setButtonState(XiPuDialog.BTN_STATE_CONFIRM)
						   .setCanceable(false);
					bulider.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The button opens the URL in an external viewer when one is set. The
							// dialog stays up unless can_close is "1", in which case it closes and
							// finishes login directly. The announcement is queued last in
							// userCallBack, so this matches what runDialog would do on an empty
							// queue.
							if(!TextUtils.isEmpty(url)){
								Intent intent = new Intent();        
								intent.setAction(Intent.ACTION_VIEW);    
								Uri content_url = Uri.parse(url);   
								intent.setData(content_url);  
								startActivity(intent);
							}
							if("1".equals(can_close)){
								dialog.dismiss();
								loginCallBack();
							}
						}
					});
					bulider.create().show();
				}else if("img".equals(type)){
					Intent notifyIntent=new Intent(this, ImageNotifyActivity.class);
					notifyIntent.putExtra("announcement_model", announcementModel);
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request codes 14001 and 14002 are the ones onActivityResult matches to
					// resume the queue.
					startActivityForResult(notifyIntent, 14001);
				}else if("html".equals(type)){
					Intent notifyIntent=new Intent(this, WebNotifyActivity.class);
					notifyIntent.putExtra("announcement_model", announcementModel);
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(notifyIntent, 14002);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes resume through dialogHandler. resultCode and data are not read, so
		// the queue moves on however those screens close.
		if(14001==requestCode){
			dialogHandler.sendEmptyMessage(12301);
		}else if(14002==requestCode){
			dialogHandler.sendEmptyMessage(12301);
		}
	}
	
	private void showDialogBindPhone(){
		// Checks the seven-day marker again when the screen is about to show, using the same day
		// arithmetic as userCallBack. The binding layout is switched in only when the marker is
		// absent or at least seven days old.
		Long lastTimeBindPhone=SPUtil.getNotRemindBindPhone(this,ParamUtil.getUserModel().getUsername());
		long diffDate=Math.abs((System.currentTimeMillis()-lastTimeBindPhone)/(1000*60*60*24));
		if(diffDate>=7||lastTimeBindPhone==0l){//如果选择明天不提醒且没有超过一周，则不再提示
			//数据被清空
			SPUtil.removeNotRemindBindPhone(this,ParamUtil.getUserModel().getUsername());
			switchShowView(BINDPHONE_VIEW);//切换显示绑定手机布局
		}
	}
	
	private void showDialogBindIdentity(){
		// Shows the identity layout. Its confirm and cancel buttons are what continue the queue.
		switchShowView(BINDIDENTITY_VIEW);//切换显示绑定身份信息布局
	}
	
	
	
	/**
	 * Builds the result map and closes the activity. With no user model the map is empty, and
	 * loginSuccess is still called.
	 */
	protected void loginCallBack(){
		UserModel userModel=ParamUtil.getUserModel();
		HashMap<String, Object> map=new HashMap<>();
		if (userModel != null) {
			map.put("sign", userModel.getSign());
			map.put("openid", userModel.getOpenid());
			map.put("timestamp", userModel.getTimes());
			map.put("is_newuser", userModel.isNewUser());
		}
		getCallback().loginSuccess(map);
		finish();
	}
	
	
	/**
	 * Prefills both fields from the last element of the saved list, moves each caret to the end
	 * and highlights the login button. With no saved accounts, the register button is highlighted
	 * instead.
	 */
	private void obtainLastUserInfo(){
		List<UserModel> userEntityList = ParamUtil.getUserModelList();
		if (userEntityList != null && userEntityList.size() > 0) {
			UserModel userEntity = userEntityList.get(userEntityList.size()-1);
			mXpEt_login_username.setText(userEntity.getUsername());
			mXpEt_login_password.setText(userEntity.getPassword());
			mXpEt_login_username.setSelection(mXpEt_login_username.getText().toString().length());
			mXpEt_login_password.setSelection(mXpEt_login_password.getText().toString().length());
			setHandleState(SELECTED_LOGIN);
		}else{
			setHandleState(SELECTED_REGISTER);
		}
		
	}
	
		
	/**
	 * The selected button gets white text on the filled red background, and the other gets
	 * holo_red_dark text on the bordered background. For example, SELECTED_LOGIN gives login white
	 * on xp_bg_tv_red and register red on xp_bg_border_tv_red; SELECTED_REGISTER swaps them.
	 */
	private void setHandleState(int selected_name){
		int resColor_login=getResources().getColor(SELECTED_LOGIN==selected_name?android.R.color.white:android.R.color.holo_red_dark);
		int resBg_login=SOCommonUtil.getRes4Dra(this, SELECTED_LOGIN==selected_name?"xp_bg_tv_red":"xp_bg_border_tv_red");
		int resColor_register=getResources().getColor(SELECTED_REGISTER!=selected_name?android.R.color.holo_red_dark:android.R.color.white);
		int resBg_register=SOCommonUtil.getRes4Dra(this, SELECTED_REGISTER==selected_name?"xp_bg_tv_red":"xp_bg_border_tv_red");
		
		mXpTv_login_now_login.setTextColor(resColor_login);
		mXpTv_login_now_login.setBackgroundResource(resBg_login);
		mXpTv_login_onekey_register.setTextColor(resColor_register);
		mXpTv_login_onekey_register.setBackgroundResource(resBg_register);
	}
	
	/**
	 * If a config is already cached, the links are wired up at once. Otherwise a progress dialog
	 * is shown and the config is fetched, and checkConfigDataHandler calls initUrlView when it
	 * arrives.
	 */
	private void checkConfigData() {
		// 1.先验证配置数据是否存在
		if (ParamUtil.getConfigModel() != null) {
			initUrlView();
		} else {
			XiPuUtil.showProgress(this,false,0);
			ParamUtil.obtainConfig(this, checkConfigDataHandler);
		}
	}
	
	@SuppressLint({"NewApi","SetJavaScriptEnabled"})
	protected void initUrlView() {
		// Wrapped in runOnUiThread so the views can be changed from whatever thread calls this
		// method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ConfigModel confg = ParamUtil.getConfigModel();
				if (confg != null) {
					// 1.解析帮助地址
					if (!TextUtils.isEmpty(confg.getHelp_url())) {
						mXpIb_login_title_help.setVisibility(View.VISIBLE);
						mXpIb_login_title_help.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(LoginActivity.this, BrowserActivity.class);
									i.putExtra("url", confg.getHelp_url());
									startActivity(i);
								}
							});
					}
					// 2.解析反馈地址
					if (!TextUtils.isEmpty(confg.getSuggest_url()))
					{
						mXpIb_login_title_newgame.setVisibility(View.VISIBLE);
						mXpIb_login_title_newgame.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v)
							{
								Intent i = new Intent(LoginActivity.this, BrowserActivity.class);
								i.putExtra("url", confg.getSuggest_url());
								startActivity(i);
							}
						});
					}
					// 3.解析找回密码地址
					mXpTv_login_find_password.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(LoginActivity.this, BrowserActivity.class);
							i.putExtra("url", confg.getPassword_url());
							startActivity(i);
						}
					});
					// 4.解析相关协议
					mXpTv_register_account_agree_protocol2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(LoginActivity.this, BrowserActivity.class);
							i.putExtra("url", confg.getAgreement_url());
							startActivity(i);
						}
					});
					// 5.解析手机注册相关协议
					mXpTv_register_phone_agree_protocol2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(LoginActivity.this, BrowserActivity.class);
							i.putExtra("url", confg.getAgreement_url());
							startActivity(i);
						}
					});
					// 6.解析系统公告
					List<NoticeEntity> noticeEntityList = JSON.parseArray(confg.getBroadcast(), NoticeEntity.class);
					if (noticeEntityList == null
							|| noticeEntityList.size() == 0)
					{
						return;
					}else{
						mXpIv_login_horn.setVisibility(View.VISIBLE);
					}
					// The MarqueeView is built in code and placed right of the horn, centred
					// vertically with a 4 dp left margin. It uses a 500 ms animation and a 2000 ms
					// interval.
					final MarqueeView marqueeView = new MarqueeView(LoginActivity.this);
					marqueeView.setAnimDuration(500);
					marqueeView.setInterval(2000);
					marqueeView.setTextColor(SOCommonUtil.getRes4Col(LoginActivity.this, "xp_black_font"));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.RIGHT_OF, SOCommonUtil.getRes4Id(LoginActivity.this, "xp_iv_login_horn"));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.leftMargin=SODensityUtil.dip2px(LoginActivity.this, 4.0F);
					marqueeView.setLayoutParams(params);
					mXpLayout_login_notice.addView(marqueeView);
					// Each notice is passed to startWithText. Notices that have a URL are also
					// passed to startWithTextListener with a handler that opens the URL in an
					// external viewer.
					for (int i = 0; i < noticeEntityList.size(); i++)
					{
						final NoticeEntity noticeEntity = noticeEntityList.get(i);
						marqueeView.startWithText(noticeEntity.getTitle());
						if (!TextUtils.isEmpty(noticeEntity.getUrl()))// 若点击跳转地址不为空，则设置监听，否则为纯文本
						{
							marqueeView.startWithTextListener(noticeEntity.getTitle(),new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(noticeEntity.getUrl());
										intent.setData(content_url);
										startActivity(intent);
									}
								});
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer update views after the activity is destroyed.
		timeCancel();
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// The back press is consumed without calling super, so the back key does not close this
		// screen. The activity ends through the finish call in loginCallBack.
		return;
	}
	
	@SuppressLint("NewApi")
	private void switchShowView(int viewType){
		if(MAIN_VIEW==viewType){
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_main.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_login"));
		}else if(REGISTERACCOUNT_VIEW==viewType){//注册账号
			// Each time account registration opens, its password starts visible with the eye-open
			// icon, matching isShowPwd_Register being true.
			isShowPwd_Register=true;//注册时设置显示密码
			mXpIb_register_showpwd.setImageResource(mXpRes_eye_open);
			mXpEt_register_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_register_account"));
			// Random credentials are offered only when the config's use_randname is "1" and no
			// account is saved. creatRandomAccount returns the name at index 0 and the password at
			// index 1. In all other cases both fields are cleared.
			if ("1".equals(ParamUtil.getConfigModel().getUse_randname()) && ParamUtil.getUserModelList().size()==0) //使用随机用户名密码
			{
				String randNamePrefix = ParamUtil.getConfigModel().getRandname_prefix();//获取随机用户名的前缀
				if (TextUtils.isEmpty(randNamePrefix))//如果前缀为空，则使用默认前缀
				{
					randNamePrefix = "k";
				}
				String[] randomAccount = SOStringUtil.creatRandomAccount(randNamePrefix);
				mXpEt_register_account.setText(randomAccount[0]);
				mXpEt_register_password.setText(randomAccount[1]);
			}else{//没有也要给他置空
				mXpEt_register_account.setText("");
				mXpEt_register_password.setText(""); 
			}
		}else if(REGISTERPHONE_VIEW==viewType){//手机号注册
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_register_phone"));
			// Phone registration opens with empty phone and code fields every time. The countdown
			// is not reset here, so a running count keeps both send buttons disabled.
			mXpEt_register_phone.setText("");
			mXpEt_register_code.setText("");
		}else if(BINDIDENTITY_VIEW==viewType){
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_bind_phone.setVisibility(View.GONE);
			mXpLayout_login_bind_identity.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_bind_identity"));
		}else if(BINDPHONE_VIEW==viewType){
			mXpLayout_login_main.setVisibility(View.GONE);
			mXpLayout_login_register_account.setVisibility(View.GONE);
			mXpLayout_login_register_phone.setVisibility(View.GONE);
			mXpLayout_login_bind_identity.setVisibility(View.GONE);
			mXpLayout_login_bind_phone.setVisibility(View.VISIBLE);
			mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(this, "xp_title_bind_phone"));
		}
	}
	
	/**
	 * Finds the root, the title and the five switchable layouts by resource name. Each cast
	 * assumes that view is a RelativeLayout in xp_activity_login.
	 */
	private void initLayoutView(){
		mXpLayout_login_root = (RelativeLayout) backViewByName("xp_layout_login_root");
		mXpLayout_login_title = (RelativeLayout) backViewByName("xp_layout_login_title");
		mXpLayout_login_main = (RelativeLayout) backViewByName("xp_layout_login_main");
		mXpLayout_login_register_account = (RelativeLayout) backViewByName("xp_layout_login_register_account");
		mXpLayout_login_register_phone = (RelativeLayout) backViewByName("xp_layout_login_register_phone");
		mXpLayout_login_bind_phone = (RelativeLayout) backViewByName("xp_layout_login_bind_phone");
		mXpLayout_login_bind_identity = (RelativeLayout) backViewByName("xp_layout_login_bind_identity");
	}
	
	/**
	 * Title bar views. The help and feedback buttons are shown later by initUrlView when the
	 * config provides their URLs.
	 */
	private void initTitleView(){
		mXpTv_login_title_name = (TextView) backViewByName("xp_tv_login_title_name");
		mXpIb_login_title_help = (ImageButton) backViewByName("xp_ib_login_title_help");
		mXpIb_login_title_newgame = (ImageButton) backViewByName("xp_ib_login_title_newgame");
	}
	
	/**
	 * Main login layout views, including the notice row that initUrlView fills with the marquee
	 * and the drop-down list of saved accounts.
	 */
	private void initMainView(){
		mXpIb_login_userlist = (ImageButton) backViewByName("xp_ib_login_userlist");
		mXpEt_login_username = (EditText) backViewByName("xp_et_login_username");
		mXpIb_login_showpwd = (ImageButton) backViewByName("xp_ib_login_showpwd");
		mXpEt_login_password = (EditText) backViewByName("xp_et_login_password");
		mXpCb_login_remember_password = (CheckBox) backViewByName("xp_cb_login_remember_password");
		mXpTv_login_remember_password = (TextView) backViewByName("xp_tv_login_remember_password");
		mXpTv_login_find_password = (TextView) backViewByName("xp_tv_login_find_password");
		mXpTv_login_now_login = (TextView) backViewByName("xp_tv_login_now_login");
		mXpTv_login_onekey_register = (TextView) backViewByName("xp_tv_login_onekey_register");
		mXpLayout_login_notice = (RelativeLayout) backViewByName("xp_layout_login_notice");
		mXpIv_login_horn = (ImageView) backViewByName("xp_iv_login_horn");
		mXpLv_login_userlist = (ListView) backViewByName("xp_lv_login_userlist");
	}
	
	/**
	 * Account-registration views. The second agreement label gets its listener in initUrlView, not
	 * in initListener.
	 */
	private void initRegisterAccountView(){
		mXpEt_register_account = (EditText) backViewByName("xp_et_register_account");
		mXpIb_register_showpwd = (ImageButton) backViewByName("xp_ib_register_showpwd");
		mXpEt_register_password = (EditText) backViewByName("xp_et_register_password");
		mXpCb_register_account_agree_protocol = (CheckBox) backViewByName("xp_cb_register_account_agree_protocol");
		mXpTv_register_account_agree_protocol1 = (TextView) backViewByName("xp_tv_register_account_agree_protocol1");
		mXpTv_register_account_agree_protocol2 = (TextView) backViewByName("xp_tv_register_account_agree_protocol2");
		mXpTv_register_account_register = (TextView) backViewByName("xp_tv_register_account_register");
		mXpTv_register_account_have_account = (TextView) backViewByName("xp_tv_register_account_have_account");
		mXpTv_register_account_phone_register = (TextView) backViewByName("xp_tv_register_account_phone_register");
	}

	/**
	 * Phone-registration views, whose send-code button shares the countdown with the binding
	 * layout.
	 */
	private void initRegisterPhoneView(){
		mXpEt_register_phone = (EditText) backViewByName("xp_et_register_phone");
		mXpTv_register_sendcode = (TextView) backViewByName("xp_tv_register_sendcode");
		mXpEt_register_code = (EditText) backViewByName("xp_et_register_code");
		mXpCb_register_phone_agree_protocol = (CheckBox) backViewByName("xp_cb_register_phone_agree_protocol");
		mXpTv_register_phone_agree_protocol1 = (TextView) backViewByName("xp_tv_register_phone_agree_protocol1");
		mXpTv_register_phone_agree_protocol2 = (TextView) backViewByName("xp_tv_register_phone_agree_protocol2");
		mXpTv_register_phone_register = (TextView) backViewByName("xp_tv_register_phone_register");
		mXpTv_register_phone_have_account = (TextView) backViewByName("xp_tv_register_phone_have_account");
		mXpTv_register_phone_account_register = (TextView) backViewByName("xp_tv_register_phone_account_register");
	}
	
	/**
	 * Phone-binding views, including the remind checkbox that decides whether skipping stores a
	 * not-remind marker.
	 */
	private void initBindPhoneView(){
		mXpEt_bind_phone = (EditText) backViewByName("xp_et_bind_phone");
		mXpTv_bind_sendcode = (TextView) backViewByName("xp_tv_bind_sendcode");
		mXpEt_bind_code = (EditText) backViewByName("xp_et_bind_code");
		mXpCb_bind_phone_remind = (CheckBox) backViewByName("xp_cb_bind_phone_remind");
		mXpTv_bind_phone_remind = (TextView) backViewByName("xp_tv_bind_phone_remind");
		mXpTv_bind_phone_confirm = (TextView) backViewByName("xp_tv_bind_phone_confirm");
		mXpTv_bind_phone_jump = (TextView) backViewByName("xp_tv_bind_phone_jump");
	}
	
	/**
	 * Identity-binding views. Both field texts are trimmed in bindIdentity before they are sent.
	 */
	private void initBindIdentityView(){
		mXpEt_bind_identity_name = (EditText) backViewByName("xp_et_bind_identity_name");
		mXpEt_bind_identity_card = (EditText) backViewByName("xp_et_bind_identity_card");
		mXpTv_bind_identity_confirm = (TextView) backViewByName("xp_tv_bind_identity_confirm");
		mXpTv_bind_identity_cancel = (TextView) backViewByName("xp_tv_bind_identity_cancel");
	}
	
	/**
	 * Resolves drawable ids by resource name. The arrow and eye ids are read by the list and
	 * password toggles and by switchShowView.
	 */
	private void initRes(){
		mXpRes_arrow_up=SOCommonUtil.getRes4Dra(this, "xp_login_user_arrow_up");
		mXpRes_arrow_down=SOCommonUtil.getRes4Dra(this, "xp_login_user_arrow_down");
		mXpRes_eye_close=SOCommonUtil.getRes4Dra(this, "xp_login_user_eye_close");
		mXpRes_eye_open=SOCommonUtil.getRes4Dra(this, "xp_login_user_eye_open");
		mXpRes_checkbox_empty=SOCommonUtil.getRes4Dra(this, "xp_checkbox_empty");
		mXpRes_checkbox_select=SOCommonUtil.getRes4Dra(this, "xp_checkbox_select");
	}
}
