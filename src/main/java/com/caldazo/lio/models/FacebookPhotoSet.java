/*
 * Reads a Facebook Graph photo object into its id, its picture and the source of each entry of
 * images. On a missing key the error is printed: images stays null if id or picture fails, and
 * otherwise keeps the sources read before the failure.
 */
package com.caldazo.lio.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPhotoSet {
	private String id;
	private ArrayList<String> images;
	private String picture;
	
	public FacebookPhotoSet(JSONObject photo) {
		try {
			this.id = (String)photo.get("id");
			this.picture = (String)photo.get("picture");
			
			this.images = new ArrayList<String>();
			JSONArray images = (JSONArray)photo.get("images");
			
			for (int i = 0; i < (images.length()); i++) {
				this.images.add(((JSONObject)images.get(i)).get("source").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<String> getImages() {
		return images;
	}
}
