/*
 * Completes the album list with tagged photos. On a response error the albums are shown as they
 * are; otherwise, when the data array is not empty, an extra Tagged Photos album is added before
 * showAlbums runs.
 */
package com.caldazo.lio;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.caldazo.lio.models.FacebookAlbum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaggedPhotosCallback implements Request.Callback {
	
	final FacebookAlbumsActivity activity;
	
	TaggedPhotosCallback(FacebookAlbumsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(Response response) {
		// An error response skips parsing, so the list keeps only the albums that were already
		// added.
		if (response.getError() != null) {
			activity.showAlbums();
		} else {
			GraphObject graphObject = response.getGraphObject();
			try {
				// If reading the data array or building the album throws a JSONException, it is
				// printed and showAlbums is not called.
				JSONArray data = graphObject.getInnerJSONObject().getJSONArray("data");
				if (data.length() > 0) {
					// The last entry's picture becomes the cover of a made-up album with id
					// tagged_photos. It is added only when at least one tagged photo exists.
					JSONObject smallestImage = (JSONObject) data.get(data.length() - 1);
					JSONObject taggedJSONAlbum = new JSONObject();
					taggedJSONAlbum.put("id", "tagged_photos");
					taggedJSONAlbum.put("name", "Tagged Photos");
					// Only id, name and cover_photo are given, and cover_photo holds the photo's
					// id string rather than a URL.
					taggedJSONAlbum.put("cover_photo", smallestImage.getString("id"));
					FacebookAlbum taggedAlbum = new FacebookAlbum(taggedJSONAlbum);
					activity.albums.add(taggedAlbum);
					activity.showAlbums();
				} else {
					activity.showAlbums();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
