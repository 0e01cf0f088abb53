/*
 * A Google Maps SupportMapFragment that places the map view inside a RelativeLayout and lays a
 * loading overlay on top of it. The overlay holds an animated indicator and a custom-font text,
 * centred horizontally. The overlay views and the animation are exposed through getters so the
 * host can change or hide them. Once the activity has been created, the hosting activity is told
 * through ActivityCreatedListener if it implements that interface. The map's my-location and zoom
 * buttons are turned off.
 */
package com.caldazo.lio.ui;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.caldazo.lio.R;

public class LoadingMapFragment extends SupportMapFragment {

    private TextView loadingText;
    private ImageView loadingIndicator;

    /**
     * Package-private because StartAnimationRunnable reads it to start the animation.
     */
    AnimationDrawable loadingAnimation;

    /**
     * @return the loadingText
     */
    public TextView getLoadingText() {
        return loadingText;
    }

    /**
     * @return the loadingIndicator
     */
    public ImageView getLoadingIndicator() {
        return loadingIndicator;
    }

    public AnimationDrawable getLoadingAnimation() {
        return loadingAnimation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // An activity that does not implement the listener gets no callback.
        if (activity instanceof ActivityCreatedListener) {
            ((ActivityCreatedListener) activity).onReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The map view from the base class is added first and fills the layout, so everything
        // added later draws above it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Inflated with no parent, so the root's layout attributes are not applied. The params
        // built next are passed when the overlay is added.
        View loadingOverlay = inflater.inflate(R.layout.activity_loading_map, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        loadingIndicator = (ImageView) loadingOverlay.findViewById(R.id.imageview_loading_indicator);
        // map_loading must be an AnimationDrawable; the cast below throws ClassCastException
        // otherwise.
        loadingIndicator.setImageResource(R.drawable.map_loading);

        loadingAnimation = (AnimationDrawable) loadingIndicator.getDrawable();
        // The animation is not started directly. Starting it is posted to the indicator's message
        // queue and runs when the queue is processed.
        loadingIndicator.post(new StartAnimationRunnable(this));

        loadingText = (TextView) loadingOverlay.findViewById(R.id.textview_loading);
        // The font is loaded from assets each time the view is created.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/handsean.ttf");
        loadingText.setTypeface(font);
        loadingText.setText(getResources().getText(R.string.determining_location));
        layout.addView(loadingOverlay, params);

        // Turns off the map's built-in my-location and zoom buttons.
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().getUiSettings().setZoomControlsEnabled(false);

        return layout;
    }
}
