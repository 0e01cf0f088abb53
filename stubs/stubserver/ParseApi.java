// Stub backend, Parse part: stands in for Parse's REST API (https://api.parse.com/1/): Facebook login,
// users (me, fetch, save), files, installations, cloud functions (CloudFunctions) and the _User count
// query. Values inside Parse objects use Parse's encoding (Date, GeoPoint, File as {"__type":..});
// errors are HTTP 400 {"code": int, "error": text}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Keys each request on its first path segment after /1/, its method and its segment count,
 * resolves the session header to a Store user, and routes to a handler. A thrown ParseError
 * becomes the 400 answer.
 */
final class ParseApi {
	private static final String FILES_URL = "https://api.parse.com/1/files/";

	/** A Parse error: code and text of the 400 answer. */
	static final class ParseError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		ParseError(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final Store store;
	private final CloudFunctions functions;

	ParseApi(Store store) {
		this.store = store;
		this.functions = new CloudFunctions(store);
	}

	StubBackend.Reply handle(StubBackend.Call call) {
		try {
			String[] path = call.path.substring(3).split("/");
			JsonObject caller = store.userBySession(call.header("X-Parse-Session-Token"));
			String what = path[0] + " " + call.method + " " + path.length;
			switch (what) {
			case "login POST 2":
				return StubBackend.Reply.ok(login());
			case "users GET 2":
				return StubBackend.Reply.ok(path[1].equals("me") ? required(caller) : user(path[1]));
			case "users PUT 2":
				return StubBackend.Reply.ok(saveUser(required(caller), path[1], call.json()));
			case "files POST 2":
				return StubBackend.Reply.ok(saveFile(path[1], call.body));
			case "files GET 2":
				byte[] bytes = store.files.get(path[1]);
				return bytes != null ? new StubBackend.Reply(200, contentType(path[1]), bytes)
						: StubBackend.Reply.png(StubBackend.png(call.path, 320, 320));
			case "installations POST 1":
				return StubBackend.Reply.ok(saveInstallation(null, call.json()));
			case "installations PUT 2":
				return StubBackend.Reply.ok(saveInstallation(path[1], call.json()));
			case "functions POST 2":
				JsonObject result = new JsonObject();
				result.add("result", functions.call(path[1], call.json(), required(caller)));
				return StubBackend.Reply.ok(result);
			case "classes GET 2":
				if (path[1].equals("_User")) return StubBackend.Reply.ok(queryUsers(call));
				break;
			default:
				break;
			}
			throw new ParseError(119, "unsupported: " + call.method + " " + call.path);
		} catch (ParseError e) {
			return StubBackend.Reply.json(400, StubBackend.error(e.code, e.getMessage()));
		}
	}

	private static JsonObject required(JsonObject caller) {
		if (caller == null) throw new ParseError(209, "invalid session token");
		return caller;
	}

	private JsonObject user(String objectId) {
		JsonObject user = store.users.get(objectId);
		if (user == null) throw new ParseError(101, "object not found for get");
		return user;
	}

	/** Signs in as the data's signIn account: its user, created when missing. */
	private JsonObject login() {
		// This stub ignores the request and always signs in the data's signIn account, unlike
		// Parse, which signs in the user that the request's authData names.
		String facebookId = store.signIn;
		if (facebookId == null || !store.facebook.has(facebookId)) throw new ParseError(251, "no facebook account to sign in as");
		JsonObject user = store.userByFacebookId(facebookId);
		boolean isNew = user == null;
		if (isNew) {
			user = new JsonObject();
			user.addProperty("objectId", store.newId());
			JsonObject facebook = new JsonObject();
			facebook.addProperty("id", facebookId);
			facebook.addProperty("access_token", Store.accessToken(facebookId));
			JsonObject authData = new JsonObject();
			authData.add("facebook", facebook);
			user.add("authData", authData);
			String now = Store.iso(store.now());
			user.addProperty("createdAt", now);
			user.addProperty("updatedAt", now);
			store.users.put(Store.str(user, "objectId"), user);
		}
		JsonObject answer = user.deepCopy();
		answer.addProperty("sessionToken", Store.sessionToken(user));
		answer.addProperty("facebookAccessToken", Store.accessToken(facebookId));
		answer.addProperty("isNew", isNew);
		return answer;
	}

	/** Applies the changed fields ({"__op":"Delete"} removes one) to the caller's own user. */
	private JsonObject saveUser(JsonObject caller, String objectId, JsonObject changes) {
		if (!objectId.equals(Store.str(caller, "objectId"))) throw new ParseError(206, "cannot modify another user");
		for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
			String op = change.getValue().isJsonObject() ? Store.str(change.getValue().getAsJsonObject(), "__op") : null;
			// Only Delete is accepted; other Parse operations such as Increment, Add or Remove
			// fail here with 111, though Parse applies them.
			if (op != null && !op.equals("Delete")) throw new ParseError(111, "unsupported operation " + op);
		}
		for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
			String key = change.getKey();
			if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt") || key.equals("sessionToken")) continue;
			if (change.getValue().isJsonObject() && change.getValue().getAsJsonObject().has("__op")) {
				caller.remove(key);
			} else {
				caller.add(key, change.getValue());
			}
		}
		caller.addProperty("updatedAt", Store.iso(store.now()));
		JsonObject answer = new JsonObject();
		answer.add("updatedAt", caller.get("updatedAt"));
		return answer;
	}

	private JsonObject saveFile(String name, byte[] bytes) {
		String unique = store.newId() + "-" + name;
		store.files.put(unique, bytes);
		JsonObject answer = new JsonObject();
		answer.addProperty("name", unique);
		answer.addProperty("url", FILES_URL + unique);
		return answer;
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		return "application/octet-stream";
	}

	/** Creates (objectId null) or updates an installation. */
	private JsonObject saveInstallation(String objectId, JsonObject fields) {
		JsonObject installation;
		JsonObject answer = new JsonObject();
		String now = Store.iso(store.now());
		if (objectId == null) {
			installation = new JsonObject();
			objectId = store.newId();
			installation.addProperty("objectId", objectId);
			installation.addProperty("createdAt", now);
			store.installations.put(objectId, installation);
			answer.addProperty("objectId", objectId);
			answer.addProperty("createdAt", now);
		} else {
			installation = store.installations.get(objectId);
			if (installation == null) throw new ParseError(101, "object not found for update");
			answer.addProperty("updatedAt", now);
		}
		for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
			// Any __op removes the field here, Increment or Add included, unlike Parse, where only
			// Delete removes it.
			if (field.getValue().isJsonObject() && field.getValue().getAsJsonObject().has("__op")) {
				installation.remove(field.getKey());
			} else if (!field.getKey().equals("objectId")) {
				installation.add(field.getKey(), field.getValue());
			}
		}
		installation.addProperty("updatedAt", now);
		return answer;
	}

	/** GET /1/classes/_User?where=..&count=1&limit=0 -> {"results":[...up to limit],"count":n}. */
	private JsonObject queryUsers(StubBackend.Call call) {
		String whereText = call.query.get("where");
		JsonObject where = whereText == null ? new JsonObject() : JsonParser.parseString(whereText).getAsJsonObject();
		int limit = call.intQuery("limit", 100);
		JsonArray results = new JsonArray();
		int count = 0;
		for (JsonObject user : store.users.values()) {
			if (!matches(user, where)) continue;
			if (count++ < limit) results.add(user);
		}
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		if ("1".equals(call.query.get("count"))) answer.addProperty("count", count);
		return answer;
	}

	/** Plain equality, $ne, $gte, $lte (numbers and Dates), $nearSphere with $maxDistanceIn... */
	private static boolean matches(JsonObject user, JsonObject where) {
		for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
			JsonElement have = user.get(condition.getKey());
			JsonElement want = condition.getValue();
			if (!want.isJsonObject() || want.getAsJsonObject().has("__type")) {
				if (!want.equals(have)) return false;
				continue;
			}
			JsonObject ops = want.getAsJsonObject();
			for (Map.Entry<String, JsonElement> op : ops.entrySet()) {
				switch (op.getKey()) {
				case "$ne":
					if (op.getValue().equals(have)) return false;
					break;
				case "$gte":
					if (have == null || compare(have, op.getValue()) < 0) return false;
					break;
				case "$lte":
					if (have == null || compare(have, op.getValue()) > 0) return false;
					break;
				// Matches keep data order, unlike Parse, which orders $nearSphere results nearest
				// first.
				case "$nearSphere":
					double[] here = Store.location(op.getValue());
					double[] there = Store.location(have);
					if (here == null || there == null || Store.kilometres(here, there) > maxKilometres(ops)) return false;
					break;
				case "$maxDistanceInKilometers":
				case "$maxDistanceInMiles":
				case "$maxDistanceInRadians":
					break;
				default:
					// Parse accepts more operators, such as $lt, $gt and $in, which this stub
					// rejects.
					throw new ParseError(102, "unsupported query operator " + op.getKey());
				}
			}
		}
		return true;
	}

	private static double maxKilometres(JsonObject ops) {
		if (ops.has("$maxDistanceInKilometers")) return ops.get("$maxDistanceInKilometers").getAsDouble();
		if (ops.has("$maxDistanceInMiles")) return ops.get("$maxDistanceInMiles").getAsDouble() * Store.KM_PER_MILE;
		if (ops.has("$maxDistanceInRadians")) return ops.get("$maxDistanceInRadians").getAsDouble() * 6371.0;
		return Double.MAX_VALUE;
	}

	private static int compare(JsonElement have, JsonElement want) {
		if (have.isJsonObject() && want.isJsonObject()) {
			Long haveDate = Store.millis(have);
			Long wantDate = Store.millis(want);
			if (haveDate != null && wantDate != null) return Long.compare(haveDate, wantDate);
		}
		if (have.isJsonPrimitive() && want.isJsonPrimitive() && have.getAsJsonPrimitive().isNumber()
				&& want.getAsJsonPrimitive().isNumber()) {
			return Double.compare(have.getAsDouble(), want.getAsDouble());
		}
		throw new ParseError(102, "cannot compare " + have + " with " + want);
	}
}
