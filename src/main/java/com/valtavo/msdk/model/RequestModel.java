/*
 * Queued request holding url, params, tag and a timestamp; only count can change after
 * construction, through setCount.
 */
package com.valtavo.msdk.model;

import java.util.HashMap;

/**
 * 后台线程待发送的请求；times为创建时间，count为已发送次数
 */
public class RequestModel extends BaseModel {
	private String url;
	private HashMap<String, String> params;
	private String tag;
	private long times;
	private int count;

	public RequestModel(String url, HashMap<String, String> params, String tag, long times, int count) {
		this.url = url;
		this.params = params;
		this.tag = tag;
		this.times = times;
		this.count = count;
	}

	public String getUrl() {
		return retString(url);
	}

	/**
	 * Returns the stored map itself, so changes the caller makes also reach this model.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	public String getTag() {
		return retString(tag);
	}

	public long getTimes() {
		return times;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
