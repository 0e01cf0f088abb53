/*
 * Stands in for the Parse Android SDK class SaveCallback (ProGuard name gv).
 */
package com.parse;

public abstract class gv {
	/** done: null on success. */
	public abstract void a(bg e);
}
