/*
 * JSONObject with string reads that fall back to an empty string.
 */
package com.valtavo.msdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class XPJSONObject extends JSONObject {

	public XPJSONObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * 没有该键时为空串
	 */
	public String getStringDef(String key) {
		return optString(key, "");
	}

	/**
	 * 仅当flagKey的值等于value时返回key的值，否则为空串
	 */
	public String getCompareStringDef(String flagKey, String key, String value) {
		// With {"type":"1","url":"x"}, flag type and value "1" give x, while "2" gives ""; a null
		// value throws NullPointerException.
		return value.equals(getStringDef(flagKey)) ? getStringDef(key) : "";
	}
}
