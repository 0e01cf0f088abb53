/*
 * Completion handler for the retried cloud send of one message row. On failure it sets error back
 * to 1 on that row, so a later tap retries again. On success it casts the result to a map and
 * copies objectId and createdAt into object_id and created_at for the same _id.
 */
package com.caldazo.lio;

import android.content.ContentValues;

import com.caldazo.lio.models.MessagesContract;

import java.util.HashMap;

class SendMessageCallback extends com.parse.FunctionCallback<Object> {
	final FailedMessageClickListener parent;
	final long rowId;
	
	SendMessageCallback(FailedMessageClickListener failedMessageClickListener, long rowId) {
		this.parent = failedMessageClickListener;
		this.rowId = rowId;
	}

	@Override
	public void done(Object result, com.parse.ParseException e) {
		if (e != null) {
			ContentValues values = new ContentValues();
			values.put("error", 1);
			
			parent.activity.getContentResolver().update(MessagesContract.CONTENT_URI, values,
				"_id=?", new String[] {"" + rowId});   
			
			e.printStackTrace();
		} else {
			HashMap<String, Object> map = (HashMap<String, Object>) result;
			
			ContentValues values = new ContentValues();
			values.put("object_id", (String) map.get("objectId"));
			values.put("created_at", (String) map.get("createdAt"));
			
			parent.activity.getContentResolver().update(MessagesContract.CONTENT_URI, values,
				"_id=?", new String[] {"" + rowId});   
		}
	}        
}
