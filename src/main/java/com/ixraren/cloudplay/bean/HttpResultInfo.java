package com.ixraren.cloudplay.bean;

/**
 * Outcome of a cloud call made by util.HttpUtil: the server's error code (0 is success) and its
 * message.
 */
public class HttpResultInfo {
	private int errorCode;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
