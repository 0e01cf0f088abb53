package com.caldazo.lio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver for new conversations that have been pushed via Parse
 *
 */
public class ConversationPushReceiver extends BroadcastReceiver {
	
	final HotOrNotFragment fragment;
	
	/**
	 * Init the receiver with a reference to the Hot Or Not fragment -- need this for UI updates
	 */
	public ConversationPushReceiver(HotOrNotFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(ConversationPushReceiver.class.getSimpleName(), "Received a Conversation push!");

		String action = intent.getAction();

		try {
			// An intent without extras throws here; that exception is not caught.
			String parseData = intent.getExtras().getString("com.parse.Data");
			JSONObject json = new JSONObject(parseData);
			// Other actions parse the payload but do nothing with it.
			if (action.equals("com.caldazo.lio.NEW_CONVERSATION")) {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type mapType = new ConversationMapTypeToken(this).getType();
				// The JSON text is turned into a string-keyed map through the type from
				// ConversationMapTypeToken.
				HashMap<String, Object> map = (HashMap<String, Object>) gson.fromJson(json.toString(), mapType);
				fragment.uploadRatings(map);
			}
		} catch (JSONException e) {
			// A payload that is not valid JSON is only logged, and no ratings are uploaded.
			e.printStackTrace();
		}

	}

}
