/*
 * Finishes a message send by updating the local message row addressed by the last segment of uri,
 * which is its _id. On failure it sets error to 1, which makes MessageCursorAdapter show the
 * failed marker; on success it stores the server's objectId and createdAt on the row.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.net.Uri;

import com.caldazo.lio.models.MessagesContract;

import java.util.HashMap;

class MessageSaveCallback extends com.parse.FunctionCallback<Object> {

    final MessagesActivity activity;
    final Uri uri;

    MessageSaveCallback(MessagesActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void done(Object response, com.parse.ParseException e) {
        if (e != null) {
            ContentValues values = new ContentValues();
            values.put("error", 1);
            activity.getContentResolver().update(MessagesContract.CONTENT_URI, values, "_id=?", new String[]{uri.getLastPathSegment()});
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) response;
            ContentValues values = new ContentValues();
            values.put("object_id", (String) map.get("objectId"));
            values.put("created_at", (String) map.get("createdAt"));
            activity.getContentResolver().update(MessagesContract.CONTENT_URI, values, "_id=?", new String[]{uri.getLastPathSegment()});
        }
    }
}
