// Stand-in for com.facebook.Request (Facebook SDK 3): one Graph API GET that really goes to the stub
// backend, https://graph.facebook.com/<path>?access_token=<token>&<parameters>.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.JsonGraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {

	private static final String TAG = "FacebookRequest";
	private static final String GRAPH_URL = "https://graph.facebook.com/";

	/**
	 * Called with the request's response: on the calling thread after executeAndWait, on the main
	 * thread after executeAsync.
	 */
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	Request(Session session, String graphPath, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/**
	 * The request for the session's own account (Graph path "me").
	 */
	public static Request newMeRequest(Session session, Callback callback) {
		// The SDK's newMeRequest takes a GraphUserCallback that gets the user and the response;
		// this one takes a plain Callback that gets the response only.
		return new Request(session, "me", callback);
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, callback);
	}

	/**
	 * Query parameters sent with the request (e.g. "fields"); replaces any set before.
	 */
	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
	}

	/**
	 * Sends the request on the calling thread, then calls the callback (if any) on it too.
	 */
	public Response executeAndWait() {
		Response response = send();
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	/**
	 * Sends the request on a background thread; the callback (if any) runs on the main thread.
	 */
	public void executeAsync() {
		// Returns nothing here, where the SDK's executeAsync returns the RequestAsyncTask it
		// starts.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = send();
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(response);
						}
					});
				}
			}
		}, "FacebookRequest " + graphPath).start();
	}

	/**
	 * Makes the HTTP call and turns its answer into a Response; never throws.
	 */
	Response send() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(buildUrl());
			Log.d(TAG, "GET " + GRAPH_URL + graphPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String body = in != null ? readAll(in) : "";

			JSONObject json = null;
			try {
				json = new JSONObject(body);
			} catch (JSONException e) {
				// not JSON: handled below
			}
			if (json != null && json.optJSONObject("error") != null) {
				JSONObject error = json.optJSONObject("error");
				return new Response(null, new FacebookRequestError(error.optString("message", null)));
			}
			if (status >= 400 || json == null) {
				return new Response(null, new FacebookRequestError("Unexpected Graph answer (HTTP " + status + ")"));
			}
			return new Response(new JsonGraphObject(json), null);
		} catch (IOException e) {
			Log.w(TAG, "Graph request " + graphPath + " failed: " + e);
			return new Response(null, new FacebookRequestError(String.valueOf(e.getMessage())));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String buildUrl() throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(GRAPH_URL);
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		url.append(path);
		char separator = '?';
		String token = session != null ? session.getAccessToken() : null;
		if (token != null) {
			url.append(separator).append("access_token=").append(URLEncoder.encode(token, "UTF-8"));
			separator = '&';
		}
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (value == null) {
				continue;
			}
			url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value.toString(), "UTF-8"));
			separator = '&';
		}
		return url.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	public String toString() {
		return "Request{" + graphPath + "}";
	}
}
