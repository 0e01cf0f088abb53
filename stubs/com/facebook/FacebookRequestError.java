// Stand-in for com.facebook.FacebookRequestError (Facebook SDK 3): the error of a Graph request,
// from the Graph answer {"error":{"message","type","code"}} (code 190 = session expired) or from a
// failed connection (code -1).
package com.facebook;

public class FacebookRequestError {

	private final int requestStatusCode;
	private final int errorCode;
	private final String errorType;
	private final String errorMessage;

	FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
		this.requestStatusCode = requestStatusCode;
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the HTTP status of the answer, or -1 when no answer came
	 */
	public int getRequestStatusCode() {
		return requestStatusCode;
	}

	/**
	 * @return the Graph error code, or -1 when the answer carried none
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError{status=" + requestStatusCode + ", code=" + errorCode + ", type="
				+ errorType + ", message=" + errorMessage + "}";
	}
}
