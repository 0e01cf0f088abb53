// Stub backend, Facebook part: stands in for the Graph API at graph.facebook.com: me (FacebookProfileTask),
// me/mutualfriends/{id} (LoadUsersTask, MutualFriendsLoadTask), me/albums (AlbumsGraphCallback,
// models/FacebookAlbum), me/photos (tagged, TaggedPhotosCallback), {album id}/photos
// (PhotosGraphCallback, models/FacebookPhotoSet) and {id}/picture (a generated PNG, no token needed).
// Lists are {"data": [...]}; errors HTTP 400 {"error": {"message", "type", "code"}}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Routes by path: picture needs no token, and every other path first maps access_token to a stored
 * account, failing with code 190 when it names none. It then answers from that account's stored
 * data.
 */
final class GraphApi {
	private static final String GRAPH = "https://graph.facebook.com/";
	/** Account keys of the data file that are Graph edges, not profile fields. */
	private static final List<String> EDGES = Arrays.asList("friends", "albums", "photos");

	private final Store store;

	GraphApi(Store store) {
		this.store = store;
	}

	StubBackend.Reply handle(StubBackend.Call call) {
		String path = call.path.replaceAll("^/+|/+$", "");
		String[] parts = path.split("/");
		if (parts.length == 2 && parts[1].equals("picture")) return picture(call);
		String me = store.facebookIdByToken(call.query.get("access_token"));
		if (me == null) return error("Error validating access token", "OAuthException", 190);
		JsonObject account = Store.obj(store.facebook, me);
		String fields = call.query.get("fields");
		if (path.equals("me")) return StubBackend.Reply.ok(profile(me, fields));
		if (parts.length == 3 && parts[0].equals("me") && parts[1].equals("mutualfriends")) {
			return StubBackend.Reply.ok(data(store.mutualFriends(me, parts[2])));
		}
		if (path.equals("me/albums")) return StubBackend.Reply.ok(data(albums(account)));
		if (path.equals("me/photos") || path.equals("tagged_photos/photos")) {
			return StubBackend.Reply.ok(data(photos(Store.arr(account, "photos"))));
		}
		if (parts.length == 2 && parts[1].equals("photos") && album(parts[0]) != null) {
			return StubBackend.Reply.ok(data(photos(Store.arr(album(parts[0]), "photos"))));
		}
		if (parts.length == 1 && store.facebook.has(parts[0])) return StubBackend.Reply.ok(profile(parts[0], fields));
		return error("Unsupported get request.", "GraphMethodException", 100);
	}

	private static StubBackend.Reply error(String message, String type, int code) {
		JsonObject error = new JsonObject();
		error.addProperty("message", message);
		error.addProperty("type", type);
		error.addProperty("code", code);
		JsonObject answer = new JsonObject();
		answer.add("error", error);
		return StubBackend.Reply.json(400, answer);
	}

	/**
	 * Lists carry only data and no paging cursors, so a whole list comes in one answer, unlike the
	 * Graph API, which pages long lists.
	 */
	private static JsonObject data(JsonArray list) {
		JsonObject answer = new JsonObject();
		answer.add("data", list);
		return answer;
	}

	/** The account's profile fields (id, first_name, gender, birthday, bio, interested_in, ...), only the asked ones when fields is given. */
	private JsonObject profile(String facebookId, String fields) {
		// With no fields parameter this stub answers every stored profile field, unlike the Graph
		// API, which then answers only a small default set such as id and name.
		List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
		JsonObject profile = new JsonObject();
		profile.addProperty("id", facebookId);
		for (Map.Entry<String, JsonElement> field : Store.obj(store.facebook, facebookId).entrySet()) {
			if (!EDGES.contains(field.getKey()) && (wanted == null || wanted.contains(field.getKey()))) {
				profile.add(field.getKey(), field.getValue());
			}
		}
		return profile;
	}

	/** Albums as FacebookAlbum reads them: id, name, type, cover_photo (a photo id), count. */
	private static JsonArray albums(JsonObject account) {
		JsonArray albums = new JsonArray();
		for (JsonElement element : Store.arr(account, "albums")) {
			JsonObject album = element.getAsJsonObject();
			JsonArray photos = Store.arr(album, "photos");
			JsonObject answer = new JsonObject();
			answer.addProperty("id", Store.str(album, "id"));
			answer.addProperty("name", Store.str(album, "name"));
			answer.addProperty("type", Store.str(album, "type") != null ? Store.str(album, "type") : "normal");
			answer.addProperty("cover_photo", photos.size() > 0 ? photos.get(0).getAsString() : Store.str(album, "id"));
			answer.addProperty("count", photos.size());
			albums.add(answer);
		}
		return albums;
	}

	private JsonObject album(String albumId) {
		for (Map.Entry<String, JsonElement> account : store.facebook.entrySet()) {
			for (JsonElement album : Store.arr(account.getValue().getAsJsonObject(), "albums")) {
				if (albumId.equals(Store.str(album.getAsJsonObject(), "id"))) return album.getAsJsonObject();
			}
		}
		return null;
	}

	/** Photos as FacebookPhotoSet and TaggedPhotosCallback read them: id, picture, source, images[{source, width, height}]. */
	private static JsonArray photos(JsonArray ids) {
		JsonArray photos = new JsonArray();
		for (JsonElement id : ids) {
			String url = GRAPH + id.getAsString() + "/picture";
			JsonObject photo = new JsonObject();
			photo.addProperty("id", id.getAsString());
			photo.addProperty("picture", url + "?type=thumbnail");
			photo.addProperty("source", url + "?width=720&height=720");
			photo.addProperty("width", 720);
			photo.addProperty("height", 720);
			JsonArray images = new JsonArray();
			for (int size : new int[] {720, 320}) {
				JsonObject image = new JsonObject();
				image.addProperty("source", url + "?width=" + size + "&height=" + size);
				image.addProperty("width", size);
				image.addProperty("height", size);
				images.add(image);
			}
			photo.add("images", images);
			photos.add(photo);
		}
		return photos;
	}

	/** {id}/picture: a solid PNG of the asked width/height (or the type's size), colour from the id. */
	private static StubBackend.Reply picture(StubBackend.Call call) {
		String type = call.query.get("type");
		int typeSize = "small".equals(type) ? 50 : "album".equals(type) ? 180 : "large".equals(type) ? 200 : 100;
		if (type == null) typeSize = 200;
		int width = Math.max(1, Math.min(1024, call.intQuery("width", typeSize)));
		int height = Math.max(1, Math.min(1024, call.intQuery("height", width)));
		return StubBackend.Reply.png(StubBackend.png(call.path, width, height));
	}
}
