/*
 * Opens the messages screen for a tapped conversation row. It reads the row's columns from the
 * fragment adapter's item and passes them as intent extras.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ConversationClickListener implements AdapterView.OnItemClickListener {
	
	final ChatsFragment owner;
	
	ConversationClickListener(ChatsFragment fragment) {
		super();
		this.owner = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is cast to a Cursor and read in place. getColumnIndexOrThrow throws
		// IllegalArgumentException if a named column is absent.
		Cursor cursor = (Cursor) owner.adapter.getItem(position);
		Intent openMessages = new Intent(owner.getActivity(), MessagesActivity.class);
		// The row id that the list passes in is sent as conversation_id, separately from the
		// object_id column.
		openMessages.putExtra("conversation_id", id);
		openMessages.putExtra("conversation_object_id", cursor.getString(cursor.getColumnIndexOrThrow("object_id")));
		openMessages.putExtra("other_user_name", cursor.getString(cursor.getColumnIndexOrThrow("other_user_name")));
		openMessages.putExtra("other_user_id", cursor.getString(cursor.getColumnIndexOrThrow("other_user_object_id")));
		openMessages.putExtra("other_user_profile_pic", cursor.getString(cursor.getColumnIndexOrThrow("other_user_profile_pic")));
		// conversation_blocked is set only when the blocked column is 1. For any other value the
		// extra is absent rather than false.
		if (cursor.getInt(cursor.getColumnIndexOrThrow("blocked")) == 1) {
			openMessages.putExtra("conversation_blocked", true);
		}
		owner.startActivity(openMessages);
	}
	
}
