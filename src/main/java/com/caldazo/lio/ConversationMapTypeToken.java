/*
 * Captures HashMap<String, Object> as a Gson type so JSON parses into that map.
 */
package com.caldazo.lio;

import java.util.HashMap;

class ConversationMapTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, Object>> {
	final ConversationPushReceiver receiver;
	ConversationMapTypeToken(ConversationPushReceiver receiver) {
		this.receiver = receiver;
	}
}
