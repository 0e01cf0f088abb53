// Stub backend, app backend part: stands in for https://api.app.example/users (matching users, see
// matching/LoadUsersTask), https://backend.example/users/{accept,reject,view,me} (api/ApiClient,
// models/UpdateUserTask), and for Google's geocoding API (GeocodeTask's HTTP fallback).
// The caller is named by "Authorization: Token token=<facebook access token>".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

final class BackendApi {
	static final String GEOCODE = "/maps/api/geocode/json";
	private static final int BATCH = 10;

	private final Store store;

	BackendApi(Store store) {
		this.store = store;
	}

	StubBackend.Reply handle(StubBackend.Call call) {
		// Answered before any token check, and only the address parameter is read. Google's
		// geocoding API also requires an API key, which this stub ignores.
		if (call.path.equals(GEOCODE)) return StubBackend.Reply.ok(geocode(call.query.get("address")));
		String authorization = call.header("Authorization");
		String token = authorization != null && authorization.startsWith("Token token=") ? authorization.substring(12) : null;
		JsonObject caller = store.userByFacebookId(store.facebookIdByToken(token));
		if (caller == null) return answer(401, "unknown access token");
		if (!call.method.equals("POST")) return answer(405, "POST only");
		String me = Store.str(caller, "objectId");
		JsonObject body = call.json();
		switch (call.path) {
		case "/users":
			return StubBackend.Reply.ok(users(caller, body));
		case "/users/accept":
			return rate(body, "accepted_user_id", other -> store.like(me, other));
		case "/users/reject":
			return rate(body, "rejected_user_id", other -> store.pass(me, other));
		case "/users/view":
			return rate(body, "viewed_user_id", other -> Store.addPair(store.views, me, other));
		case "/users/me":
			updateSettings(caller, Store.obj(body, "user"));
			return StubBackend.Reply.ok(new JsonObject());
		default:
			return answer(404, "unknown path " + call.path);
		}
	}

	private static StubBackend.Reply answer(int status, String error) {
		JsonObject json = new JsonObject();
		json.addProperty("error", error);
		return StubBackend.Reply.json(status, json);
	}

	/**
	 * Body {"miles": bool, "current_user_seen": [ids]?}: up to BATCH users the caller's settings
	 * match (Store.matches), as UserToRate.
	 */
	private JsonArray users(JsonObject caller, JsonObject body) {
		boolean miles = Store.bool(body, "miles", false);
		Set<String> seen = new HashSet<>();
		for (JsonElement id : Store.arr(body, "current_user_seen")) seen.add(id.getAsString());
		List<JsonObject> found = store.matches(caller, miles, seen);
		JsonArray answer = new JsonArray();
		double[] here = Store.location(caller.get("location"));
		for (JsonObject user : found.subList(0, Math.min(BATCH, found.size()))) {
			answer.add(store.userToRate(caller, user, here, miles));
		}
		return answer;
	}

	private StubBackend.Reply rate(JsonObject body, String key, Consumer<String> action) {
		String other = Store.str(body, key);
		if (other == null || !store.users.containsKey(other)) return answer(404, "unknown user " + other);
		action.accept(other);
		return StubBackend.Reply.ok(new JsonObject());
	}

	/** {"user": {active, age_above, age_below, match_distance, match_male, match_female, profile_image, status, location}}. */
	private void updateSettings(JsonObject user, JsonObject settings) {
		String[][] names = {{"active", "accountActive"}, {"age_above", "ageAbove"}, {"age_below", "ageBelow"},
				{"match_distance", "matchDistance"}, {"match_male", "matchMale"}, {"match_female", "matchFemale"},
				{"profile_image", "profileImageUrl"}, {"status", "status"}};
		for (String[] name : names) {
			JsonElement value = settings.get(name[0]);
			if (value != null && !value.isJsonNull()) user.add(name[1], value);
		}
		double[] location = Store.location(settings.get("location"));
		if (location != null) user.add("location", Store.geoPoint(location[0], location[1]));
		user.addProperty("updatedAt", Store.iso(store.now()));
	}

	/** Google's answer shape for a place of the data file (name matched ignoring case), else ZERO_RESULTS. */
	private JsonObject geocode(String address) {
		JsonObject answer = new JsonObject();
		JsonArray results = new JsonArray();
		for (Map.Entry<String, JsonElement> place : store.places.entrySet()) {
			// Only an exact, case-insensitive match of a data-file place name counts, and at most
			// one result comes back. Google's geocoder also resolves partial or free-form
			// addresses and can return several results.
			if (address != null && place.getKey().equalsIgnoreCase(address.trim())) {
				JsonObject result = new JsonObject();
				result.addProperty("formatted_address", place.getKey());
				JsonObject geometry = new JsonObject();
				geometry.add("location", place.getValue());
				result.add("geometry", geometry);
				results.add(result);
				break;
			}
		}
		answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		answer.add("results", results);
		return answer;
	}
}
