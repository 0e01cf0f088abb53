/*
 * Stands in for the Parse Android SDK class ParseInstallation: the device's one
 * installation, created on the stub backend at its first save.
 */
package com.parse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ParseInstallation {
	private static ParseInstallation current;

	private String objectId;
	private final HashMap<String, Object> fields = new HashMap<String, Object>();
	/** Keys put or removed since the last save. */
	private final HashSet<String> dirty = new HashSet<String>();
	/** One save at a time, so a save after the first one knows the objectId. */
	private final Object saveLock = new Object();

	private ParseInstallation() {
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		// Lives only in memory, so each process start makes a new installation and installationId,
		// where the Parse SDK keeps one on disk.
		if (current == null) {
			current = new ParseInstallation();
			current.put("deviceType", "android");
			current.put("installationId", UUID.randomUUID().toString());
		}
		return current;
	}

	public synchronized void put(String key, Object value) {
		fields.put(key, value);
		dirty.add(key);
	}

	public synchronized void remove(String key) {
		fields.remove(key);
		dirty.add(key);
	}

	/**
	 * In the background, POST /1/installations (all fields) the first time, then
	 * PUT /1/installations/{objectId} with the changed fields ({"__op":"Delete"} for removed ones).
	 * After a failure the keys stay changed and go with the next save.
	 */
	public void saveEventually() {
		ParseRest.background(() -> {
			try {
				save();
			} catch (ParseException e) {
				// kept for the next save
			}
		});
	}

	private void save() throws ParseException {
		synchronized (saveLock) {
			JSONObject body = new JSONObject();
			HashSet<String> sent;
			boolean create;
			synchronized (this) {
				create = objectId == null;
				if (create) {
					for (Map.Entry<String, Object> entry : fields.entrySet()) {
						ParseRest.put(body, entry.getKey(), ParseRest.encode(entry.getValue()));
					}
				} else {
					for (String key : dirty) {
						if (fields.containsKey(key)) {
							ParseRest.put(body, key, ParseRest.encode(fields.get(key)));
						} else {
							JSONObject delete = new JSONObject();
							ParseRest.put(delete, "__op", "Delete");
							ParseRest.put(body, key, delete);
						}
					}
				}
				sent = new HashSet<String>(dirty);
				dirty.clear();
			}
			if (!create && sent.isEmpty()) {
				return;
			}
			try {
				if (create) {
					JSONObject answer = ParseRest.request("POST", "installations", body);
					synchronized (this) {
						objectId = answer.optString("objectId", null);
					}
				} else {
					ParseRest.request("PUT", "installations/" + objectId, body);
				}
			} catch (ParseException e) {
				synchronized (this) {
					dirty.addAll(sent);
				}
				throw e;
			}
		}
	}
}
