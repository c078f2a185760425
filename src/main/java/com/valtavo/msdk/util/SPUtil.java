/*
 * Reads and writes flags in the private "kwd_info" preferences file: the saved channel, activation
 * and first-launch flags, per-user bind-phone reminder times and role flags named by the caller.
 * One method writes text to a log file through SOFileUtil instead. Every method returns its
 * default or does nothing when SOCommonUtil.hasContext fails, and each write uses commit, which
 * blocks until the change is saved.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.file.SOFileUtil;

public class SPUtil {

	/**
	 * 游戏统计参数
	 * 
	 * @param context
	 * @param string
	 */
	public static void recordCpInfo(Context context, String string) {
		if (!SOCommonUtil.hasContext(context)) {
			return;
		}
		try {
			// Any failure is swallowed, so callers get no sign that nothing was written.
			SOFileUtil.writeFileSdcardFile(SOFileUtil.obtainFilePath(context,
					"sysgem", "log.info"), string, true);
		} catch (Exception e) {
		}
	}

	/**
	 * 检查激活状态
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean isActivate(Context context) {
		if (!SOCommonUtil.hasContext(context)) {
			return false;
		}
		// Check-and-set: the first call on a fresh preferences file marks the app activated and
		// returns false, and every later call returns true.
		boolean activate = context
				.getSharedPreferences("kwd_info", Activity.MODE_PRIVATE)
				.getBoolean("xp_activate", false);
		if (activate) {
			return true;
		}
		setActivate(context);
		return false;
	}

	/**
	 * 标识激活状态
	 * 
	 * @param context
	 */
	public static void setActivate(Context context) {
		if (!SOCommonUtil.hasContext(context)) {
			return;
		}
		SharedPreferences spActivate = context.getSharedPreferences("kwd_info",
				Activity.MODE_PRIVATE);
		Editor userEditor = spActivate.edit();
		userEditor.putBoolean("xp_activate", true);
		userEditor.commit();
	}

	/**
	 * 标记已不是首次加载游戏
	 * 
	 * @param context
	 */
	public static void setIsFirst(Context context) {
		if (SOCommonUtil.hasContext(context)) {
			SharedPreferences spActivate = context.getSharedPreferences(
					"kwd_info", Activity.MODE_PRIVATE);
			Editor editor = spActivate.edit();
			editor.putBoolean("xp_isfirst", false);
			editor.commit();
		}
	}

	/**
	 * 获取是否是首次加载游戏
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsFirst(Context context) {
		// True until setIsFirst has stored false, and also when there is no context.
		return SOCommonUtil.hasContext(context) ? context.getSharedPreferences(
				"kwd_info", Activity.MODE_PRIVATE).getBoolean("xp_isfirst",
				true) : true;
	}

	/**
	 * 获取用户不再提醒绑定手机的记录时间
	 * 
	 * @param context
	 * @param username
	 * @return
	 */
	public static Long getNotRemindBindPhone(Context context,
			String username) {
		Long userTime = 0L;
		if (!SOCommonUtil.hasContext(context)
				|| TextUtils.isEmpty(username)) {
			return userTime;
		}
		SharedPreferences spActivate = context.getSharedPreferences(
				"kwd_info", Activity.MODE_PRIVATE);
		// Keyed by the prefix joined directly to the username, so user "tom" uses
		// xp_notremind_bindphonetom; 0 means no time is recorded.
		userTime = spActivate.getLong("xp_notremind_bindphone" + username,
				0);
		return userTime;
	}

	/**
	 * 设置不再提醒绑定手机
	 * 
	 * @param context
	 * @param username
	 * @param remainingTime
	 */
	public static void setNotRemindBindPhone(Context context,
			String username, Long... remainingTime) {
		if (!SOCommonUtil.hasContext(context)
				|| TextUtils.isEmpty(username)) {
			return;
		}
		SharedPreferences spActivate = context.getSharedPreferences(
				"kwd_info", Activity.MODE_PRIVATE);
		Editor userEditor = spActivate.edit();
		// With no extra argument the current time in milliseconds is stored; otherwise only the
		// first value is used.
		userEditor.putLong("xp_notremind_bindphone" + username,
				remainingTime.length == 0 ? System.currentTimeMillis()
						: remainingTime[0]);
		userEditor.commit();
	}

	/**
	 * 移除不再提醒绑定手机
	 * 
	 * @param context
	 * @param username
	 */
	public static void removeNotRemindBindPhone(Context context,
			String username) {
		// Also returns early when no time is recorded, since there is nothing to remove.
		if (!SOCommonUtil.hasContext(context)
				|| TextUtils.isEmpty(username)
				|| getNotRemindBindPhone(context, username) == 0L) {
			return;
		}
		SharedPreferences spActivate = context.getSharedPreferences(
				"kwd_info", Activity.MODE_PRIVATE);
		Editor userEditor = spActivate.edit();
		userEditor.remove("xp_notremind_bindphone" + username);
		userEditor.commit();
	}

	/**
	 * 角色是否存在
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean isRoleExist(Context context, String key) {
		if (!SOCommonUtil.hasContext(context)) {
			return false;
		}
		SharedPreferences spActivate = context.getSharedPreferences("kwd_info",
				Activity.MODE_PRIVATE);
		// The caller's key is used as-is in the same file as the other flags, so it must not match
		// one of their keys.
		return spActivate.getBoolean(key, false);
	}

	/**
	 * 标记角色已存在
	 * 
	 * @param context
	 * @param key
	 */
	public static void setRoleExist(Context context, String key) {
		if (!SOCommonUtil.hasContext(context)) {
			return;
		}
		SharedPreferences spActivate = context.getSharedPreferences("kwd_info",
				Activity.MODE_PRIVATE);
		Editor editor = spActivate.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}

	/**
	 * 设置渠道号
	 */
	public static void setChannel(Context context, String channel) {
		// An empty channel is ignored, keeping any previously saved value.
		if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(channel))
			return;
		SharedPreferences spActivate = context.getSharedPreferences("kwd_info",
				Activity.MODE_PRIVATE);
		Editor userEditor = spActivate.edit();
		userEditor.putString("xp_channel", channel);
		userEditor.commit();
		return;
	}

}
