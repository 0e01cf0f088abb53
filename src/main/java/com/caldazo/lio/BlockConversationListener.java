/*
 * Confirm handler of the block dialog: it flags the local conversation row as blocked, asks the
 * block_conversation cloud function to block it by its remote object id, and closes the activity.
 * The cloud call runs in the background, and its BlockConversationCallback deletes the local row
 * later, so the blocked flag covers the time until then.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.caldazo.lio.models.ConversationsContract;

import java.util.HashMap;

class BlockConversationListener implements DialogInterface.OnClickListener {

    final MessagesActivity activity;

    BlockConversationListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ContentValues values = new ContentValues();
        values.put("blocked", 1);
        String selection = "_id=?";
        String[] selectionArgs = {"" + activity.conversationId};
        activity.getContentResolver().update(ConversationsContract.CONTENT_URI, values, selection, selectionArgs);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("objectId", "" + MessagesActivity.conversationObjectId);
        com.parse.ParseCloud.callFunctionInBackground("block_conversation", params, new BlockConversationCallback(this));

        activity.finish();
    }
}
