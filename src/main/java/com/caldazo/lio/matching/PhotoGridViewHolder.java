/*
 * Caches the thumbnail and progress views of one grid cell; PhotoGridAdapter stores it in the
 * cell's tag.
 */
package com.caldazo.lio.matching;

import android.view.View;
import android.widget.ImageView;

class PhotoGridViewHolder {
	final PhotoGridAdapter adapter;

    PhotoGridViewHolder(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView thumbImage;
    public View progressBar;
  }
