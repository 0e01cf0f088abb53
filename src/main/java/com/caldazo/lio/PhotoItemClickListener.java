/*
 * Turns a tap on a photo grid cell into a crop request. The cell's chosen image is saved to a
 * temporary file through the app's ImageLoader, and that file's URI is sent to CropActivity.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jaltatro.cropimage.CropActivity;
import com.caldazo.lio.cache.ImageLoader;

import java.io.File;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	
	final FacebookPhotosActivity activity;
	
	PhotoItemClickListener(FacebookPhotosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent imageEditorIntent = new Intent(activity, CropActivity.class);
		imageEditorIntent.setType("image/*");
		ImageLoader imageLoader = ((SwagApplication) activity.getApplicationContext()).getImageLoader();
		String tempFilePath;
		// The choice here is the same as in PhotoImageLoadListener: index 5 when there are six or
		// more images, otherwise the last image. For example, 4 images give index 3.
		if (activity.adapter.getItem(position).getImages().size() >= 6) {
			tempFilePath = imageLoader.saveToTempFile(activity.adapter.getItem(position).getImages().get(5));
		} else {
			tempFilePath = imageLoader.saveToTempFile(activity.adapter.getItem(position).getImages().get((activity.adapter.getItem(position).getImages().size() - 1)));
		}
		imageEditorIntent.setData(Uri.fromFile(new File(tempFilePath)));
		// These extras set a 300 by 300 output, a 1 to 1 aspect, scaling up when needed, no face
		// detection, and return-data true.
		imageEditorIntent.putExtra("outputX", 300);
		imageEditorIntent.putExtra("outputY", 300);
		imageEditorIntent.putExtra("aspectX", 1);
		imageEditorIntent.putExtra("aspectY", 1);
		imageEditorIntent.putExtra("scale", true);
		imageEditorIntent.putExtra("scaleUpIfNeeded", true);
		imageEditorIntent.putExtra("noFaceDetection", true);
		imageEditorIntent.putExtra("return-data", true);
		// The crop result comes back to the photos activity's onActivityResult with request code
		// CROP_PHOTO.
		activity.startActivityForResult(imageEditorIntent, FacebookPhotosActivity.CROP_PHOTO);
	}
	
}
