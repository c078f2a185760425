/*
 * Keeps the SDK's shared state in static fields: the channel, the app id, secret and WeChat id
 * read from manifest meta-data, the current user, the remembered user list, and the config,
 * announcement and menu models. loadConfig takes the channel from preferences, then from a
 * META-INF entry of the APK, and otherwise falls back to "demo" with isDebug set. getCommonParams
 * refreshes mDeviceEntity and builds the device and app parameter map; getKid and getUniqueKid
 * read that entity, so getCommonParams must run first. The user list is stored encrypted in two
 * files, one under the app files dir and one at a SOFileUtil path, and loadUserList copies
 * whichever exists to the other before parsing it.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.device.SODeviceUtils;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ParamUtil {

	/**
	 * Set by loadConfig or getChannel; becomes "demo" when neither preferences nor the APK provide
	 * one, and is sent as "channel" in the common parameters.
	 */
	private static String mChannel;// 渠道标识
	private static String mAppID;// appid
	private static String mAppsecret;// 游戏密钥
	private static String mWxAppID;// 微信平台申请的AppID
	private static String mOldName;
	private static String mOldOpenid;

	private static UserModel mUserModel;
	private static HashMap<String, String> mCommonParams;

	private static ConfigModel mConfigModel;
	private static AnnouncementModel mAnnouncementModel;

	private static String mNeedIdentity;// 是否需要实名
	private static String mNeedBind;// 是否需要绑定手机号

	/**
	 * Starts empty and is replaced whole by setUserModelList or loadUserList; saveUserEntityList
	 * keeps the most recent login at the end.
	 */
	private static List<UserModel> mUserModelList = new ArrayList<UserModel>();
	private static List<BallMenuModel> mMenuModelList = new ArrayList<BallMenuModel>();

	/**
	 * Set to true only by loadConfig, when no channel is configured.
	 */
	public static boolean isDebug = false;
	/**
	 * Assigned only in getCommonParams(Activity); getKid and getUniqueKid read it, so they need
	 * that call first.
	 */
	private static SODeviceEntity mDeviceEntity;

	private static int mScreenType;

	public static String getAppID() {
		return mAppID;
	}

	public static void setAppID(String mAppID) {
		ParamUtil.mAppID = mAppID;
	}

	public static String getAppsecret() {
		return mAppsecret;
	}

	public static void setAppsecret(String mAppsecret) {
		ParamUtil.mAppsecret = mAppsecret;
	}

	public static String getWxAppID() {
		return mWxAppID;
	}

	public static void setWxAppID(String mWxAppID) {
		ParamUtil.mWxAppID = mWxAppID;
	}

	public static String getChannel() {
		return mChannel;
	}

	/**
	 * The field is updated even for an empty channel, while SPUtil.setChannel ignores empty
	 * values, so memory and preferences can then differ.
	 */
	public static void setChannel(Activity activity, String mChannel) {
		SPUtil.setChannel(activity, mChannel);
		ParamUtil.mChannel = mChannel;
	}

	public static String getOldName() {
		return mOldName;
	}

	public static void setOldName(String mOldName) {
		ParamUtil.mOldName = mOldName;
	}

	public static String getOldOpenid() {
		return mOldOpenid;
	}

	public static void setOldOpenid(String mOldOpenid) {
		ParamUtil.mOldOpenid = mOldOpenid;
	}

	public static UserModel getUserModel() {
		return mUserModel;
	}

	public static void setUserModel(UserModel mUserModel) {
		ParamUtil.mUserModel = mUserModel;
	}

	public static HashMap<String, String> getCommonParams() {
		return mCommonParams;
	}

	public static void setCommonParams(HashMap<String, String> mCommonParams) {
		ParamUtil.mCommonParams = mCommonParams;
	}

	public static ConfigModel getConfigModel() {
		return mConfigModel;
	}

	public static void setConfigModel(ConfigModel mConfigModel) {
		ParamUtil.mConfigModel = mConfigModel;
	}

	public static AnnouncementModel getAnnouncementModel() {
		return mAnnouncementModel;
	}

	public static void setAnnouncementModel(
			AnnouncementModel mAnnouncementModel) {
		ParamUtil.mAnnouncementModel = mAnnouncementModel;
	}

	public static String getNeedIdentity() {
		return mNeedIdentity;
	}

	public static void setNeedIdentity(String mNeedIdentity) {
		ParamUtil.mNeedIdentity = mNeedIdentity;
	}

	public static String getNeedBind() {
		return mNeedBind;
	}

	public static void setNeedBind(String mNeedBind) {
		ParamUtil.mNeedBind = mNeedBind;
	}

	public static List<UserModel> getUserModelList() {
		return mUserModelList;
	}

	/**
	 * Persists at once, overwriting both user-list files with the new list.
	 */
	public static void setUserModelList(Activity activity, List<UserModel> mUserModelList) {
		ParamUtil.mUserModelList = mUserModelList;
		persistUserList(activity);
	}

	public static List<BallMenuModel> getMenuModelList() {
		return mMenuModelList;
	}

	public static void setMenuModelList(List<BallMenuModel> mMenuModelList) {
		ParamUtil.mMenuModelList = mMenuModelList;
	}

	public static int getScreenType() {
		return mScreenType;
	}

	public static void setScreenType(int mScreenType) {
		ParamUtil.mScreenType = mScreenType;
	}

	/**
	 * 加载配置信息
	 */
	public static void loadConfig(Activity activity) {
		// Without a usable context nothing is loaded and all ids stay as they were.
		if (SOCommonUtil.hasContext(activity)) {
			try {
				ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
						activity.getPackageName(), PackageManager.GET_META_DATA);
				// A saved channel wins over the APK entry; the APK is scanned only when
				// preferences hold none.
				mChannel = getChannel(activity);
				if (TextUtils.isEmpty(mChannel)) {
					mChannel = getChannelFromApk(activity, "channel_");
				}
				if (TextUtils.isEmpty(mChannel)) {
					mChannel = "demo";
					isDebug = true;
					SOToastUtil.toastShow(activity, "此信息未配置[游戏渠道:mChannel]时提示，接入方请忽略");
				}
				// If the manifest has no meta-data block, info.metaData is null, this call throws,
				// and the catch below leaves the app id, secret and WeChat id unset.
				mAppID = info.metaData.getString("xp_appid");
				if (TextUtils.isEmpty(mAppID)) {
					SOToastUtil.toastShow(activity, "此信息未配置[游戏ID:xp_appid]时提示");
				}
				mAppsecret = info.metaData.getString("xp_appsecret");
				if (TextUtils.isEmpty(mAppsecret)) {
					SOToastUtil.toastShow(activity, "此信息未配置[游戏密钥:xp_appsecret]时提示");
				}
				mWxAppID = info.metaData.getString("xp_wx_appid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从APK的META-INF目录中获取渠道号
	 * 
	 * @param activity
	 * @param channelKey
	 * @return 渠道
	 */
	@SuppressLint("NewApi")
	public static String getChannelFromApk(Activity activity,
			String channelKey) {
		// Scans the APK's zip entries for the first name that starts with META-INF/ plus the key
		// and returns what follows; for key "channel_" the entry META-INF/channel_abc yields
		// "abc".
		ApplicationInfo appinfo = activity.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;// APK文件路径
		String ret = "";
		ZipFile zipFile = null;
		String key = "META-INF/" + channelKey;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			// A failed open or read is only logged; the finally block still closes the file.
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Strips the prefix from the matched entry name; when nothing matched, ret is still empty
		// and an empty string comes back.
		return ret.replace(key, "");
	}

	/**
	 * 获取公共参数
	 */
	public static HashMap<String, String> getCommonParams(Activity activity) {
		// Reads fresh device info on every call and stores it for getKid and getUniqueKid.
		mDeviceEntity = SODeviceUtils.acquireDeviceInfo(activity);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("manufacturer", mDeviceEntity.getManufacturer());// 厂商
		paramsMap.put("model", mDeviceEntity.getModel());// 型号
		paramsMap.put("serial", mDeviceEntity.getSerial());// 系统序列号
		paramsMap.put("mac_address", mDeviceEntity.getMacAddress());// mac地址
		paramsMap.put("imei", mDeviceEntity.getImei1());// IMEI号
		paramsMap.put("imei2", mDeviceEntity.getImei2());// IMEI号2
		paramsMap.put("network", mDeviceEntity.getNetwork());// 网络环境
		paramsMap.put("os_version", mDeviceEntity.getOSVersionCode());// 系统版本号
		paramsMap.put("os_version_name", mDeviceEntity.getOSVersionName());// 系统版本名
		paramsMap.put("screen", mDeviceEntity.getScreen());// 屏幕宽高
		paramsMap.put("android_id", mDeviceEntity.getAndroidID());// 安卓id
		paramsMap.put("phone", mDeviceEntity.getPhone());// 手机号

		// Must follow the assignment above, since getKid reads mDeviceEntity.
		paramsMap.put("kid", getKid(activity));// KID(系统生成的唯一标识)

		// Uses the cached channel, so unless loadConfig or a setter ran first this value may be
		// null.
		paramsMap.put("channel", mChannel);// 渠道标识
		paramsMap.put("sdk_version", "v1");// SDK版本名称
		paramsMap.put("sdk_code", "19");// SDK版本号
		paramsMap.put("app_version_code", mDeviceEntity.getVersionCode() + "");// app版本号
		paramsMap.put("app_version_name", mDeviceEntity.getVersionName());// app版本名称
		paramsMap.put("package_name", mDeviceEntity.getPackageName());// APP包名
		paramsMap.put("location", mDeviceEntity.getLocation());// 地理位置
		paramsMap.put("platform", getPlatform());// 终端平台

		mCommonParams = paramsMap;
		return paramsMap;
	}

	/**
	 * Pins the id in a file: the first call writes the device kid there, and later calls return
	 * the file's contents when non-empty, so the value stays fixed even if the device kid changes.
	 * On a write or read failure the device kid is returned.
	 */
	public static String getKid(Activity activity) {
		String kid = mDeviceEntity.getKid();
		String sdPath = SOFileUtil.obtainFilePath(activity,
				"sysgem", "android_id");
		if (!SOFileUtil.isFileExist(sdPath)) {
			try {
				SOFileUtil.writeFileSdcardFile(sdPath, kid, false);
			} catch (IOException e) {
				SOLogUtil.e("XiPuSDK_TAG", "kid写入错误", false);
			}
		} else {
			try {
				if (!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdPath))) {
					kid = SOFileUtil.readFileSdcardFile(sdPath);
				}
			} catch (IOException e) {
				SOLogUtil.e("XiPuSDK_TAG", "kid读取错误", false);
			}
		}
		return kid;
	}

	/**
	 * 
	 * 获取唯一标识符
	 * 
	 * @param activity
	 * @return
	 */
	public static String getUniqueKid(Activity activity) {
		// Checks the older sysgem file first, then the newer one; only when both are missing or
		// empty is the device kid taken and written, to the newer path only. Example: old file
		// empty and new file holding "k1" returns "k1".
		String kid = "";
		String sdPath = SOFileUtil.obtainFilePath(activity,
				"sysgem", "android_id");
		String sdNewPath = SOFileUtil.obtainFilePath(activity,
				"android/data/com.valtavo.msdk", "monkey");
		try {
			if (SOFileUtil.isFileExist(sdPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdPath))) {
				kid = SOFileUtil.readFileSdcardFile(sdPath);
			} else if (SOFileUtil.isFileExist(sdNewPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(sdNewPath))) {
				kid = SOFileUtil.readFileSdcardFile(sdNewPath);
			} 
			if (TextUtils.isEmpty(kid)) {
				kid = mDeviceEntity.getKid();
				SOFileUtil.writeFileSdcardFile(sdNewPath, kid, false);
			}
		} catch (IOException e) {
			// A read failure leaves kid empty; a write failure still returns the device kid
			// already assigned.
			SOLogUtil.e("XiPuSDK_TAG", "kid读写错误", false);
		}
		return kid;
	}

	/**
	 * 获取保存的渠道号
	 * 
	 * @param activity
	 * @return 渠道
	 */
	public static String getChannel(Activity activity) {
		if (!SOCommonUtil.hasContext(activity))
			return "";
		// Same preferences file and key that SPUtil.setChannel writes; this also overwrites
		// mChannel, with an empty string when nothing was saved.
		mChannel = activity.getSharedPreferences("kwd_info", Activity.MODE_PRIVATE)
				.getString("xp_channel", "");
		return mChannel;
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param activity
	 */
	public static void saveUserEntityList(Activity activity) {
		// Drops the first entry with the current user's openid, then appends the current user, so
		// that user is listed once and last. mUserModel and each openid compared must be non-null,
		// otherwise the comparison throws and nothing is saved.
		for (int i = 0; i < mUserModelList.size(); i++) {
			if (mUserModelList.get(i).getOpenid().equals(mUserModel.getOpenid())) {
				mUserModelList.remove(i);
				break;
			}
		}
		mUserModelList.add(mUserModel);
		persistUserList(activity);
	}

	/**
	 * Writes the same text to both user-list files: the "log_msg:[v1]" prefix followed by the
	 * encrypted JSON of mUserModelList. If the first write throws, the second is skipped.
	 */
	private static void persistUserList(Activity activity) {
		try {
			String path[] = { activity.getFilesDir()
					+ File.separator + "qq_acc.info",SOFileUtil.obtainFilePath(activity, "sysgem", "qq_acc.info") } ;
			for (int i = 0; i < path.length; i++) {
				SOFileUtil.writeFileSdcardFile(path[i], "log_msg:[v1]"
						+ SOFileUtil.encrypt(JSON.toJSONString(mUserModelList)), false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载历史登录的用户
	 * 
	 * @param activity
	 */
	public static void loadUserList(Activity activity) {
		if (SOCommonUtil.hasContext(activity)) {
			try {
				String usersInfo = "";
				String mainSpath = SOFileUtil.obtainFilePath(activity,
						"sysgem", "qq_acc.info");
				String mainOpath = activity.getFilesDir()
						+ File.separator + "qq_acc.info";
				// The external copy is preferred; when only one of the two files exists, its
				// non-empty content is copied to the other so both hold the same data.
				if (SOFileUtil.isFileExist(mainSpath)) {
					usersInfo = SOFileUtil.readFileSdcardFile(mainSpath);
					if (!SOFileUtil.isFileExist(mainOpath)
							&& !TextUtils.isEmpty(usersInfo)) {
						SOFileUtil.writeFileSdcardFile(mainOpath, usersInfo, false);
					}
				} else {
					if (SOFileUtil.isFileExist(mainOpath)) {
						usersInfo = SOFileUtil.readFileSdcardFile(mainOpath);
						if (!TextUtils.isEmpty(usersInfo)) {
							SOFileUtil.writeFileSdcardFile(mainSpath, usersInfo, false);
						}
					}
				}
				if(!TextUtils.isEmpty(usersInfo)){
					String version = "";
					// The version is the text between the first [ and ]: "log_msg:[v1]..." gives f
					// 9, l 11, version "v1" and a payload starting at 12. With no ], version stays
					// empty and the payload is taken right after "log_msg:".
					int f = usersInfo.indexOf("[")+1;
					int l = usersInfo.indexOf("]");
					if(l!=-1)
						version = usersInfo.substring(f,l);
					if (("v1".equals(version))
							|| "".equals(version)) {
						String result;
						if ("".equals(version)) {
							result = SOFileUtil.decrypt(usersInfo
									.substring("log_msg:".length()));
						} else {
							result = SOFileUtil.decrypt(usersInfo
									.substring(l+1));
						}
						mUserModelList = JSON.parseArray(
								result, UserModel.class);
						// A payload that parses to null becomes an empty list, so later code can
						// iterate it.
						if (mUserModelList == null)
							mUserModelList = new ArrayList<UserModel>();
					} else {
						// An unknown version deletes only the external file; the internal copy and
						// the in-memory list are left as they were.
						SOFileUtil.deleteFile(mainSpath);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param activity
	 * @param handler
	 * @Description: 初始化 配置表信息
	 */
	public static void obtainConfig(Activity activity,
			Handler handler) {
		// 获取配置表信息
		if (mConfigModel == null)
			NetworkUtil.obtainConfig(activity, handler);
	}

	/**
	 * 获取UserToken即accesstoken
	 * 
	 * @return
	 */
	public static String getAccesstoken() {
		// Empty string, not null, when no user is set.
		return mUserModel != null ? mUserModel.getAccesstoken() : "";
	}

	/**
	 * 终端类型
	 * 
	 * @return
	 */
	public static String getPlatform() {
		return "android";
	}

}
