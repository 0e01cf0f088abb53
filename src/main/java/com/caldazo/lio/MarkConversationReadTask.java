/*
 * Background task that, when the local conversation row is flagged unread, reports the read to the
 * user_read_conversation cloud function, then clears the flag locally and lowers the home screen's
 * unread badge by one. FetchMessagesTask and MessageCursorAdapter start it.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.caldazo.lio.models.ConversationsContract;

import java.util.HashMap;

class MarkConversationReadTask extends AsyncTask<String, Void, String> {

    final MessagesActivity activity;

    MarkConversationReadTask(MessagesActivity activity) {
        this.activity = activity;
    }

    protected String markConversationRead(String... strings) {
        Cursor unreadCursor = activity.getContentResolver().query(ConversationsContract.CONTENT_URI, new String[]{"unread"}, "_id=?", new String[]{"" + activity.conversationId}, null);
        // A missing row counts as read, so no cloud call is made; only an unread value of exactly
        // 1 counts as unread.
        boolean unread = unreadCursor.moveToFirst() && unreadCursor.getInt(unreadCursor.getColumnIndexOrThrow("unread")) == 1;
        unreadCursor.close();
        if (unread) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("conversation_id", MessagesActivity.conversationObjectId);

            try {
                com.parse.ParseCloud.callFunction("user_read_conversation", params);
            } catch (com.parse.ParseException e) {
                e.printStackTrace();
                // On a cloud failure it returns the error text before touching the local row, so
                // the conversation stays unread and a later run tries again.
                return e.getMessage();
            }

            ContentValues values = new ContentValues();
            values.put("unread", 0);
            activity.getContentResolver().update(ConversationsContract.CONTENT_URI, values, "_id=?", new String[]{"" + activity.conversationId});
            if (HomeActivity.unreadBadge != null) {
                HomeActivity.unreadBadge.setUnreadCount(HomeActivity.unreadBadge.getUnreadCount() - 1);
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return markConversationRead(strings);
    }

}
