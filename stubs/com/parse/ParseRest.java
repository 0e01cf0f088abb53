/*
 * Stands in for the Parse Android SDK's internal REST command, JSON coding and task classes: the small
 * client of the stub backend (https://api.parse.com/1/...) that the other com.parse stand-ins share.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ParseRest {
	static final String BASE_URL = "https://api.parse.com/1/";

	static volatile String applicationId;
	static volatile String clientKey;
	/** The signed-in user's session token (from the login answer), sent with every call. */
	static volatile String sessionToken;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "parse-stand-in");
		thread.setDaemon(true);
		return thread;
	});

	private ParseRest() {
	}

	/** Runs work off the main thread. */
	static void background(Runnable work) {
		EXECUTOR.execute(work);
	}

	/** A save that may fail. */
	interface Save {
		void run() throws com.parse.ParseException;
	}

	/** The callback gets null or the error on the main thread. */
	static void saveInBackground(final Save save, final SaveCallback callback) {
		background(() -> {
			com.parse.ParseException error = null;
			try {
				save.run();
			} catch (com.parse.ParseException e) {
				error = e;
			}
			final com.parse.ParseException failure = error;
			onMain(() -> {
				if (callback != null) {
					callback.done(failure);
				}
			});
		});
	}

	/** Runs a callback on the main looper. */
	static void onMain(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/** A JSON call: body may be null (GET). */
	static JSONObject request(String method, String path, JSONObject body) throws com.parse.ParseException {
		return request(method, path, body, sessionToken);
	}

	/** A JSON call in the given session (saveEventually keeps the session it was called in). */
	static JSONObject request(String method, String path, JSONObject body, String session) throws com.parse.ParseException {
		byte[] bytes = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
		return send(method, path, bytes, "application/json; charset=utf-8", session);
	}

	static JSONObject send(String method, String path, byte[] body, String contentType) throws com.parse.ParseException {
		return send(method, path, body, contentType, sessionToken);
	}

	/**
	 * Sends one request and answers the JSON object the server returned. An I/O failure is a
	 * ParseException with code 100; an HTTP error carries the answer's {"code", "error"} (code -1 when
	 * the answer has none).
	 */
	static JSONObject send(String method, String path, byte[] body, String contentType, String session) throws com.parse.ParseException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (applicationId != null) {
				connection.setRequestProperty("X-Parse-Application-Id", applicationId);
			}
			if (clientKey != null) {
				connection.setRequestProperty("X-Parse-Client-Key", clientKey);
			}
			if (session != null) {
				connection.setRequestProperty("X-Parse-Session-Token", session);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = in == null ? "" : readAll(in);
			JSONObject answer = null;
			try {
				answer = new JSONObject(text);
			} catch (JSONException e) {
				// not JSON: handled below
			}
			if (status >= 400) {
				int code = answer != null ? answer.optInt("code", com.parse.ParseException.OTHER_CAUSE) : com.parse.ParseException.OTHER_CAUSE;
				String message = answer != null ? answer.optString("error", "HTTP " + status) : "HTTP " + status;
				throw new com.parse.ParseException(code, message);
			}
			if (answer == null) {
				throw new com.parse.ParseException(com.parse.ParseException.OTHER_CAUSE, "Not a JSON object from " + method + " " + path);
			}
			return answer;
		} catch (IOException e) {
			throw new com.parse.ParseException(com.parse.ParseException.CONNECTION_FAILED, "i/o failure: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException("Cannot encode " + key + ": " + value, e);
		}
	}

	/** yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in GMT. */
	static String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	/** Parses formatDate's text (milliseconds optional); null when it does not match. */
	static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** A value as Parse sends it: Date, GeoPoint and File as {"__type": ...}, maps and lists as JSON. */
	static Object encode(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof Date) {
			JSONObject json = new JSONObject();
			put(json, "__type", "Date");
			put(json, "iso", formatDate((Date) value));
			return json;
		}
		if (value instanceof ParseGeoPoint) {
			JSONObject json = new JSONObject();
			put(json, "__type", "GeoPoint");
			put(json, "latitude", ((ParseGeoPoint) value).getLatitude());
			put(json, "longitude", ((ParseGeoPoint) value).getLongitude());
			return json;
		}
		if (value instanceof ParseFile) {
			JSONObject json = new JSONObject();
			put(json, "__type", "File");
			put(json, "name", ((ParseFile) value).name());
			put(json, "url", ((ParseFile) value).getUrl());
			return json;
		}
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				put(json, String.valueOf(entry.getKey()), encode(entry.getValue()));
			}
			return json;
		}
		if (value instanceof Collection) {
			JSONArray json = new JSONArray();
			for (Object element : (Collection<?>) value) {
				json.put(encode(element));
			}
			return json;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		// Unknown types become their text here; the Parse SDK's encoder throws
		// IllegalArgumentException for them.
		return String.valueOf(value);
	}

	/**
	 * The reverse of encode: {"__type"} objects back to Date, ParseGeoPoint and ParseFile, other
	 * objects to HashMap<String, Object>, arrays to ArrayList<Object>, JSON null to null.
	 */
	static Object decode(Object json) {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(decode(array.opt(i)));
			}
			return list;
		}
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			String type = object.optString("__type", null);
			if ("Date".equals(type)) {
				return parseDate(object.optString("iso", null));
			}
			if ("GeoPoint".equals(type)) {
				return new ParseGeoPoint(object.optDouble("latitude"), object.optDouble("longitude"));
			}
			if ("File".equals(type)) {
				return new ParseFile(object.optString("name", null), object.optString("url", null));
			}
			// Pointer, Bytes and Relation objects stay plain maps here, where the Parse SDK turns
			// them into ParseObject, byte[] and ParseRelation.
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, decode(object.opt(key)));
			}
			return map;
		}
		return json;
	}
}
