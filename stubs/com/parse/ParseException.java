/*
 * Stands in for the Parse Android SDK class ParseException.
 */
package com.parse;

public class ParseException extends Exception {
	/** Any error without a Parse code of its own. */
	public static final int OTHER_CAUSE = -1;
	/** The server could not be reached. */
	public static final int CONNECTION_FAILED = 100;

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
