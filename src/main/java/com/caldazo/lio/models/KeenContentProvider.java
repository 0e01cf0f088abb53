/*
 * Serves the conversations and messages tables of the local SQLite database through content URIs.
 * Collection URIs accept query, insert, update and delete, while item URIs ending in a row id
 * allow only query and delete, which add an _id condition. Writes notify observers of the URI and
 * query cursors watch theirs, so readers of these tables see changes. A conversation insert that
 * hits an existing object_id becomes an update of that row.
 */
package com.caldazo.lio.models;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class KeenContentProvider extends ContentProvider {
	private KeenDatabaseHelper dbHelper;
	/**
	 * Codes 1 and 2 are the conversations collection and one conversation, and codes 3 and 4 are
	 * the same for messages; every method switches on these numbers.
	 */
	private static UriMatcher uriMatcher = null;
	
	/**
	 * Identity maps of allowed column names: SQLiteQueryBuilder rejects a requested column that is
	 * not in the map, and a null projection selects all of them.
	 */
	private static HashMap<String, String> conversationProjection;
	private static HashMap<String, String> messageProjection;

	static {
		// Initialize uriMatcher
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		uriMatcher.addURI("com.caldazo.lio.models.KeenContentProvider", "conversations", 1); // conversations
		uriMatcher.addURI("com.caldazo.lio.models.KeenContentProvider", "conversations/#", 2); // conversations/5
		uriMatcher.addURI("com.caldazo.lio.models.KeenContentProvider", "messages", 3); // messages
		uriMatcher.addURI("com.caldazo.lio.models.KeenContentProvider", "messages/#", 4); // messages/5
		
		// Set up projections
		conversationProjection = new HashMap<String, String>();
		conversationProjection.put("_id", "_id");
		conversationProjection.put("object_id", "object_id");
		conversationProjection.put("other_user_name", "other_user_name");
		conversationProjection.put("other_user_object_id", "other_user_object_id");
		conversationProjection.put("other_user_profile_pic", "other_user_profile_pic");
		conversationProjection.put("matched_on", "matched_on");
		conversationProjection.put("unread", "unread");
		conversationProjection.put("blocked", "blocked");
		conversationProjection.put("last_updated", "last_updated");
		
		messageProjection = new HashMap<String, String>();
		messageProjection.put("_id", "_id");
		messageProjection.put("object_id", "object_id");
		messageProjection.put("body", "body");
		messageProjection.put("user_object_id", "user_object_id");
		messageProjection.put("conversation_id", "conversation_id");
		messageProjection.put("created_at", "created_at");
		messageProjection.put("error", "error");
		messageProjection.put("conversation_object_id", "conversation_object_id");
	}

	/**
	 * Writes UTC text with milliseconds and a literal Z, the same pattern parseDate reads back.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso8601.setTimeZone(TimeZone.getTimeZone("GMT"));
		return iso8601.format(date);
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date parseDate(String dateString) {
		SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso8601.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try {
			date = iso8601.parse(dateString);
		} catch (ParseException e) {

		}
		return date;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String passThrough(String name) {
		return name;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int match = uriMatcher.match(uri);
		
		switch (match) {
		case 2: // conversation
			// Takes the row id from the URI's last segment; with a null selection, conversations/5
			// becomes "_id = 5", and a given selection is joined to it with AND.
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = " + uri.getLastPathSegment();
			break;
		case 4: // message
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = " + uri.getLastPathSegment();
			break;
		case 3: // messages
		case 1: // conversations
			// Do nothing
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		int rowsDeleted;
		
		// Codes 1 and 2 delete from conversations and codes 3 and 4 from messages; a null
		// selection on a collection URI removes every row.
		if (match == 1 || match == 2) {			
			rowsDeleted = db.delete("conversations", selection, selectionArgs);
		} else {
			rowsDeleted = db.delete("messages", selection, selectionArgs);
		}
		
		// Notifies observers even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// Only the collection URIs have a MIME type; an item URI throws like an unknown one.
		switch (uriMatcher.match(uri)) {
		case 3:  // messages
			return "vnd.android.cursor.dir/vnd.sample.messages";
		case 1:
			return "vnd.android.cursor.dir/vnd.sample.conversations";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		int tableType = uriMatcher.match(uri);
		
		// Rows are inserted only through collection URIs.
		if (tableType != 1 && tableType != 3) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		ContentValues values;

		if (initialValues != null) {
			// Copies the caller's values so later edits here do not touch them.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		long rowId;
		Uri contentUri;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (tableType == 1) {
			// Add conversation
			rowId = db.insert("conversations",
			 "object_id", values);
						
			contentUri = ContentUris.withAppendedId(ConversationsContract.CONTENT_URI, rowId);
		} else {
			// Add message
			rowId = db.insert("messages", "object_id", values);
			
			contentUri = ContentUris.withAppendedId(MessagesContract.CONTENT_URI, rowId);
		}

		// The table's UNIQUE(object_id) ON CONFLICT IGNORE makes a duplicate insert return -1
		// instead of a row id.
		if (rowId > 0) {
			// Notify registered observers that data at the uri has changed
			getContext().getContentResolver().notifyChange(contentUri, null);
		} else {			
			// The insert was ignored: update an existing conversation with the same object_id instead
			if (tableType == 1 && values.containsKey("object_id")) {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("conversations");
				qb.setProjectionMap(conversationProjection);
				
				Cursor cursor = qb.query(db, 
		        		new String[] { "_id" },
		        		"object_id=?",
		        		new String[] { values.getAsString("object_id") },
		        		null,
		        		null,
		        		null);
				
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow("_id");
					int oldId = cursor.getInt(columnIndex);
					cursor.close();
					
					// Updating through the collection URI also notifies observers of the
					// conversations table.
					update(uri, values, "object_id=?", new String[] { values.getAsString("object_id") });

					return ContentUris.withAppendedId(ConversationsContract.CONTENT_URI, oldId);
				}
				cursor.close();
			}

			// Reached for an ignored or failed message insert, or for a conversation whose
			// existing row was not found.
			return null;
		}
		return contentUri;
	}

	@Override
	public boolean onCreate() {
		// The helper opens the database lazily on the first getReadableDatabase or
		// getWritableDatabase call, and creation and upgrades run then.
		dbHelper = new KeenDatabaseHelper(this, getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = uriMatcher.match(uri);
		
		switch (match) {
		case 1: // conversations
			// Do nothing
			break;
		case 2: // conversation
			// For example, conversations/5 with selection "unread = 1" becomes "(unread = 1) AND
			// _id = 5".
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = " + uri.getLastPathSegment();
			break;
		case 3: // messages
			// Do nothing
			break;
		case 4: // message
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = " + uri.getLastPathSegment();
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		if (match == 1 || match == 2) { // conversations
			qb.setTables("conversations");
			qb.setProjectionMap(conversationProjection);
		} else {
			qb.setTables("messages");
			qb.setProjectionMap(messageProjection);
		}

		// Perform the query
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection,	selection, selectionArgs, null, null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;

		// Only collection URIs can be updated; the caller's selection chooses the rows, and a null
		// selection updates every row.
		switch (uriType) {
		case 3:  // Messages
			rowsUpdated = db.update("messages", values, selection, selectionArgs);
			break;
		case 1:  // Conversations
			rowsUpdated = db.update("conversations", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies observers of the URI even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsUpdated;
	}

}
