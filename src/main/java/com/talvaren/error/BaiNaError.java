/*
 * Unchecked exception carrying an integer code and a message, handed to listener error callbacks;
 * the no-argument form leaves code 0 and message null.
 */
package com.talvaren.error;

public class BaiNaError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 错误编码
	 */
	private int mErrorCode;
	/**
	 * 错误信息
	 */
	private String mErrorMessage;

	public BaiNaError() {
	}

	public BaiNaError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}

}
