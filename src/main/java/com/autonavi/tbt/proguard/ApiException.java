package com.autonavi.tbt.proguard;

/**
 * Error of the navigation SDK's requests, with an error code (23 is mapped to request state 3 by the tasks).
 */
public class ApiException extends Exception {
	/**
	 * Zero when built with the message-only constructor.
	 */
	private int errorCode;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
