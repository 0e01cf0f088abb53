package com.caldazo.lio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Request;
import com.facebook.Session;
import com.caldazo.lio.matching.PhotoGridAdapter;
import com.caldazo.lio.models.FacebookPhotoSet;
import com.parse.ParseFacebookUtils;

import java.util.ArrayList;

/**
 * A grid of one album's photos (extra "albumId"; "tagged_photos" stands for the photos the user is
 * tagged in). A tapped photo goes to CropActivity (PhotoItemClickListener, request code 0); the
 * cropped bitmap it returns under "data" goes back to FacebookAlbumsActivity as extra "image".
 */
public class FacebookPhotosActivity extends SherlockFragmentActivity {

	/**
	 * Request code PhotoItemClickListener starts CropActivity with.
	 */
	static final int CROP_PHOTO = 0;

	/**
	 * Filled by PhotosGraphCallback; PhotoImageLoadListener keeps these thumbnails' bitmaps.
	 */
	final ArrayList<FacebookPhotoSet> photos = new ArrayList<FacebookPhotoSet>();

	/**
	 * Replaced by PhotosGraphCallback with a new adapter over photos after each response.
	 */
	PhotoGridAdapter adapter;

	GridView gridView;

	/**
	 * The album whose photos are shown.
	 */
	String albumId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_photos);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.actionbar_logo));
		String albumName = getIntent().getStringExtra(FacebookAlbumsActivity.EXTRA_ALBUM_NAME);
		getSupportActionBar().setTitle(albumName != null ? albumName : "");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		albumId = getIntent().getStringExtra(FacebookAlbumsActivity.EXTRA_ALBUM_ID);

		gridView = (GridView) findViewById(R.id.gridview_photos);
		gridView.setOnItemClickListener(new PhotoItemClickListener(this));
		// The back button returns to the album list.
		findViewById(R.id.button_back).setOnClickListener(new BackClickListener(this));

		// Loading needs an open session; a missing or closed one goes through login first.
		Session session = ParseFacebookUtils.getSession();
		if (session != null && session.isOpened()) {
			fetchPhotos();
		} else {
			ParseFacebookUtils.logIn(FacebookAlbumsActivity.PERMISSIONS, this, new PhotosLoginCallback(this));
		}
	}

	/**
	 * Graph {album id}/photos, or me/photos for the tagged album; PhotosGraphCallback fills the
	 * grid.
	 */
	void fetchPhotos() {
		photos.clear();
		String path;
		if ("tagged_photos".equals(albumId)) {
			path = "me/photos";
		} else {
			path = albumId + "/photos";
		}
		Request request = Request.newGraphPathRequest(ParseFacebookUtils.getSession(), path, new PhotosGraphCallback(this));
		Bundle params = new Bundle();
		params.putString("fields", "id,picture,images");
		request.setParameters(params);
		request.executeAsync();
	}

	/**
	 * The cropped bitmap (CropActivity's "data") goes back to FacebookAlbumsActivity as "image"
	 * and the grid closes; a cancelled crop stays on the grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CROP_PHOTO && resultCode == RESULT_OK && data != null) {
			Bitmap croppedImage = (Bitmap) data.getParcelableExtra("data");
			if (croppedImage != null) {
				Intent result = new Intent();
				result.putExtra("image", croppedImage);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the image cache keep the thumbnails' bitmaps; reset to null in onPause.
		((SwagApplication) getApplication()).getImageLoader().setListener(new PhotoImageLoadListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SwagApplication) getApplication()).getImageLoader().setListener(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up returns to the album list, as the back button does.
		finish();
		return true;
	}

}
