/*
 * Stands in for the Parse Android SDK class SaveCallback.
 */
package com.parse;

public abstract class SaveCallback {
	/** Null on success. */
	public abstract void done(ParseException e);
}
