/*
 * Stands in for the Parse Android SDK class FunctionCallback (ProGuard name g).
 */
package com.parse;

public abstract class g<T> {
	/** done: the result, or a non-null error. */
	public abstract void a(T result, bg e);
}
