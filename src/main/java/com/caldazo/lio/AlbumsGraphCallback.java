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
			JSONArray data = graphObject.getInnerJSONObject().getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				activity.albums.add(new FacebookAlbum((JSONObject) data.get(i)));
			}
			// Tagged photos are fetched only after every album is added, so that album comes last.
			activity.startFetch("fetchTagged");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
