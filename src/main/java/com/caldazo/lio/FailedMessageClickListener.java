/*
 * Retries sending a chat message when the user taps its row and the row is flagged error 1. The
 * flag is cleared in the content provider first. The body is then sent through the Parse cloud
 * function with the static conversation id. SendMessageCallback later sets the flag again or
 * stores the server ids for the same row id.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.caldazo.lio.models.MessagesContract;

import java.util.HashMap;

class FailedMessageClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MessagesActivity activity;
	
	FailedMessageClickListener(MessagesActivity messagesActivity) {
		this.activity = messagesActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Cursor itemCursor = (Cursor) activity.messagesAdapter.getItem(position);
		
		int error = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("error"));
		
		// Rows without the error flag ignore taps.
		if(error == 1) {
			ContentValues values = new ContentValues();
			values.put("error", 0);
			
			activity.getContentResolver().update(MessagesContract.CONTENT_URI, values,
				"_id=?", new String[] {"" + rowId});    
			
			String msg = itemCursor.getString(itemCursor.getColumnIndexOrThrow("body"));
			
			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("conversation_id", "" + MessagesActivity.conversationObjectId);
			params.put("message_body", msg);

			com.parse.ParseCloud.callFunctionInBackground("send_conversation_message", params, new SendMessageCallback(this, rowId));
		}
	}
}
