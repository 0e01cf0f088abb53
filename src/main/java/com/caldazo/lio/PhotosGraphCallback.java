/*
 * Reads a Graph photos response into the photos activity. Each entry of the data array becomes a
 * FacebookPhotoSet appended to activity.photos, and then a new PhotoGridAdapter over that list
 * replaces the grid's adapter.
 */
package com.caldazo.lio;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.caldazo.lio.matching.PhotoGridAdapter;
import com.caldazo.lio.models.FacebookPhotoSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotosGraphCallback implements Request.Callback {
	
	final FacebookPhotosActivity activity;
	
	PhotosGraphCallback(FacebookPhotosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
		// A failed request has no graph object; the grid keeps what it shows.
		if (graphObject == null) {
			return;
		}
		try {
			JSONObject jsonObject = graphObject.getInnerJSONObject();
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Entries are appended to the existing list, so a later response adds to the earlier
			// photos rather than replacing them.
			for (int i = 0; i < jsonArray.length(); i++) {
				activity.photos.add(new FacebookPhotoSet((JSONObject) jsonArray.get(i)));
			}
			// If parsing throws partway through, this line is skipped. The sets already added stay
			// in the list, but the grid gets no new adapter.
			activity.adapter = new PhotoGridAdapter(activity, R.layout.grid_adapter_item, activity.photos);
			activity.gridView.setAdapter(activity.adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
