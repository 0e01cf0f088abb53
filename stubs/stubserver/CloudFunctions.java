// Stub backend, Parse cloud functions (POST /1/functions/<name>, answered as {"result": ..}): the
// conversation and message functions and get_user, with the params and answers the app's callers
// use (ConversationsSyncTask, FetchMessagesTask, MessagesActivity, FailedMessageClickListener,
// BlockConversationListener, MarkConversationReadTask, MutualFriendsLoadTask, ApiClient.findConversation).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches each cloud function by name to a handler that reads or changes the shared Store in
 * place and returns the value ParseApi wraps as the result. Every handler acts as the session's
 * user, and a conversation id that names no conversation of that user fails with code 141.
 */
final class CloudFunctions {
	private final Store store;

	CloudFunctions(Store store) {
		this.store = store;
	}

	JsonElement call(String name, JsonObject params, JsonObject caller) {
		String me = Store.str(caller, "objectId");
		switch (name) {
		case "get_conversations":
			return conversations(me);
		case "get_messages":
			return messages(conversation(params, "conversation_id", me), Store.millis(params.get("after_date")));
		case "send_conversation_message":
			return send(conversation(params, "conversation_id", me), me, Store.str(params, "message_body"));
		case "block_conversation":
			conversation(params, "objectId", me).addProperty("blockedBy", me);
			return new JsonPrimitive(true);
		case "user_read_conversation":
			Store.arr(conversation(params, "conversation_id", me), "unreadFor").remove(new JsonPrimitive(me));
			return new JsonPrimitive(true);
		case "get_user":
			return user(params, caller);
		case "find_conversation":
			return findConversation(params, me);
		default:
			throw new ParseApi.ParseError(141, "unknown cloud function " + name);
		}
	}

	private JsonObject conversation(JsonObject params, String key, String me) {
		JsonObject conversation = store.conversationOf(Store.str(params, key), me);
		if (conversation == null) throw new ParseApi.ParseError(141, "conversation not found");
		return conversation;
	}

	/**
	 * params: {conversationObjectId: date of its newest local message}; the answer lists every
	 * conversation of the caller (the app inserts or updates each), newest first, except those the
	 * caller blocked; one the other side blocked comes with "blocked": true.
	 */
	private JsonArray conversations(String me) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject conversation : store.conversations.values()) {
			if (Store.contains(Store.arr(conversation, "users"), me) && !me.equals(Store.str(conversation, "blockedBy"))) {
				mine.add(store.conversationMap(conversation, me));
			}
		}
		mine.sort((a, b) -> Store.str(b, "lastUpdated").compareTo(Store.str(a, "lastUpdated")));
		return Store.list(mine);
	}

	/** Messages of the conversation created after after_date (all without it), oldest first. */
	private JsonArray messages(JsonObject conversation, Long after) {
		JsonArray found = new JsonArray();
		for (JsonObject message : store.messages) {
			if (Store.str(message, "conversationId").equals(Store.str(conversation, "objectId"))
					&& (after == null || Store.millis(message.get("createdAt")) > after)) {
				found.add(message);
			}
		}
		return found;
	}

	private JsonObject send(JsonObject conversation, String me, String body) {
		if (Store.str(conversation, "blockedBy") != null) throw new ParseApi.ParseError(141, "conversation is blocked");
		if (body == null || body.trim().isEmpty()) throw new ParseApi.ParseError(141, "empty message");
		return store.addMessage(conversation, me, body);
	}

	/**
	 * params: user_id, and optionally location [lat, lng], match_distance, miles; the answer is the
	 * user as UserToRate (as POST /users lists it), distance from that location (else the caller's).
	 */
	private JsonObject user(JsonObject params, JsonObject caller) {
		JsonObject user = store.users.get(Store.str(params, "user_id"));
		if (user == null) throw new ParseApi.ParseError(141, "user not found");
		JsonArray location = Store.arr(params, "location");
		double[] from = location.size() == 2
				? new double[] {location.get(0).getAsDouble(), location.get(1).getAsDouble()}
				: Store.location(caller.get("location"));
		return store.userToRate(caller, user, from, Store.bool(params, "miles", false));
	}

	/**
	 * params {user_id}: when that user liked the caller, their conversation (made if missing) as
	 * conversationMap gives it; else {} (also when it is blocked).
	 */
	private JsonObject findConversation(JsonObject params, String me) {
		String other = Store.str(params, "user_id");
		if (other == null || !store.users.containsKey(other)) throw new ParseApi.ParseError(141, "user not found");
		JsonObject conversation = store.conversationBetween(me, other);
		if (!Store.hasPair(store.likes, other, me) || (conversation != null && Store.str(conversation, "blockedBy") != null)) {
			return new JsonObject();
		}
		return store.conversationMap(store.ensureConversation(me, other), me);
	}
}
