package com.caldazo.lio.matching;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.lio.R;
import com.caldazo.lio.SwagApplication;
import com.caldazo.lio.models.FacebookAlbum;
import com.parse.ParseFacebookUtils;

import java.util.List;

/**
 * List rows showing each album's name and cover photo, loaded with the current access token.
 */
public class AlbumListAdapter extends ArrayAdapter<FacebookAlbum>{
	private final Context context;
	private final List<FacebookAlbum> albums;


	public AlbumListAdapter(Context context, int resource,
			int textViewResourceId, List<FacebookAlbum> albums) {
		super(context, resource, textViewResourceId, albums);
		this.context = context;
		this.albums = albums;
	}
	
	/**
	 * Child views are looked up only when a row is first inflated and kept in an AlbumViewHolder
	 * stored in the row's tag.
	 */
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumViewHolder holder;

	    View rowView = convertView;

	    // We need to do this because ListView will attempt to reuse old views when
	    // possible. In our case, we set an image resource on the

	    // ImageView in this layout, and if it was reused from a view that
	    // previously had a
	    // different image, it would look incorrect.
	    if (rowView == null) {
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      rowView = inflater.inflate(R.layout.row_fb_album_row, parent, false);

	      holder = new AlbumViewHolder(this);
	      holder.nameText = (TextView) rowView
		          .findViewById(R.id.text_view_album_name);

		      holder.albumImage = (ImageView) rowView
		          .findViewById(R.id.image_view_album_image);
		      holder.progressBar = rowView.findViewById(R.id.progressBar);
		      rowView.setTag(holder);
	    } else {
	    	
	      // A recycled row must have been inflated here, so its tag is always an AlbumViewHolder.
	      holder = (AlbumViewHolder) rowView.getTag();
	    }


	    holder.nameText.setText(albums.get(position).getName());
	    
	    holder.albumImage.setImageResource(R.drawable.block_transparent);
		// The tag holds the same cover URL that is requested, so each row's image view carries its
		// own URL.
		holder.albumImage.setTag(albums.get(position).getCoverPhotoUrl(ParseFacebookUtils.getSession().getAccessToken()));
		((SwagApplication) context.getApplicationContext()).getImageLoader().displayImageDefault(albums.get(position).getCoverPhotoUrl(ParseFacebookUtils.getSession().getAccessToken()), holder.albumImage, false,
				holder.progressBar);
        
	
	    return rowView;
	  }

}
