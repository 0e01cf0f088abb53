/*
 * Grid adapter that shows one thumbnail per FacebookPhotoSet. Cell views are recycled, and each
 * one's ImageView and progress view are kept in a PhotoGridViewHolder stored in the view's tag.
 * The chosen image goes to the application's image loader together with the progress view.
 */
package com.caldazo.lio.matching;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.caldazo.lio.R;
import com.caldazo.lio.SwagApplication;
import com.caldazo.lio.models.FacebookPhotoSet;

import java.util.List;

public class PhotoGridAdapter extends ArrayAdapter<FacebookPhotoSet> {
	private final Context context;
	private final List<FacebookPhotoSet> photos;

	public PhotoGridAdapter(Context context, int resource, List<FacebookPhotoSet> photos) {
		super(context, resource, photos);
		this.context = context;
		this.photos = photos;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		PhotoGridViewHolder holder;

	    View cellView = convertView;

	    // A null convertView means there is no recycled cell, so a new one is inflated and its
	    // holder attached.
	    if (cellView == null) {
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      cellView = inflater.inflate(R.layout.grid_adapter_item, parent, false);

	      holder = new PhotoGridViewHolder(this);

		      holder.thumbImage = (ImageView) cellView
		          .findViewById(R.id.image_view_thumb);
			  holder.progressBar = cellView.findViewById(R.id.progressBar);
		      cellView.setTag(holder);
	    } else {
	    	
	      holder = (PhotoGridViewHolder) cellView.getTag();
	    }
	    
	    // The transparent placeholder stops a recycled cell from showing its previous image while
	    // the new one loads.
	    holder.thumbImage.setImageResource(R.drawable.block_transparent);
        
		// Use the image at index 5 when available, otherwise the last one
		if(photos.get(position).getImages().size() <= 5){
			// Worked example: with 3 images index 2 is used, with 5 images index 4, and with 8
			// images index 5. Each set needs at least one image, or get(-1) throws.
			holder.thumbImage.setTag(photos.get(position).getImages().get(photos.get(position).getImages().size()-1));
			((SwagApplication) context.getApplicationContext()).getImageLoader().displayImageDefault(photos.get(position).getImages().get(photos.get(position).getImages().size()-1), holder.thumbImage, false,
					holder.progressBar);
		} else {
			// The view's tag holds the same value that is passed to the loader for this cell.
			holder.thumbImage.setTag(photos.get(position).getImages().get(5));
			((SwagApplication) context.getApplicationContext()).getImageLoader().displayImageDefault(photos.get(position).getImages().get(5), holder.thumbImage, false,
					holder.progressBar);
		}
	      
	    return cellView;
	  }
}
