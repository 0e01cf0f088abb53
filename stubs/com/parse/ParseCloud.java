/*
 * Stands in for the Parse Android SDK class ParseCloud: POST /1/functions/{name}.
 * Results come back as HashMap<String, Object> / ArrayList<Object> / String / Number / Boolean.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParseCloud {
	/** Runs on the calling thread. */
	public static Object callFunction(String name, Map<String, ?> params) throws ParseException {
		return call(name, body(params));
	}

	/** The callback gets the result or the error on the main thread. */
	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(final String name, Map<String, ?> params, final FunctionCallback<T> callback) {
		final JSONObject body = body(params);
		ParseRest.background(() -> {
			Object result = null;
			ParseException error = null;
			try {
				result = call(name, body);
			} catch (ParseException e) {
				error = e;
			}
			final Object value = result;
			final ParseException failure = error;
			ParseRest.onMain(() -> {
				if (callback != null) {
					callback.done((T) value, failure);
				}
			});
		});
	}

	private static JSONObject body(Map<String, ?> params) {
		return (JSONObject) ParseRest.encode(params != null ? params : new HashMap<String, Object>());
	}

	private static Object call(String name, JSONObject body) throws ParseException {
		return ParseRest.decode(ParseRest.request("POST", "functions/" + name, body).opt("result"));
	}
}
