/*
 * Stands in for the Parse Android SDK class FunctionCallback.
 */
package com.parse;

public abstract class FunctionCallback<T> {
	/** The result, or a non-null error. */
	public abstract void done(T result, ParseException e);
}
