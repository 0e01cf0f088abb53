// Stub backend: one small server standing in for every server the app calls, its own backend
// (api.app.example/users, backend.example/users/{accept,reject,view,me}), Parse's REST API
// (api.parse.com/1/...), Facebook's Graph API and pictures (graph.facebook.com) and Google's geocoding
// API (maps.googleapis.com/maps/api/geocode/json). Plain JVM code (gson, com.sun.net.httpserver).
// HTTPS on 127.0.0.1:443 (PKCS12 key from system property stub.keystore, password changeit) and HTTP
// on 127.0.0.1:80, one handler; the host names reach it through -Djdk.net.hosts.file=stubs/hosts.
//
// Data file (JSON; sample: stubs/sample-data.json):
//   signIn         facebook id that POST /1/login/facebook signs in as
//   facebook       {"<fbId>": {id, first_name, name, gender, birthday "MM/dd/yyyy", bio, interested_in[],
//                   friends[fbIds], albums[{id, name, type, photos[photoIds]}], photos[tagged photoIds]}}
//                  (friendship counts both ways; friends need only {id, first_name})
//   users          [Parse users in Parse's REST encoding: objectId, facebookId (or authData.facebook.id),
//                   firstName, gender "male"/"female", birthDate {"__type":"Date","iso"}, location
//                   {"__type":"GeoPoint",latitude,longitude}, profileImageUrl, additionalImages [{"__type":
//                   "File",name,url}], status, matchMale, matchFemale, ageAbove, ageBelow, matchDistance,
//                   accountActive, createdAt, updatedAt (ISO text; lastActive counts from it)]
//   likes, passes, views   [[fromUserId, toUserId], ...]
//   conversations  optional [{objectId, users[a,b], matchedOn, lastUpdated, unreadFor[userIds], blockedBy}]
//   messages       optional [{objectId, conversationId, user, body, createdAt}]
//   places         {"Place Name": {"lat": .., "lng": ..}}   (geocoding, matched ignoring case)
// Dates are ISO text yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (GMT). Callers: Parse by X-Parse-Session-Token (the
// login gives "session-<userId>"), the app backend by "Authorization: Token token=<facebook token>",
// Graph by access_token; the token of facebook account X is "token-X".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every host the app calls from one in-memory Store. listen binds HTTPS and HTTP on
 * loopback to the same handle method. handle turns each request into a Call, sends it by path to
 * the Parse, app-backend or Graph handler, and writes back the Reply it gets. start stops whatever
 * it has already bound if listening fails, so a failed start leaves no port held.
 */
public final class StubBackend {
	private final Store store;
	private final ParseApi parse;
	private final BackendApi backend;
	private final GraphApi graph;
	private final ExecutorService executor;
	private HttpsServer https;
	private HttpServer http;

	/** Loads the data and serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80. */
	public static StubBackend start(String dataJson) throws IOException {
		StubBackend backend = new StubBackend(dataJson);
		try {
			backend.listen();
		} catch (IOException | RuntimeException e) {
			backend.stop();
			throw e;
		}
		return backend;
	}

	private StubBackend(String dataJson) {
		store = new Store(dataJson);
		parse = new ParseApi(store);
		backend = new BackendApi(store);
		graph = new GraphApi(store);
		executor = Executors.newFixedThreadPool(8, runnable -> {
			Thread thread = new Thread(runnable, "stub-backend");
			thread.setDaemon(true);
			return thread;
		});
	}

	private void listen() throws IOException {
		String keystore = System.getProperty("stub.keystore");
		if (keystore == null) throw new IOException("system property stub.keystore (PKCS12 server key) is not set");
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : Arrays.asList(https, http)) {
			server.createContext("/", this::handle);
			server.setExecutor(executor);
			server.start();
		}
	}

	private static SSLContext sslContext(String keystore) throws IOException {
		char[] password = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(keystore)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot use key store " + keystore, e);
		}
	}

	/** Frees both ports at once. */
	public void stop() {
		if (https != null) https.stop(0);
		if (http != null) http.stop(0);
		executor.shutdownNow();
	}

	/** The whole in-memory state as JSON text (see Store.toJson). */
	public synchronized String dump() {
		return store.toJson();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java -Dstub.keystore=server.p12 stubserver.StubBackend data.json");
			System.exit(2);
		}
		start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		System.out.println("Stub backend serving https://127.0.0.1:443 and http://127.0.0.1:80 with " + args[0]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Reply reply;
			try {
				Call call = new Call(exchange);
				synchronized (this) {
					// All requests run one at a time under the lock on this object, which dump
					// also takes, so no two calls ever see or change the Store at once. The real
					// services answer requests in parallel.
					reply = route(call);
				}
			} catch (JsonParseException e) {
				reply = Reply.json(400, error(107, "invalid JSON: " + e.getMessage()));
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Reply.json(500, error(1, String.valueOf(e)));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) exchange.getResponseBody().write(reply.body);
		} finally {
			exchange.close();
		}
	}

	/** Paths don't collide: /1/... is Parse, /users... the app backend and geocoding, the rest Graph. */
	private Reply route(Call call) {
		if (call.path.startsWith("/1/")) return parse.handle(call);
		if (call.path.equals("/users") || call.path.startsWith("/users/") || call.path.equals(BackendApi.GEOCODE)) {
			return backend.handle(call);
		}
		return graph.handle(call);
	}

	static JsonObject error(int code, String text) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("error", text);
		return error;
	}

	/** A solid-colour PNG, the colour derived from the key (so the same path gives the same picture). */
	static byte[] png(String key, int width, int height) {
		// Unlike real image servers, every picture here is one flat colour. The hue is the low 16
		// bits of the key's hash divided by 65536, so 32768 gives hue 0.5.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** One request: method, decoded path, query parameters, headers, body. */
	static final class Call {
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final HttpExchange exchange;
		final byte[] body;

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
			body = exchange.getRequestBody().readAllBytes();
		}

		private static String decode(String text) throws UnsupportedEncodingException {
			return URLDecoder.decode(text, "UTF-8");
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		/** The body as a JSON object ({} when empty). */
		JsonObject json() {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
			if (!json.isJsonObject()) throw new JsonParseException("not a JSON object");
			return json.getAsJsonObject();
		}

		int intQuery(String name, int otherwise) {
			try {
				return Integer.parseInt(query.get(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	/** One answer: status, content type, bytes. */
	static final class Reply {
		private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(int status, JsonElement json) {
			return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
		}

		static Reply ok(JsonElement json) {
			return json(200, json);
		}

		static Reply png(byte[] bytes) {
			return new Reply(200, "image/png", bytes);
		}
	}
}
