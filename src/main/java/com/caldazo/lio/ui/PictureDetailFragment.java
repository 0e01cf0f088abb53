package com.caldazo.lio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldazo.lio.R;
import com.caldazo.lio.SwagApplication;

/**
 * Shows one picture loaded from the URL given at construction.
 */
public class PictureDetailFragment extends Fragment {
  private String imageUrl;

  /**
   * Used when the system re-creates the fragment; the URL comes back with its arguments.
   */
  public PictureDetailFragment() {
  }

  /**
   * The URL is also kept in the fragment's arguments, so a re-created fragment shows it too.
   */
  public PictureDetailFragment(String imageUrl) {
    this.imageUrl = imageUrl;
    Bundle arguments = new Bundle();
    arguments.putString("imageUrl", imageUrl);
    setArguments(arguments);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    imageUrl = getArguments().getString("imageUrl");
    ViewGroup rootView = (ViewGroup) inflater.inflate(
        R.layout.imageview_details_picture, container, false);
    // The cast requires the application class to be SwagApplication.
    SwagApplication app = (SwagApplication) this.getActivity().getApplication();

    // The image view is tagged with its URL before loading starts.
    rootView.findViewById(R.id.imageview_picture).setTag(this.imageUrl);

    app.getImageLoader().displayImageDefault(imageUrl,
        (ImageView) rootView.findViewById(R.id.imageview_picture), false,
        rootView.findViewById(R.id.progressBar));
    return rootView;
  }
}
