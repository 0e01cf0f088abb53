/*
 * Stands in for the Parse Android SDK class ParseQuery: only the count of matching objects.
 */
package com.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ParseQuery<T> {
	private final String className;
	private final JSONObject where = new JSONObject();
	/** The last count countInBackground received. */
	public int count;

	public ParseQuery(String className) {
		this.className = className;
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		ParseRest.put(where, key, ParseRest.encode(value));
		return this;
	}

	public ParseQuery<T> whereNotEqualTo(String key, Object value) {
		return condition(key, "$ne", value);
	}

	public ParseQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
		return condition(key, "$gte", value);
	}

	public ParseQuery<T> whereLessThanOrEqualTo(String key, Object value) {
		return condition(key, "$lte", value);
	}

	public ParseQuery<T> whereWithinKilometers(String key, ParseGeoPoint point, double maxDistance) {
		condition(key, "$nearSphere", point);
		return condition(key, "$maxDistanceInKilometers", maxDistance);
	}

	private ParseQuery<T> condition(String key, String operator, Object value) {
		JSONObject conditions = where.optJSONObject(key);
		if (conditions == null || conditions.has("__type")) {
			conditions = new JSONObject();
			ParseRest.put(where, key, conditions);
		}
		ParseRest.put(conditions, operator, ParseRest.encode(value));
		return this;
	}

	/**
	 * GET /1/classes/{className}?where=..&count=1&limit=0; the count goes to the
	 * field count, and the callback gets null or the error on the main thread.
	 */
	public void countInBackground(final SaveCallback callback) {
		// Takes a SaveCallback and leaves the count in the count field, where the Parse SDK passes
		// it to a CountCallback.
		final String path;
		try {
			path = "classes/" + className + "?where=" + URLEncoder.encode(where.toString(), "UTF-8")
					+ "&count=1&limit=0";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		ParseRest.background(() -> {
			ParseException error = null;
			try {
				count = ParseRest.request("GET", path, null).optInt("count", 0);
			} catch (ParseException e) {
				error = e;
			}
			final ParseException failure = error;
			ParseRest.onMain(() -> {
				if (callback != null) {
					callback.done(failure);
				}
			});
		});
	}
}
