/*
 * Stands in for the Parse Android SDK class LogInCallback.
 */
package com.parse;

public abstract class LogInCallback {
	/** The signed-in user, or null and the error. */
	public abstract void done(ParseUser user, ParseException e);
}
