/*
 * Stands in for the Parse Android SDK class ParseCloud (ProGuard name an): POST /1/functions/{name}.
 * Results come back as HashMap<String, Object> / ArrayList<Object> / String / Number / Boolean.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class an {
	/** callFunction: runs on the calling thread. */
	public static Object a(String name, Map<String, ?> params) throws bg {
		return call(name, body(params));
	}

	/** callFunctionInBackground: the callback gets the result or the error on the main thread. */
	@SuppressWarnings("unchecked")
	public static <T> void a(final String name, Map<String, ?> params, final g<T> callback) {
		final JSONObject body = body(params);
		ParseRest.background(() -> {
			Object result = null;
			bg error = null;
			try {
				result = call(name, body);
			} catch (bg e) {
				error = e;
			}
			final Object value = result;
			final bg failure = error;
			ParseRest.onMain(() -> {
				if (callback != null) {
					callback.a((T) value, failure);
				}
			});
		});
	}

	private static JSONObject body(Map<String, ?> params) {
		return (JSONObject) ParseRest.encode(params != null ? params : new HashMap<String, Object>());
	}

	private static Object call(String name, JSONObject body) throws bg {
		return ParseRest.decode(ParseRest.request("POST", "functions/" + name, body).opt("result"));
	}
}
