/*
 * Unwraps the server's code/msg/data envelope and throws when code is not zero.
 */
package com.ixtano.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class SOJsonMapper {

	/**
	 * 解析 {"code", "msg", "data"}，返回 {msg, data(JSON文本), code}
	 * 
	 * @throws SOServertReturnErrorException code不为0
	 */
	public static String[] fromJson(String json) throws JSONException, SOServertReturnErrorException {
		JSONObject object = new JSONObject(json);
		// getInt throws JSONException when code is missing or is not a number.
		int code = object.getInt("code");
		String msg = object.optString("msg", "");
		if (code != 0) {
			throw new SOServertReturnErrorException(msg);
		}
		Object data = object.opt("data");
		// data that is absent or JSON null becomes ""; an object such as {"a":1} is returned as
		// its JSON text.
		return new String[] { msg, data == null || data == JSONObject.NULL ? "" : data.toString(),
				String.valueOf(code) };
	}
}
