/*
 * Stands in for the Parse Android SDK class LogInCallback (ProGuard name u).
 */
package com.parse;

public abstract class u {
	/** done: the signed-in user, or null and the error. */
	public abstract void a(eb user, bg e);
}
