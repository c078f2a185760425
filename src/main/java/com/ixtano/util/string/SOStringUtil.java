/*
 * Generates random account credentials and lowercase hex MD5 digests.
 */
package com.ixtano.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SOStringUtil {
	/**
	 * 32 characters: lowercase letters without l and o, and the digits 2 to 9.
	 */
	private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 随机账号和密码：{前缀+7位数字, 8位字母数字}
	 */
	public static String[] creatRandomAccount(String prefix) {
		// A null prefix counts as empty; the prefix "xp" gives a 9-character account.
		StringBuilder account = new StringBuilder(prefix == null ? "" : prefix);
		for (int i = 0; i < 7; i++) {
			account.append(RANDOM.nextInt(10));
		}
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			password.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return new String[] { account.toString(), password.toString() };
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String Md5(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff lifts the signed byte into 0..255 and %02x pads it to two digits, so
				// every digest is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must offer MD5, so this only rethrows the checked exception as
			// an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
