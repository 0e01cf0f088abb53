/*
 * Opens the album picker when the bound view is clicked, launching it from the fragment so the
 * fragment's own onActivityResult receives the picked image.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.view.View;

class AddPhotoClickListener implements View.OnClickListener {

    final ProfileSettingsFragment fragment;

    AddPhotoClickListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Request code 1, kept apart from ProfilePhotoClickListener's 2 so the result handler knows
     * this is an extra photo.
     */
    static final int PHOTO = 1;

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(fragment.getActivity(), FacebookAlbumsActivity.class);
        fragment.startActivityForResult(intent, PHOTO);

    }

}
