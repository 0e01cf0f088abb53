/*
 * Holds the fields of a Facebook Graph album JSON object and builds the cover picture address from
 * the cover photo id and an access token. A missing key stops reading at that point, prints the
 * error and leaves later fields null.
 */
package com.caldazo.lio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbum {
	private String id;
	private String coverPhoto;
	private String name;
	private String type;
	
	public FacebookAlbum(JSONObject album) {
		try {
			this.id = (String)album.get("id");
			this.coverPhoto = (String)album.get("cover_photo");
			this.name = (String)album.get("name");
			this.type = (String)album.get("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getId() {
		return id;
	}
	
	public String getCoverPhotoUrl(String accessToken) {
		return "https://graph.facebook.com/" + coverPhoto + "/picture?type=album&access_token=" + accessToken;
	}
	
	public String getName() {
		return name;
	}
}
