/*
 * Groups the callback contract that SOHttpConnection reports to and the exception it builds for
 * responses other than 200.
 */
package com.ixtano.util.http;

public interface SOCallBack {

	/**
	 * 回调都在主线程：成功(HTTP 200)、状态码错误、网络错误，最后总是onFinished
	 */
	interface SOCommonCallBack<T> {
		void onSuccess(T result);

		/**
		 * isOnCallback is true when the error is a RuntimeException thrown by this callback's own
		 * onSuccess or onCodeError.
		 */
		void onHttpError(Throwable ex, boolean isOnCallback);

		void onCodeError(CodeErrorException cex);

		void onFinished();
	}

	class CodeErrorException extends Exception {

		/**
		 * The message joins status and body, for example "HTTP 500: " followed by the response
		 * text.
		 */
		public CodeErrorException(int code, String result) {
			super("HTTP " + code + ": " + result);
		}
	}
}
