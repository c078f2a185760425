/*
 * Upgrade notice fixed at construction with a title, a description and a download URL, all read
 * back through retString from BaseModel.
 */
package com.valtavo.msdk.model;

public class UpgradeModel extends BaseModel {
	private String title;
	private String description;
	private String downloadUrl;

	public UpgradeModel(String title, String description, String downloadUrl) {
		this.title = title;
		this.description = description;
		this.downloadUrl = downloadUrl;
	}

	public String getTitle() {
		return retString(title);
	}

	public String getDescription() {
		return retString(description);
	}

	public String getDownloadUrl() {
		return retString(downloadUrl);
	}
}
