// Stand-in for com.facebook.FacebookRequestError (Facebook SDK 3): the error of a Graph request,
// from the Graph answer {"error":{"message","type","code"}} or from a failed connection.
package com.facebook;

public class FacebookRequestError {

	/**
	 * Only the message; the SDK's also holds code and type.
	 */
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
