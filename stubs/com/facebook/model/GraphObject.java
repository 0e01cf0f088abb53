// Stand-in for com.facebook.model.GraphObject (Facebook SDK 3): a Graph answer's JSON object.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Lacks the SDK's setProperty, removeProperty and asMap.
 */
public interface GraphObject {

	/**
	 * @return the org.json value (JSONObject, JSONArray, String, Number, Boolean), or null when the
	 *         key is missing or JSON null
	 */
	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();

	/**
	 * The same object seen as another graph type (e.g. GraphUser).
	 */
	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
