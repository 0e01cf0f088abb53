/*
 * Removes an additional profile image when its remove control is clicked. The clicked view's
 * parent RelativeLayout is found in the additional-images container. The image at that index is
 * removed from the current user, the layout is deleted, and the profile is marked as changed.
 */
package com.caldazo.lio;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldazo.lio.models.CurrentUser;

final class RemoveImageClickListener implements View.OnClickListener {

    final ProfileSettingsFragment fragment;
    
    RemoveImageClickListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        RelativeLayout imageRelativeLayout = (RelativeLayout)v.getParent();
        
        LinearLayout innerContainerLayout = (LinearLayout)ProfileSettingsFragment.rootView.findViewById(R.id.linear_layout_additional_images);
        // The index is read before removeView so it matches the image's position in the user's
        // list; indexOfChild gives -1 when the layout is not in that container.
        int index = innerContainerLayout.indexOfChild(imageRelativeLayout);
        
        CurrentUser currentUser = CurrentUser.getInstance();
        currentUser.removeAdditionalImage(index);
            
        // Delete the child view
        fragment.additionalImagesLayout.removeView(imageRelativeLayout);
        
        // Show the plus button again while there are fewer than 5 images
        if(fragment.additionalImagesLayout.getChildCount() < 5) {
            // For example, removing one of five images leaves 4 children, so the picker button
            // shows again.
            fragment.photoPickerButton.setVisibility(View.VISIBLE);
        }
        
        fragment.profileChanged = true;
    }
    
};
