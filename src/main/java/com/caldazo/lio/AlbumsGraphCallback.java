package com.caldazo.lio;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.caldazo.lio.models.FacebookAlbum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumsGraphCallback implements Request.Callback {
	
	final FacebookAlbumsActivity activity;
	
	AlbumsGraphCallback(FacebookAlbumsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(Response response) {
		GraphObject graphObject = response.getGraphObject();
		try {
			// A failed request has no graph object and adds no albums.
			JSONArray data = graphObject != null ? graphObject.getInnerJSONObject().getJSONArray("data") : new JSONArray();
			for (int i = 0; i < data.length(); i++) {
				activity.albums.add(new FacebookAlbum((JSONObject) data.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tagged photos are fetched only after the albums are added, so that album comes last; a
		// malformed entry still goes on to them and to the list.
		activity.startFetch("fetchTagged");
	}
	
}
