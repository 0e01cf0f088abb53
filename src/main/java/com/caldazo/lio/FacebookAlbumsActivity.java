package com.caldazo.lio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Request;
import com.facebook.Session;
import com.caldazo.lio.matching.AlbumListAdapter;
import com.caldazo.lio.models.FacebookAlbum;
import com.parse.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the user's Facebook albums, plus a "Tagged Photos" album when the user is tagged in any
 * photo. An album opens FacebookPhotosActivity; the image picked and cropped there comes back as
 * extra "image" and is handed on to this screen's caller (ProfileSettingsFragment, request codes 1
 * and 2).
 */
public class FacebookAlbumsActivity extends SherlockFragmentActivity {

	/**
	 * Request code of FacebookPhotosActivity.
	 */
	static final int PICK_PHOTO = 1;

	/**
	 * Extras read by FacebookPhotosActivity: the album id ("tagged_photos" for the made-up tagged
	 * album) and its name, shown as the title.
	 */
	static final String EXTRA_ALBUM_ID = "albumId";
	static final String EXTRA_ALBUM_NAME = "albumName";

	static final List<String> PERMISSIONS = Arrays.asList("user_birthday", "user_photos",
			"user_about_me", "user_relationship_details");

	/**
	 * Filled by AlbumsGraphCallback (the user's albums) and TaggedPhotosCallback (the tagged album,
	 * always last); AlbumImageLoadListener keeps these covers' bitmaps.
	 */
	final ArrayList<FacebookAlbum> albums = new ArrayList<FacebookAlbum>();

	ListView albumsListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_albums);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.actionbar_logo));
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		albumsListView = (ListView) findViewById(R.id.albums_listview);
		albumsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openAlbum(albums.get(position));
			}
		});

		// Albums first; AlbumsGraphCallback then starts the tagged fetch, which ends in showAlbums.
		startFetch("fetchAlbums");
	}

	/**
	 * Runs the named fetch ("fetchAlbums" or "fetchTagged") when the Facebook session is open;
	 * otherwise signs in again and AlbumsLoginCallback runs it afterwards.
	 */
	void startFetch(String fetchType) {
		Session session = ParseFacebookUtils.getSession();
		if (session != null && session.isOpened()) {
			if (fetchType.equals("fetchAlbums")) {
				fetchAlbums();
			} else if (fetchType.equals("fetchTagged")) {
				fetchTagged();
			}
		} else {
			ParseFacebookUtils.logIn(PERMISSIONS, this, new AlbumsLoginCallback(this, fetchType));
		}
	}

	/**
	 * Graph me/albums; AlbumsGraphCallback adds them to albums.
	 */
	void fetchAlbums() {
		albums.clear();
		Request request = Request.newGraphPathRequest(ParseFacebookUtils.getSession(), "me/albums", new AlbumsGraphCallback(this));
		Bundle params = new Bundle();
		params.putString("fields", "id,cover_photo,name,type");
		request.setParameters(params);
		request.executeAsync();
	}

	/**
	 * Graph me/photos (the photos the user is tagged in); TaggedPhotosCallback adds the "Tagged
	 * Photos" album when there is one and shows the list.
	 */
	void fetchTagged() {
		Request request = Request.newGraphPathRequest(ParseFacebookUtils.getSession(), "me/photos", new TaggedPhotosCallback(this));
		Bundle params = new Bundle();
		params.putString("fields", "id,picture,source,images");
		request.setParameters(params);
		request.executeAsync();
	}

	/**
	 * Shows every album collected so far, one AlbumListAdapter row each.
	 */
	void showAlbums() {
		albumsListView.setAdapter(new AlbumListAdapter(this, R.layout.row_fb_album_row,
				R.id.text_view_album_name, albums));
	}

	private void openAlbum(FacebookAlbum album) {
		Intent intent = new Intent(this, FacebookPhotosActivity.class);
		intent.putExtra(EXTRA_ALBUM_ID, album.getId());
		intent.putExtra(EXTRA_ALBUM_NAME, album.getName());
		startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * A cropped image (extra "image") goes on to this screen's caller and the screen closes; a
	 * cancelled pick stays on the album list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the image cache keep the album covers' bitmaps; reset to null in onPause.
		((SwagApplication) getApplication()).getImageLoader().setListener(new AlbumImageLoadListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SwagApplication) getApplication()).getImageLoader().setListener(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the screen without a result.
		finish();
		return true;
	}

}
