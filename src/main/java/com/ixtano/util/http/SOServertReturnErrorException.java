/*
 * Checked, so callers of SOJsonMapper.fromJson must catch it or declare it.
 */
package com.ixtano.util.http;

/**
 * 服务器返回的code不为0，message为服务器的msg
 */
public class SOServertReturnErrorException extends Exception {

	public SOServertReturnErrorException(String msg) {
		super(msg);
	}
}
