/*
 * Broadcast notice with a settable title and url; the getters return the fields through retString,
 * which it inherits from BaseModel.
 */
package com.valtavo.msdk.model;

/**
 * 广播公告：title, url(可为空)
 */
public class NoticeEntity extends BaseModel {
	private String title;
	private String url;

	public String getTitle() {
		return retString(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return retString(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
