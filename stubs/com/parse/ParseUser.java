/*
 * Stands in for the Parse Android SDK class ParseUser: the signed-in user lives in
 * memory; its changed fields are saved to, and refreshed from, the stub backend.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ParseUser {
	/** Answer keys that are not user fields. */
	private static final List<String> META_KEYS = Arrays.asList("objectId", "createdAt", "updatedAt",
			"sessionToken", "facebookAccessToken", "isNew");

	private static ParseUser currentUser;

	private String objectId;
	private boolean isNew;
	private final HashMap<String, Object> fields = new HashMap<String, Object>();
	/** Keys changed since the last save. */
	private final HashSet<String> dirty = new HashSet<String>();
	/** Saves and refreshes of a user run one at a time, so a refresh answered during a save cannot undo it. */
	private final Object taskQueue = new Object();

	/**
	 * Private here, while the SDK's ParseUser has a public constructor for signing up a new user;
	 * in this stub a user only ever comes from logIn.
	 */
	private ParseUser() {
	}

	/** The signed-in user, or null. */
	public static synchronized ParseUser getCurrentUser() {
		return currentUser;
	}

	/** Forgets the current user and its session. */
	public static synchronized void logOut() {
		currentUser = null;
		ParseRest.sessionToken = null;
	}

	/**
	 * Makes the user of a login answer the current user. Signing in again as the same user updates
	 * the same object, so holders of it stay current.
	 */
	static synchronized ParseUser logIn(JSONObject answer) {
		String id = answer.optString("objectId", null);
		ParseUser user = currentUser != null && id != null && id.equals(currentUser.objectId) ? currentUser : new ParseUser();
		user.objectId = id;
		user.isNew = answer.optBoolean("isNew", false);
		user.setServerData(answer);
		ParseRest.sessionToken = answer.optString("sessionToken", null);
		currentUser = user;
		return user;
	}

	/** Takes the server's fields; keys changed locally and not yet saved keep their local values. */
	private synchronized void setServerData(JSONObject data) {
		HashMap<String, Object> unsaved = new HashMap<String, Object>();
		for (String key : dirty) {
			unsaved.put(key, fields.get(key));
		}
		fields.clear();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!META_KEYS.contains(key)) {
				fields.put(key, ParseRest.decode(data.opt(key)));
			}
		}
		fields.putAll(unsaved);
	}

	public String getObjectId() {
		return objectId;
	}

	/** True when the last login created this user. */
	public boolean isNew() {
		return isNew;
	}

	public synchronized Object get(String key) {
		return fields.get(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	public Date getDate(String key) {
		Object value = get(key);
		return value instanceof Date ? (Date) value : null;
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	/** The stored list itself. */
	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		Object value = get(key);
		return value instanceof List ? (List) value : null;
	}

	public ParseGeoPoint getParseGeoPoint(String key) {
		Object value = get(key);
		return value instanceof ParseGeoPoint ? (ParseGeoPoint) value : null;
	}

	public synchronized void put(String key, Object value) {
		fields.put(key, value);
		dirty.add(key);
	}

	/** Appends value to the list at key (a new list when there is none). */
	public synchronized void add(String key, Object value) {
		Object old = fields.get(key);
		ArrayList<Object> list = old instanceof List ? new ArrayList<Object>((List<?>) old) : new ArrayList<Object>();
		list.add(value);
		fields.put(key, list);
		dirty.add(key);
	}

	/** PUT /1/users/{objectId} with the changed fields, on the calling thread. */
	public void save() throws ParseException {
		save(ParseRest.sessionToken);
	}

	private void save(String session) throws ParseException {
		synchronized (taskQueue) {
			send(session);
		}
	}

	private void send(String session) throws ParseException {
		JSONObject body = new JSONObject();
		HashSet<String> sent;
		String id;
		synchronized (this) {
			for (String key : dirty) {
				ParseRest.put(body, key, ParseRest.encode(fields.get(key)));
			}
			sent = new HashSet<String>(dirty);
			dirty.clear();
			id = objectId;
		}
		if (sent.isEmpty()) {
			return;
		}
		try {
			if (id == null) {
				throw new ParseException(ParseException.OTHER_CAUSE, "The user has no objectId");
			}
			ParseRest.request("PUT", "users/" + id, body, session);
		} catch (ParseException e) {
			synchronized (this) {
				dirty.addAll(sent);
			}
			throw e;
		}
	}

	/** The callback gets null or the error on the main thread. */
	public void saveInBackground(final SaveCallback callback) {
		ParseRest.saveInBackground(this::save, callback);
	}

	/**
	 * Saves in the background, in the session it was called in (a logout right after
	 * it does not stop it); after a failure the fields stay changed and go with the next save.
	 */
	public void saveEventually() {
		final String session = ParseRest.sessionToken;
		// The SDK's saveEventually stores the pending save and retries it on its own once the
		// network is back. Here a failed save only keeps its keys in dirty, and they go out with
		// whichever save runs next.
		ParseRest.background(() -> {
			try {
				save(session);
			} catch (ParseException e) {
				// kept for the next save
			}
		});
	}

	/** GET /1/users/{objectId} on the calling thread. */
	public void refresh() throws ParseException {
		if (objectId == null) {
			throw new ParseException(ParseException.OTHER_CAUSE, "The user has no objectId");
		}
		synchronized (taskQueue) {
			setServerData(ParseRest.request("GET", "users/" + objectId, null));
		}
	}
}
