/*
 * Profile editing screen: it shows the name, age, status, profile photo and extra photos from the
 * cached CurrentUser and wires each control to its listener class. Picked photos return through
 * onActivityResult, keyed by the two listeners' request codes, and update both the screen and
 * CurrentUser. Status edits and photo changes only set flags, and saveChanges sends them to the
 * server on pause. The image loader's listener is set on resume and cleared on pause, and the
 * static instance and rootView point to the latest created view.
 */
package com.caldazo.lio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.caldazo.lio.cache.ImageLoader;
import com.caldazo.lio.models.CurrentUser;
import com.parse.ParseFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileSettingsFragment extends
        SherlockFragment {
    public final static String TAG = ProfileSettingsFragment.class.getSimpleName();

    TextView nameView;
    TextView ageView;
    EditText statusEdit;
    ImageView profileImageView;
    LinearLayout additionalImagesLayout;
    Button photoPickerButton;
    Button deleteAccountButton;
    Button logoutButton;

    public static ProfileSettingsFragment instance;
    ImageLoader imageLoader;
    /**
     * Dirty flags that saveChanges reads and resets; profileChanged is set by both photo branches
     * of onActivityResult.
     */
    Boolean statusChanged = false;
    Boolean profileChanged = false;

    static View rootView;

    /**
     * Adds one thumbnail per image, each inserted before the layout's last child so that child
     * stays last. The URL is read from CurrentUser's list by index i, not from the loop variable,
     * so images must be that same list, as it is in onCreateView. Example: a layout holding one
     * child reaches five children after four images, and the picker button is hidden.
     */
    private void addAdditionalImages(List<ParseFile> images) {
        int i = 0;
        for (ParseFile image : images) {
            final View photoItem = getActivity().getLayoutInflater().inflate(R.layout.additional_image_item, null);
            ImageView thumbImageView = (ImageView) photoItem.findViewById(R.id.image_view_thumb);
            thumbImageView.setOnClickListener(new RemoveImageClickListener(this));
            thumbImageView.setTag(CurrentUser.getInstance().getAdditionalImages().get(i).getUrl());
            imageLoader.displayImageDefault(CurrentUser.getInstance().getAdditionalImages().get(i).getUrl(), thumbImageView, true,
                    photoItem.findViewById(R.id.progressBar));
            additionalImagesLayout.addView(photoItem, additionalImagesLayout.getChildCount() - 1);
            i++;
            if (additionalImagesLayout.getChildCount() >= 5) {
                photoPickerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every pause; with neither flag set it does nothing.
     */
    private void saveChanges() {

        if (statusChanged) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", CurrentUser.getInstance().getParseUser().getObjectId());
            com.a.a.a_2.a("Changed status", params);
        }

        // Either flag copies the current status text and calls saveEventually() on the user, so a photo edit
        // also re-sends the status. Both flags reset so the next pause does nothing.
        if (statusChanged || profileChanged) {
            CurrentUser.getInstance().setStatus(statusEdit.getText().toString());
            CurrentUser.getInstance().getParseUser().saveEventually();
            statusChanged = false;
            profileChanged = false;
        }
    }

    /**
     * Refreshes the age text from CurrentUser and saves the whole Parse user in the background,
     * with SaveAgeErrorCallback receiving the result.
     */
    public void loadProfile() {
        ageView.setText(CurrentUser.getInstance().getAgeString());
        CurrentUser.getInstance().getParseUser().saveInBackground(new SaveAgeErrorCallback(this));
    }


    /**
     * Shows BirthdayPickerFragment through the activity's support fragment manager under the tag
     * datePicker, passing this fragment and the cached user; onCreateView calls it when the age
     * string is empty.
     */
    public void showDatePicker() {
        BirthdayPickerFragment birthdayPickerFragment;
        birthdayPickerFragment = new BirthdayPickerFragment(this, CurrentUser.getInstance());
        birthdayPickerFragment.show(getActivity()
                .getSupportFragmentManager(), "datePicker");
    }

    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the screen and the flags
        // unchanged; super runs afterwards in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AddPhotoClickListener.PHOTO:
                    // Both branches expect the picker to return the bitmap in the image extra.
                    Bitmap selectedImage = (Bitmap) data.getParcelableExtra("image");
                    final View photoItem = getActivity().getLayoutInflater().inflate(R.layout.additional_image_item, null);
                    ImageView thumbImageView = (ImageView) photoItem.findViewById(R.id.image_view_thumb);
                    thumbImageView.setOnClickListener(new RemoveImageClickListener(this));
                    thumbImageView.setImageBitmap(selectedImage);
                    additionalImagesLayout.addView(photoItem, additionalImagesLayout.getChildCount() - 1);
                    // The slot index given to CurrentUser is the child count minus one after
                    // insertion. Example: a layout with one child grows to two, so the image is
                    // stored at index 1.
                    CurrentUser.getInstance().setAdditionalImage(additionalImagesLayout.getChildCount() - 1, selectedImage);
                    // Same five-child cap as in addAdditionalImages.
                    if (additionalImagesLayout.getChildCount() >= 5) {
                        photoPickerButton.setVisibility(View.GONE);
                    }
                    // Setting profileChanged makes the next pause save the user.
                    profileChanged = true;

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", CurrentUser.getInstance().getParseUser().getObjectId());
                    com.a.a.a_2.a("Add/updated a picture", params);
                    break;
                case ProfilePhotoClickListener.PHOTO:
                    selectedImage = (Bitmap) data.getParcelableExtra("image");
                    ImageView profileImage = (ImageView) getView().findViewById(R.id.image_view_profile_image);
                    profileImage.setImageBitmap(selectedImage);
                    CurrentUser.getInstance().setProfileImage(selectedImage);
                    profileChanged = true;
                    Map<String, String> params1 = new HashMap<String, String>();
                    params1.put("userid", CurrentUser.getInstance().getParseUser().getObjectId());
                    com.a.a.a_2.a("Changed profile picture", params1);
                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView and instance are static, so they refer to the most recently created view and
        // fragment.
        rootView = inflater.inflate(R.layout.fragment_profile_settings, container,
                false);
        instance = this;

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        imageLoader = ((SwagApplication) getActivity().getApplication()).getImageLoader();

        CurrentUser user = CurrentUser.getInstance();

        additionalImagesLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_additional_images);
        // The picker button gets its click handler only when the layout starts with fewer than
        // five children; addAdditionalImages may hide it afterwards.
        if (additionalImagesLayout.getChildCount() < 5) {
            photoPickerButton = (Button) rootView.findViewById(R.id.btnPhotoPicker);
            photoPickerButton.setOnClickListener(new AddPhotoClickListener(this));
        } else {
            photoPickerButton.setVisibility(View.GONE);
        }
        if (user.getAdditionalImages().size() > 0) {
            addAdditionalImages(user.getAdditionalImages());
        }
        profileImageView = (ImageView) rootView.findViewById(R.id.image_view_profile_image);
        profileImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The profile view is tagged with its URL before the loader fills it, and the progress bar
        // is handed to the loader with it.
        profileImageView.setTag(user.getProfileImageUrl());
        imageLoader.displayImageDefault(user.getProfileImageUrl(), profileImageView, true,
                rootView.findViewById(R.id.progressBar));
        profileImageView.setOnClickListener(new ProfilePhotoClickListener(this));

        logoutButton = (Button) rootView.findViewById(R.id.button_logout);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        ageView = (TextView) rootView.findViewById(R.id.text_view_age);
        ageView.setText(user.getAgeString());
        // An empty age string opens the birthday picker right away.
        if (user.getAgeString().equals("")) {
            showDatePicker();
        }

        nameView = (TextView) rootView.findViewById(R.id.text_text_name);
        nameView.setText(user.getFirstName());

        statusEdit = (EditText) rootView.findViewById(R.id.edit_text_status);
        statusEdit.setBackgroundResource(R.drawable.rounded_edit_text);
        statusEdit.setText(user.getStatus(), TextView.BufferType.EDITABLE);
        // The saved status is set before the watcher is attached, so loading it does not reach the
        // watcher.
        statusEdit.addTextChangedListener(new StatusTextWatcher(this));
        statusEdit.requestFocus();
        deleteAccountButton = (Button) rootView.findViewById(R.id.button_delete_account);
        deleteAccountButton.setOnClickListener(new DeleteAccountClickListener(this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveChanges();
        ((SwagApplication) getActivity().getApplication()).getImageLoader().setListener(null);
    }

    @Override
    public void onResume() {
        // A new BitmapLoadedListener is registered on every resume, matched by its removal in
        // onPause.
        super.onResume();

        ((SwagApplication) getActivity().getApplication()).getImageLoader().setListener(new BitmapLoadedListener(this));
    }

}
