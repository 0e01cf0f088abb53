// Part of the Facebook SDK 3 stand-in: the one implementation of GraphObject and GraphUser, over the
// JSONObject the Graph request read.
package com.facebook.model;

import org.json.JSONObject;

public class JsonGraphObject implements GraphUser {

	private final JSONObject json;

	public JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	@Override
	public Object getProperty(String propertyName) {
		Object value = json.opt(propertyName);
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
		// Throws ClassCastException for any interface but GraphUser or GraphObject, where the SDK
		// proxies any graph interface.
		return graphObjectClass.cast(this);
	}

	@Override
	public String getId() {
		return getString("id");
	}

	@Override
	public String getFirstName() {
		return getString("first_name");
	}

	@Override
	public String getBirthday() {
		return getString("birthday");
	}

	private String getString(String propertyName) {
		Object value = getProperty(propertyName);
		return value != null ? value.toString() : null;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
