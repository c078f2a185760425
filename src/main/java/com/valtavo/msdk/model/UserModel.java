/*
 * Account record holding the login token, sign, timestamp, credentials and phone. Each field has a
 * getter and setter pair, which is how bean-style JSON mappers such as fastjson read and fill it.
 * String getters go through retString from BaseModel; newUser is a plain boolean that defaults to
 * false.
 */
package com.valtavo.msdk.model;

/**
 * 用户信息，fastjson读写(保存的账号列表)
 */
public class UserModel extends BaseModel {
	private String openid;
	private String accesstoken;
	private String sign;
	private String times;
	private String username;
	private String password;
	private String phone;
	private boolean newUser;

	public String getOpenid() {
		return retString(openid);
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccesstoken() {
		return retString(accesstoken);
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getSign() {
		return retString(sign);
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimes() {
		return retString(times);
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getUsername() {
		return retString(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return retString(password);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return retString(phone);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Mapped as the property newUser, because an is-getter on a boolean names the property without
	 * the prefix.
	 */
	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}
}
