/*
 * Resolves resources by name at run time through Resources.getIdentifier in the calling app's own
 * package. There is one wrapper per resource type, plus two helpers that turn a colour or string
 * name straight into its value.
 */
package com.ixtano.util.common;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class SOCommonUtil {

	public static boolean hasContext(Context context) {
		return context != null;
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so callers of the id
	 * helpers must treat 0 as not found.
	 */
	private static int getRes(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getRes4Lay(Context context, String name) {
		return getRes(context, name, "layout");
	}

	public static int getRes4Id(Context context, String name) {
		return getRes(context, name, "id");
	}

	public static int getRes4Dra(Context context, String name) {
		return getRes(context, name, "drawable");
	}

	public static int getRes4Sty(Context context, String name) {
		return getRes(context, name, "style");
	}

	public static int getRes4Str(Context context, String name) {
		return getRes(context, name, "string");
	}

	/**
	 * 颜色值(可直接用于setTextColor)
	 */
	@SuppressWarnings("deprecation")
	public static int getRes4Col(Context context, String name) {
		// With an unknown name the id is 0 and getColor throws Resources.NotFoundException; S
		// fails the same way through getString.
		return context.getResources().getColor(getRes(context, name, "color"));
	}

	/**
	 * 字符串内容
	 */
	public static String S(Context context, String name) {
		return context.getString(getRes4Str(context, name));
	}
}
