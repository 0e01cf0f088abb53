// Stub backend state: everything the servers it stands in for would keep (Facebook accounts, Parse
// users, likes, passes, views, conversations, messages, installations, files), loaded from the data
// file and changed by the requests. Callers hold the StubBackend lock.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Loads the data file into JSON trees and into maps keyed by objectId, filling in missing
 * conversation fields. It gives the other classes helpers for Parse encodings, derived tokens,
 * user matching, like and pass pairs, conversations and messages, all of which they change in
 * place. toJson writes the whole state back out.
 */
final class Store {
	static final double KM_PER_MILE = 1.609344;

	final String signIn;
	final JsonObject facebook;
	final JsonObject places;
	final Map<String, JsonObject> users = new LinkedHashMap<>();
	final JsonArray likes;
	final JsonArray passes;
	final JsonArray views;
	final Map<String, JsonObject> conversations = new LinkedHashMap<>();
	final List<JsonObject> messages = new ArrayList<>();
	final Map<String, JsonObject> installations = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Random random = new Random();
	private long lastTime;

	Store(String dataJson) {
		JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
		signIn = str(data, "signIn");
		facebook = obj(data, "facebook");
		places = obj(data, "places");
		likes = arr(data, "likes");
		passes = arr(data, "passes");
		views = arr(data, "views");
		for (JsonElement user : arr(data, "users")) {
			users.put(str(user.getAsJsonObject(), "objectId"), user.getAsJsonObject());
		}
		for (JsonElement element : arr(data, "conversations")) {
			JsonObject conversation = element.getAsJsonObject();
			if (!conversation.has("matchedOn")) conversation.addProperty("matchedOn", iso(now()));
			if (!conversation.has("lastUpdated")) conversation.add("lastUpdated", conversation.get("matchedOn"));
			if (!conversation.has("unreadFor")) conversation.add("unreadFor", new JsonArray());
			conversations.put(str(conversation, "objectId"), conversation);
		}
		for (JsonElement message : arr(data, "messages")) {
			messages.add(message.getAsJsonObject());
		}
	}

	/** The whole state as JSON text (file contents are listed by name only). */
	String toJson() {
		JsonObject state = new JsonObject();
		state.addProperty("signIn", signIn);
		state.add("facebook", facebook);
		state.add("users", list(users.values()));
		state.add("likes", likes);
		state.add("passes", passes);
		state.add("views", views);
		state.add("conversations", list(conversations.values()));
		state.add("messages", list(messages));
		state.add("installations", list(installations.values()));
		JsonArray fileNames = new JsonArray();
		for (String name : files.keySet()) fileNames.add(name);
		state.add("files", fileNames);
		state.add("places", places);
		return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create().toJson(state);
	}

	// ---- JSON and dates

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean bool(JsonObject o, String key, boolean otherwise) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? otherwise : e.getAsBoolean();
	}

	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonArray list(Iterable<JsonObject> objects) {
		JsonArray array = new JsonArray();
		for (JsonObject o : objects) array.add(o);
		return array;
	}

	static boolean contains(JsonArray array, String value) {
		for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
		return false;
	}

	private static SimpleDateFormat isoFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	static String iso(long millis) {
		return isoFormat().format(millis);
	}

	/** Millis of ISO text or of a Parse Date {"__type":"Date","iso":..}; null when absent or unreadable. */
	static Long millis(JsonElement e) {
		if (e == null || e.isJsonNull()) return null;
		String text = e.isJsonObject() ? str(e.getAsJsonObject(), "iso") : e.getAsString();
		try {
			return text == null ? null : isoFormat().parse(text).getTime();
		} catch (ParseException ex) {
			return null;
		}
	}

	static JsonObject parseDate(long millis) {
		JsonObject date = new JsonObject();
		date.addProperty("__type", "Date");
		date.addProperty("iso", iso(millis));
		return date;
	}

	static JsonObject geoPoint(double latitude, double longitude) {
		JsonObject point = new JsonObject();
		point.addProperty("__type", "GeoPoint");
		point.addProperty("latitude", latitude);
		point.addProperty("longitude", longitude);
		return point;
	}

	/** Server time; strictly increasing, so no two messages share a createdAt. */
	long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	String newId() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 10; i++) id.append(chars.charAt(random.nextInt(chars.length())));
		return id.toString();
	}

	// ---- identities: session "session-<userId>" (Parse), access token "token-<facebookId>" (Facebook)

	static String sessionToken(JsonObject user) {
		return "session-" + str(user, "objectId");
	}

	static String accessToken(String facebookId) {
		return "token-" + facebookId;
	}

	JsonObject userBySession(String token) {
		// A session is read back from the token text itself rather than looked up among issued
		// sessions, as Parse does: the eight characters of "session-" are cut off and the rest is
		// taken as the objectId.
		return token != null && token.startsWith("session-") ? users.get(token.substring(8)) : null;
	}

	String facebookIdByToken(String token) {
		String id = token != null && token.startsWith("token-") ? token.substring(6) : null;
		return id != null && facebook.has(id) ? id : null;
	}

	JsonObject userByFacebookId(String facebookId) {
		for (JsonObject user : users.values()) {
			if (facebookId != null && facebookId.equals(facebookId(user))) return user;
		}
		return null;
	}

	/** facebookId, or the id the login linked (authData.facebook.id). */
	static String facebookId(JsonObject user) {
		String id = str(user, "facebookId");
		return id != null ? id : str(obj(obj(user, "authData"), "facebook"), "id");
	}

	// ---- users

	/** Whole years since birthDate in the server's time zone (as the app counts them), -1 unknown. */
	static int age(JsonObject user) {
		Long born = millis(user.get("birthDate"));
		if (born == null) return -1;
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(born);
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int monthDiff = today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (monthDiff < 0 || (monthDiff == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** {latitude, longitude} of a GeoPoint field, or null. */
	static double[] location(JsonElement point) {
		if (point == null || !point.isJsonObject() || !point.getAsJsonObject().has("latitude")) return null;
		JsonObject p = point.getAsJsonObject();
		return new double[] {p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()};
	}

	static double kilometres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double distance(double[] a, double[] b, boolean miles) {
		return miles ? kilometres(a, b) / KM_PER_MILE : kilometres(a, b);
	}

	/** profileImageUrl first, then the additionalImages' URLs; the Graph picture when there is no profile image. */
	static List<String> imageUrls(JsonObject user) {
		List<String> urls = new ArrayList<>();
		String profile = str(user, "profileImageUrl");
		if (profile == null && facebookId(user) != null) {
			profile = "http://graph.facebook.com/" + facebookId(user) + "/picture?width=640&height=640";
		}
		if (profile != null) urls.add(profile);
		for (JsonElement file : arr(user, "additionalImages")) {
			urls.add(file.isJsonObject() ? str(file.getAsJsonObject(), "url") : file.getAsString());
		}
		return urls;
	}

	/** Hours since the user was last saved (updatedAt). */
	double lastActiveHours(JsonObject user) {
		Long updated = millis(user.get("updatedAt"));
		return updated == null ? 0 : Math.max(0, System.currentTimeMillis() - updated) / 3600000.0;
	}

	/** The friends of a Facebook account: its own list and the accounts that list it. */
	Set<String> friends(String facebookId) {
		Set<String> friends = new LinkedHashSet<>();
		if (facebookId == null) return friends;
		for (JsonElement id : arr(obj(facebook, facebookId), "friends")) friends.add(id.getAsString());
		for (Map.Entry<String, JsonElement> account : facebook.entrySet()) {
			if (contains(arr(account.getValue().getAsJsonObject(), "friends"), facebookId)) friends.add(account.getKey());
		}
		return friends;
	}

	/** [{"id","first_name"}] of the friends both accounts share. */
	JsonArray mutualFriends(String facebookA, String facebookB) {
		Set<String> shared = friends(facebookA);
		shared.retainAll(friends(facebookB));
		shared.remove(facebookA);
		shared.remove(facebookB);
		JsonArray list = new JsonArray();
		for (String id : shared) {
			JsonObject friend = new JsonObject();
			friend.addProperty("id", id);
			JsonObject account = obj(facebook, id);
			friend.addProperty("first_name", str(account, account.has("first_name") ? "first_name" : "name"));
			list.add(friend);
		}
		return list;
	}

	/** The user as models/UserToRate reads it (gson field names), distance from a point in km or miles. */
	JsonObject userToRate(JsonObject viewer, JsonObject user, double[] from, boolean miles) {
		JsonObject u = new JsonObject();
		u.addProperty("objectId", str(user, "objectId"));
		u.addProperty("facebookId", facebookId(user));
		u.addProperty("age", Math.max(0, age(user)));
		u.addProperty("firstName", str(user, "firstName"));
		double[] to = location(user.get("location"));
		u.addProperty("distance", from != null && to != null ? Math.round(distance(from, to, miles) * 100) / 100.0 : 0);
		u.addProperty("lastActive", Math.round(lastActiveHours(user) * 100) / 100.0);
		u.addProperty("status", str(user, "status"));
		JsonArray images = new JsonArray();
		for (String url : imageUrls(user)) images.add(url);
		u.add("imageUrls", images);
		u.add("mutualFriends", mutualFriends(facebookId(viewer), facebookId(user)));
		return u;
	}

	/** The users the caller's settings match, in data order (see POST /users). */
	List<JsonObject> matches(JsonObject caller, boolean miles, Set<String> seen) {
		String me = str(caller, "objectId");
		double[] here = location(caller.get("location"));
		int ageAbove = caller.has("ageAbove") ? caller.get("ageAbove").getAsInt() : 0;
		int ageBelow = caller.has("ageBelow") ? caller.get("ageBelow").getAsInt() : Integer.MAX_VALUE;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject user : users.values()) {
			String id = str(user, "objectId");
			String gender = str(user, "gender");
			int age = age(user);
			if (id.equals(me) || seen.contains(id) || hasPair(likes, me, id) || hasPair(passes, me, id)
					|| !bool(user, "accountActive", true) || imageUrls(user).isEmpty()) {
				continue;
			}
			if (!(("male".equals(gender) && bool(caller, "matchMale", false))
					|| ("female".equals(gender) && bool(caller, "matchFemale", false)))) {
				continue;
			}
			if (age < ageAbove || age > ageBelow) continue;
			if (here != null && caller.has("matchDistance")) {
				double[] there = location(user.get("location"));
				if (there == null || distance(here, there, miles) > caller.get("matchDistance").getAsDouble()) continue;
			}
			found.add(user);
		}
		return found;
	}

	// ---- ratings: pairs [fromUserId, toUserId]

	static boolean hasPair(JsonArray pairs, String from, String to) {
		for (JsonElement pair : pairs) {
			JsonArray p = pair.getAsJsonArray();
			if (p.get(0).getAsString().equals(from) && p.get(1).getAsString().equals(to)) return true;
		}
		return false;
	}

	static void addPair(JsonArray pairs, String from, String to) {
		if (hasPair(pairs, from, to)) return;
		JsonArray pair = new JsonArray();
		pair.add(from);
		pair.add(to);
		pairs.add(pair);
	}

	static void removePair(JsonArray pairs, String from, String to) {
		for (int i = pairs.size() - 1; i >= 0; i--) {
			JsonArray p = pairs.get(i).getAsJsonArray();
			if (p.get(0).getAsString().equals(from) && p.get(1).getAsString().equals(to)) pairs.remove(i);
		}
	}

	/** A like; liking someone who liked you makes your conversation. */
	void like(String from, String to) {
		removePair(passes, from, to);
		addPair(likes, from, to);
		if (hasPair(likes, to, from)) ensureConversation(from, to);
	}

	void pass(String from, String to) {
		removePair(likes, from, to);
		addPair(passes, from, to);
	}

	// ---- conversations {objectId, users[a,b], matchedOn, lastUpdated, unreadFor[ids], blockedBy?}
	// ---- messages {objectId, conversationId, user, body, createdAt}

	JsonObject conversationBetween(String a, String b) {
		for (JsonObject conversation : conversations.values()) {
			JsonArray pair = arr(conversation, "users");
			if (contains(pair, a) && contains(pair, b)) return conversation;
		}
		return null;
	}

	/** The conversation of two users, made (both sides unread, matched now) when missing. */
	JsonObject ensureConversation(String a, String b) {
		JsonObject conversation = conversationBetween(a, b);
		if (conversation != null) return conversation;
		conversation = new JsonObject();
		conversation.addProperty("objectId", newId());
		JsonArray pair = new JsonArray();
		pair.add(a);
		pair.add(b);
		conversation.add("users", pair);
		String now = iso(now());
		conversation.addProperty("matchedOn", now);
		conversation.addProperty("lastUpdated", now);
		conversation.add("unreadFor", pair.deepCopy());
		conversations.put(str(conversation, "objectId"), conversation);
		return conversation;
	}

	/** The conversation with that id if the user is in it, else null. */
	JsonObject conversationOf(String conversationId, String userId) {
		JsonObject conversation = conversationId == null ? null : conversations.get(conversationId);
		return conversation != null && contains(arr(conversation, "users"), userId) ? conversation : null;
	}

	static String otherUser(JsonObject conversation, String userId) {
		for (JsonElement id : arr(conversation, "users")) if (!id.getAsString().equals(userId)) return id.getAsString();
		return userId;
	}

	/**
	 * A conversation as the viewer sees it: the keys ConversationsSyncTask reads and the ones
	 * NewMatchDialogTask / ConversationCallback read (also the NEW_CONVERSATION push payload).
	 */
	JsonObject conversationMap(JsonObject conversation, String viewer) {
		String otherId = otherUser(conversation, viewer);
		JsonObject other = users.containsKey(otherId) ? users.get(otherId) : new JsonObject();
		String name = str(other, "firstName") != null ? str(other, "firstName") : "";
		List<String> images = imageUrls(other);
		String picture = images.isEmpty() ? "" : images.get(0);
		JsonObject map = new JsonObject();
		map.addProperty("objectId", str(conversation, "objectId"));
		map.addProperty("otherUserId", otherId);
		map.addProperty("otherUserName", name);
		map.addProperty("otherUserProfilePicUrl", picture);
		map.addProperty("matchedOn", str(conversation, "matchedOn"));
		map.addProperty("lastUpdated", str(conversation, "lastUpdated"));
		map.addProperty("unread", contains(arr(conversation, "unreadFor"), viewer));
		map.addProperty("blocked", str(conversation, "blockedBy") != null);
		map.addProperty("conversation_id", str(conversation, "objectId"));
		map.addProperty("other_user_id", otherId);
		map.addProperty("other_user_name", name);
		map.addProperty("other_user_profile_pic", picture);
		map.addProperty("matched_on", str(conversation, "matchedOn"));
		map.addProperty("notify", "You matched with " + name);
		return map;
	}

	/** Stores a message: it stamps the conversation and marks it unread for the other side. */
	JsonObject addMessage(JsonObject conversation, String userId, String body) {
		JsonObject message = new JsonObject();
		message.addProperty("objectId", newId());
		message.addProperty("conversationId", str(conversation, "objectId"));
		message.addProperty("user", userId);
		message.addProperty("body", body);
		message.addProperty("createdAt", iso(now()));
		messages.add(message);
		conversation.add("lastUpdated", message.get("createdAt"));
		String other = otherUser(conversation, userId);
		JsonArray unread = arr(conversation, "unreadFor");
		if (!contains(unread, other)) unread.add(other);
		conversation.add("unreadFor", unread);
		return message;
	}
}
