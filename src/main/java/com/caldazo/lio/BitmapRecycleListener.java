package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldazo.lio.cache.CacheListener;

/**
 * Recycles a newly cached bitmap unless a user card in the container still shows its URL.
 */
class BitmapRecycleListener implements CacheListener {
    final HotOrNotFragment fragment;

    BitmapRecycleListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapCached(String url, final Bitmap bitmap) {
        boolean canRecycle = true;
        // Check all the cards on the screen to make sure the bitmap isn't being used
        for (int i = 0; i < fragment.cardContainer.getChildCount(); i++) {
            final View child = fragment.cardContainer.getChildAt(i);
            // Cards are identified the same way as in removeStaleCards, so each RelativeLayout
            // child needs a resource id.
            if (child.getClass().getSimpleName().equals("RelativeLayout") &&
                    fragment.getResources().getResourceName(child.getId()).equals("com.caldazo.lio:id/relativelayout_user_picture_layout")) {
                RelativeLayout current = (RelativeLayout)child;
                ImageView userImage = (ImageView)current.findViewById(R.id.imageview_user_picture);
                // Matched against the URL tag set on each card's ImageView; an untagged image
                // never blocks recycling.
                if (userImage.getTag() != null && userImage.getTag().toString().equals(url)) {
                    canRecycle = false;
                    break;
                }
            }
        }
        if (canRecycle) {
            // If there's no view with this picture on the screen, it won't ever be used again, so recycle it
            bitmap.recycle();
        }
    }
}
