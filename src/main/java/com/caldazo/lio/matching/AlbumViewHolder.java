/*
 * Caches the name, image and progress views of one album row, so AlbumListAdapter can reuse them
 * through the row's tag.
 */
package com.caldazo.lio.matching;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	final AlbumListAdapter adapter;

    AlbumViewHolder(AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    public TextView nameText;
    public ImageView albumImage;
    public View progressBar;
  }
