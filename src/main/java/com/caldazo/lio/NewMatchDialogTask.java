/*
 * Stores a conversation described by a map and then announces it in a dialog. doInBackground
 * copies the map's fields into task fields and inserts an unread conversation row through the
 * content provider. onPostExecute runs on the UI thread and builds a translucent dialog with both
 * users' photos and a localized likes-you line. The dialog's click listeners read the fields
 * written in the background, so the insert must finish before the dialog appears.
 */
package com.caldazo.lio;

import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.CurrentUser;

import java.util.HashMap;

class NewMatchDialogTask extends AsyncTask {

	String conversationId;
	String otherUserName;
	String otherUserId;
	String otherUserProfilePic;
	long conversationRowId;
	
	final HotOrNotFragment fragment;

	NewMatchDialogTask(HotOrNotFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only the first map is read. Each value is cast to String, so a non-string value throws
	 * ClassCastException. A missing key gives null, which is stored as is. It always returns null.
	 */
	protected String saveConversation(HashMap<String, Object>... push) {
		HashMap<String, Object> pushData = push[0];
		conversationId = (String) pushData.get("conversation_id");
		otherUserName = (String) pushData.get("other_user_name");
		otherUserId = (String) pushData.get("other_user_id");
		otherUserProfilePic = (String) pushData.get("other_user_profile_pic");
		String matchedOn = (String) pushData.get("matched_on");
		
		String isNotify = (String) pushData.get("notify");

		ContentValues values = new ContentValues();
		values.put("object_id", conversationId);
		values.put("other_user_name", otherUserName);
		values.put("other_user_object_id", otherUserId);
		values.put("other_user_profile_pic", otherUserProfilePic);
		values.put("matched_on", matchedOn);
		values.put("unread", 1);
		
		Uri inserted = fragment.getActivity().getContentResolver().insert(ConversationsContract.CONTENT_URI,
				values);
		// The provider returns the new row's URI, and its last path segment is parsed as the row
		// id. A null URI or a non-numeric segment throws here, on the background thread. The id is
		// later sent as conversation_id when the conversation is opened.
		conversationRowId = Long.parseLong(inserted.getLastPathSegment());
		return null;
	}

	protected void showMatchDialog(String toastText) {
		Dialog matchDialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		matchDialog.setContentView(R.layout.dialog_matched);
		matchDialog.setCancelable(true);
		TextView whoMatched =  (TextView) matchDialog.findViewById(R.id.textview_who_matched);
		
		// In Spanish and Russian, the name follows the string
		if (fragment.getResources().getConfiguration().locale.getISO3Language().equals("spa") || 
				fragment.getResources().getConfiguration().locale.getISO3Language().equals("rus")) {
			// No space is added on this branch, so any separator before the name must already be
			// part of the likes_you string.
			whoMatched.setText(fragment.getResources().getString(R.string.likes_you) + otherUserName);
		} else {
			whoMatched.setText(otherUserName + " " + fragment.getResources().getString(R.string.likes_you));
		}
		
		// Load pictures
		SwagApplication app = (SwagApplication) fragment.getActivity().getApplication();
		// Current user
		ImageView currentUserImage = (ImageView) matchDialog.findViewById(R.id.imageview_user_1);
		currentUserImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		currentUserImage.setTag(CurrentUser.getInstance().getProfileImageUrl());
		app.getImageLoader().displayImageDefault(CurrentUser.getInstance().getProfileImageUrl(), currentUserImage, false, matchDialog.findViewById(R.id.progressBar_user_1));

		// Other user
		ImageView otherUserImage = (ImageView) matchDialog.findViewById(R.id.imageview_user_2);
		otherUserImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		otherUserImage.setTag(otherUserProfilePic);
		app.getImageLoader().displayImageDefault(otherUserProfilePic, otherUserImage, false, matchDialog.findViewById(R.id.progressBar_user_2));

		// Set dialog listeners

		// Send message to the matched user
		Button sendMessageButton = (Button) matchDialog.findViewById(R.id.button_send_message);
		sendMessageButton.setOnClickListener(new SendMessageClickListener(NewMatchDialogTask.this, matchDialog));

		// Keep playing button
		Button keepPlayingButton = (Button) matchDialog.findViewById(R.id.button_keep_playing);
		keepPlayingButton.setOnClickListener(new KeepPlayingClickListener(NewMatchDialogTask.this, matchDialog));

		// Listener for the cancel of dialog (tap outside and back button)
		matchDialog.setOnCancelListener(new MatchDialogCancelListener(NewMatchDialogTask.this));

		// Listener for dismiss of dialog
		matchDialog.setOnDismissListener(new MatchDialogDismissListener(NewMatchDialogTask.this));

		// Show the dialog
		matchDialog.show();
		com.a.a.a_2.a("View matched dialog", true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the argument array itself to be a HashMap array, not merely to contain
		// HashMaps.
		return saveConversation((HashMap[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The value passed is always null, since saveConversation returns null.
		showMatchDialog((String) result);	
	}
}
