/*
 * Stands in for the Parse Android SDK class ParseFile.
 */
package com.parse;

import java.net.URLConnection;

import org.json.JSONObject;

public class ParseFile {
	private String name;
	private String url;
	/** The bytes still to upload; null once saved or when it came from the server. */
	private byte[] data;

	public ParseFile(String name, byte[] data) {
		// Takes data of any size; the Parse SDK throws IllegalArgumentException above 10 MB.
		this.name = name;
		this.data = data;
	}

	/** A file the server already holds. */
	ParseFile(String name, String url) {
		this.name = name;
		this.url = url;
	}

	synchronized String name() {
		return name;
	}

	/** Null until saved. */
	public synchronized String getUrl() {
		return url;
	}

	/** POST /1/files/{name}; the callback gets null or the error on the main thread. */
	public void saveInBackground(final SaveCallback callback) {
		ParseRest.saveInBackground(this::save, callback);
	}

	private void save() throws ParseException {
		byte[] bytes;
		String fileName;
		synchronized (this) {
			bytes = data;
			fileName = name;
		}
		if (bytes == null) {
			return;
		}
		String type = URLConnection.guessContentTypeFromName(fileName);
		JSONObject answer = ParseRest.send("POST", "files/" + fileName, bytes,
				type != null ? type : "application/octet-stream");
		synchronized (this) {
			name = answer.optString("name", fileName);
			url = answer.optString("url", null);
			data = null;
		}
	}
}
