package com.ixraren.cloudplay.mobileapi.response;

/**
 * Envelope of every cloud API reply: {"errorCode":int,"message":str,"result":T}. errorCode 0 is
 * success; -1 is the client-side network/parse failure.
 */
public class CBaseResponse<T> {
	private int errorCode;
	private String message;
	private T result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public boolean isOK() {
		return errorCode == 0;
	}

	public boolean isNetError() {
		return errorCode == -1;
	}
}
