/*
 * Pulls resultStatus out of the semicolon-separated result text; a null input leaves it unset.
 */
package com.valtavo.msdk.model;

/**
 * 支付宝结果："resultStatus={...};memo={...};result={...}"
 */
public class PayResult extends BaseModel {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				int start = part.indexOf("={") + 2;
				int end = part.lastIndexOf("}");
				// start > 1 means "={" was found, since indexOf gives -1 and -1 + 2 is 1;
				// "resultStatus={42}" yields 42.
				if (start > 1 && end >= start) {
					resultStatus = part.substring(start, end);
				}
			}
		}
	}

	public String getResultStatus() {
		return retString(resultStatus);
	}
}
