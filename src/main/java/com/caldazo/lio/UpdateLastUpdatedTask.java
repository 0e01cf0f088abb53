/*
 * Background task that writes the current time, formatted by KeenContentProvider.formatDate, into
 * last_updated on the local conversation row whose _id equals the activity's conversationId.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.KeenContentProvider;

import java.util.Date;

class UpdateLastUpdatedTask extends AsyncTask<Void, Void, Void> {

    final MessagesActivity activity;

    UpdateLastUpdatedTask(MessagesActivity activity) {
        this.activity = activity;
    }

    protected Void updateLastUpdated(Void... voids) {
        ContentValues values = new ContentValues();
        values.put("last_updated", KeenContentProvider.formatDate(new Date()));
        // If no row has that conversationId, the update changes nothing.
        activity.getContentResolver().update(ConversationsContract.CONTENT_URI, values, "_id=?", new String[]{"" + activity.conversationId});
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return updateLastUpdated(voids);
    }

}
