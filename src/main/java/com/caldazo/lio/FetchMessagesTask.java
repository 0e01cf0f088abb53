/*
 * Pulls new messages for the open conversation from the get_messages cloud function, inserts each
 * into the local messages provider, then updates the empty-list text and the conversation's unread
 * state. onPreExecute shows a loading text while the list is empty, doInBackground runs
 * fetchMessages off the main thread, and onPostExecute passes its count to handleFetchResult. The
 * count is -1 when the cloud call throws and otherwise the number of messages received; only a
 * non-negative count starts a follow-up read task.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;

import com.caldazo.lio.models.KeenContentProvider;
import com.caldazo.lio.models.MessagesContract;

import java.util.ArrayList;
import java.util.HashMap;

class FetchMessagesTask extends AsyncTask<String, Void, Integer> {

    final MessagesActivity activity;

    FetchMessagesTask(MessagesActivity activity) {
        this.activity = activity;
    }

    public Integer fetchMessages(String... params) {
        int messagesReceived = -1;
        try {
            HashMap<String, Object> messageParams = new HashMap<String, Object>();
            messageParams.put("conversation_id", MessagesActivity.conversationObjectId);
            // only ask for messages newer than the latest one received from the other user in this conversation
            Cursor cursor = activity.getContentResolver().query(MessagesContract.CONTENT_URI, new String[]{"_id", "user_object_id", "created_at"}, "user_object_id!=? AND conversation_object_id=?", new String[]{com.parse.ParseUser.getCurrentUser().getObjectId(), MessagesActivity.conversationObjectId}, "created_at DESC LIMIT 1");
            // When no message from the other user is stored yet, after_date is left out and the
            // request carries only the conversation id.
            if (cursor.moveToFirst()) {
                messageParams.put("after_date", KeenContentProvider.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("created_at"))));
            }
            cursor.close();

            ArrayList<HashMap<String, String>> objectList = (ArrayList<HashMap<String, String>>) com.parse.ParseCloud.callFunction("get_messages", messageParams);
            for (int i = 0; i < objectList.size(); i++) {
                HashMap<String, String> map = objectList.get(i);
                String objectId = map.get("objectId");
                String user = map.get("user");
                String bodyString = map.get("body");
                String createdString = map.get("createdAt");
                createdString = KeenContentProvider.passThrough(createdString);
                ContentValues values = new ContentValues();
                values.put("object_id", objectId);
                values.put("body", bodyString);
                values.put("user_object_id", user);
                values.put("created_at", createdString);
                // Each row is tied to both the local conversation _id and the remote conversation
                // object id; error is stored as null, and MessageCursorAdapter shows its failed
                // marker only when error is 1.
                values.put("conversation_id", Long.valueOf(activity.conversationId));
                values.put("conversation_object_id", MessagesActivity.conversationObjectId);
                values.putNull("error");
                activity.getContentResolver().insert(MessagesContract.CONTENT_URI, values);
            }
            messagesReceived = objectList.size();

        } catch (com.parse.ParseException e) {
            e.printStackTrace();
            messagesReceived = -1;
        }
        return messagesReceived;
    }

    public void handleFetchResult(Integer messagesReceived) {
        // New messages start MarkConversationReadTask, which also reports to the server; an empty
        // result only clears the local flag through ClearUnreadTask. Example: 3 runs the read
        // task, 0 runs the clear task, -1 runs neither.
        if (messagesReceived > -1) {
            if (activity.messagesAdapter.getCount() == 0) {
                TextView textView = (TextView) activity.findViewById(R.id.messages_no_messages_textview);
                if (textView != null) {
                    textView.setText(R.string.no_messages);

                }
            }
            if (messagesReceived > 0) {
                MarkConversationReadTask markConversationReadTask = new MarkConversationReadTask(activity);
                markConversationReadTask.execute("");
            } else {
                ClearUnreadTask clearUnreadTask = new ClearUnreadTask(activity);
                clearUnreadTask.execute("");
            }
        }
        // Runs for every result, including -1, so the list is redrawn even after a failed fetch.
        activity.messagesAdapter.notifyDataSetChanged();
    }

    @Override
    public Integer doInBackground(String... params) {
        return fetchMessages(params);
    }

    @Override
    public void onPostExecute(Integer messagesReceived) {
        handleFetchResult(messagesReceived);
    }

    @Override
    public void onPreExecute() {
        if (activity.messagesAdapter.getCount() == 0) {
            TextView textView = (TextView) activity.findViewById(R.id.messages_no_messages_textview);
            if (textView != null) {
                textView.setText(R.string.loading_conversation);
            }
        }
    }
}
