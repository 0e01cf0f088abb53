/*
 * Stands in for the Parse Android SDK class ParseUser (ProGuard name eb): the signed-in user lives in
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

public class eb {
	/** Answer keys that are not user fields. */
	private static final List<String> META_KEYS = Arrays.asList("objectId", "createdAt", "updatedAt",
			"sessionToken", "facebookAccessToken", "isNew");

	private static eb currentUser;

	private String objectId;
	private boolean isNew;
	private final HashMap<String, Object> fields = new HashMap<String, Object>();
	/** Keys changed since the last save. */
	private final HashSet<String> dirty = new HashSet<String>();
	/** Saves and refreshes of a user run one at a time, so a refresh answered during a save cannot undo it. */
	private final Object taskQueue = new Object();

	private eb() {
	}

	/** getCurrentUser: the signed-in user, or null. */
	public static synchronized eb h() {
		return currentUser;
	}

	/** logOut: forgets the current user and its session. */
	public static synchronized void j() {
		currentUser = null;
		ParseRest.sessionToken = null;
	}

	/**
	 * Makes the user of a login answer the current user. Signing in again as the same user updates
	 * the same object, so holders of it stay current.
	 */
	static synchronized eb logIn(JSONObject answer) {
		String id = answer.optString("objectId", null);
		eb user = currentUser != null && id != null && id.equals(currentUser.objectId) ? currentUser : new eb();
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

	/** getObjectId */
	public String t() {
		return objectId;
	}

	/** isNew: true when the last login created this user. */
	public boolean E() {
		return isNew;
	}

	/** get */
	public synchronized Object q(String key) {
		return fields.get(key);
	}

	/** getString */
	public String i(String key) {
		Object value = q(key);
		return value instanceof String ? (String) value : null;
	}

	/** getDate */
	public Date o(String key) {
		Object value = q(key);
		return value instanceof Date ? (Date) value : null;
	}

	/** getInt */
	public int l(String key) {
		Object value = q(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** getBoolean */
	public boolean n(String key) {
		Object value = q(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	/** getList: the stored list itself. */
	@SuppressWarnings("rawtypes")
	public List k(String key) {
		Object value = q(key);
		return value instanceof List ? (List) value : null;
	}

	/** getParseGeoPoint */
	public cd p(String key) {
		Object value = q(key);
		return value instanceof cd ? (cd) value : null;
	}

	/** put */
	public synchronized void a(String key, Object value) {
		fields.put(key, value);
		dirty.add(key);
	}

	/** add: appends value to the list at key (a new list when there is none). */
	public synchronized void b(String key, Object value) {
		Object old = fields.get(key);
		ArrayList<Object> list = old instanceof List ? new ArrayList<Object>((List<?>) old) : new ArrayList<Object>();
		list.add(value);
		fields.put(key, list);
		dirty.add(key);
	}

	/** save: PUT /1/users/{objectId} with the changed fields, on the calling thread. */
	public void x() throws bg {
		save(ParseRest.sessionToken);
	}

	private void save(String session) throws bg {
		synchronized (taskQueue) {
			send(session);
		}
	}

	private void send(String session) throws bg {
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
				throw new bg(bg.OTHER_CAUSE, "The user has no objectId");
			}
			ParseRest.request("PUT", "users/" + id, body, session);
		} catch (bg e) {
			synchronized (this) {
				dirty.addAll(sent);
			}
			throw e;
		}
	}

	/** saveInBackground: the callback gets null or the error on the main thread. */
	public void b(final gv callback) {
		ParseRest.saveInBackground(this::x, callback);
	}

	/**
	 * saveEventually: saves in the background, in the session it was called in (a logout right after
	 * it does not stop it); after a failure the fields stay changed and go with the next save.
	 */
	public void z() {
		final String session = ParseRest.sessionToken;
		ParseRest.background(() -> {
			try {
				save(session);
			} catch (bg e) {
				// kept for the next save
			}
		});
	}

	/** refresh: GET /1/users/{objectId} on the calling thread. */
	public void p() throws bg {
		if (objectId == null) {
			throw new bg(bg.OTHER_CAUSE, "The user has no objectId");
		}
		synchronized (taskQueue) {
			setServerData(ParseRest.request("GET", "users/" + objectId, null));
		}
	}
}
