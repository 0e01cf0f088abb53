/*
 * Opens the album picker for the main profile photo, launched from the fragment so its
 * onActivityResult gets the picked image.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.view.View;

class ProfilePhotoClickListener implements View.OnClickListener {

    final ProfileSettingsFragment fragment;

    ProfilePhotoClickListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Request code 2, distinct from AddPhotoClickListener's 1.
     */
    static final int PHOTO = 2;

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(fragment.getActivity(), FacebookAlbumsActivity.class);
        fragment.startActivityForResult(intent, PHOTO);

    }

}
