/*
 * Background task that sets unread to 0 on the local conversation row matching the activity's
 * conversationId, without contacting the server. FetchMessagesTask runs it when a fetch returned
 * no new messages.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caldazo.lio.models.ConversationsContract;

class ClearUnreadTask extends AsyncTask<String, Void, String> {

    final MessagesActivity activity;

    ClearUnreadTask(MessagesActivity activity) {
        this.activity = activity;
    }

    protected String markAsRead(String... strings) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        activity.getContentResolver().update(ConversationsContract.CONTENT_URI, values, "_id=?", new String[]{"" + activity.conversationId});
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return markAsRead(strings);
    }

}
