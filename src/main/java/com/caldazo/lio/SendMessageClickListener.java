/*
 * Closes the match dialog and opens MessagesActivity for the conversation just saved. It passes
 * the provider row id, the conversation object id, and the other user's name, id and picture URL
 * as extras. All of these come from NewMatchDialogTask fields that were filled in during
 * doInBackground.
 */
package com.caldazo.lio;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class SendMessageClickListener implements View.OnClickListener {

	final NewMatchDialogTask task;
	final Dialog dialog;

	SendMessageClickListener(NewMatchDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		com.a.a.a_2.a("Tapped send message");
		Intent openConversationIntent = new Intent(task.fragment.getActivity(), MessagesActivity.class);
		openConversationIntent.putExtra("conversation_id", task.conversationRowId);
		openConversationIntent.putExtra("conversation_object_id", task.conversationId);
		openConversationIntent.putExtra("other_user_name", task.otherUserName);
		openConversationIntent.putExtra("other_user_id", task.otherUserId);
		openConversationIntent.putExtra("other_user_profile_pic", task.otherUserProfilePic);
		task.fragment.startActivity(openConversationIntent);
	}
}
