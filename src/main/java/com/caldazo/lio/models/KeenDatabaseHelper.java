/*
 * Creates and upgrades the SQLite schema behind the content provider: a conversations table and a
 * messages table whose conversation_id refers to a conversation's _id. Both tables make object_id
 * unique and ignore conflicting inserts, and the provider's insert relies on this to detect
 * duplicates. Any version change drops both tables and recreates them empty.
 */
package com.caldazo.lio.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KeenDatabaseHelper extends SQLiteOpenHelper {
	final KeenContentProvider provider;
		  
	private static final String DATABASE_NAME    = "lio.db";
	/**
	 * Raising this number runs onUpgrade on the next open, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 2;

	public KeenDatabaseHelper(KeenContentProvider provider, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		String sql;
		
		StringBuilder sb = new StringBuilder();
	
		// SQLite has no boolean type, so unread and blocked are stored as INTEGER.
		sb.append("CREATE TABLE conversations (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("object_id VARCHAR(255), ")
				.append("other_user_name VARCHAR(255), ")
				.append("other_user_object_id VARCHAR(255), ")
				.append("other_user_profile_pic VARCHAR(255), ")
				.append("matched_on DATETIME, ")
				.append("unread INTEGER, ")
				.append("blocked INTEGER, ")
				.append("last_updated DATETIME, ")
				.append("UNIQUE(object_id) ON CONFLICT IGNORE")
				.append(");");
		sql = sb.toString();
		// execSQL runs a single statement, so each table is built and executed separately.
		db.execSQL(sql);
    
		sb = new StringBuilder();
		sb.append("CREATE TABLE messages (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("object_id VARCHAR(255), ")
				.append("body TEXT, ")
				.append("user_object_id VARCHAR(255), ")
				.append("conversation_id INTEGER, ")
				.append("created_at DATETIME, ")
				.append("error INTEGER, ")
				.append("conversation_object_id VARCHAR(255), ")
				.append("UNIQUE(").append("object_id").append(") ON CONFLICT IGNORE, ")
				.append("FOREIGN KEY(").append("conversation_id").append(") REFERENCES ")
				.append("conversations").append("( ").append("_id").append(")")
				.append(");");
		sql = sb.toString();
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(KeenContentProvider.class.getSimpleName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");

		db.execSQL("DROP TABLE IF EXISTS conversations");
		db.execSQL("DROP TABLE IF EXISTS messages");
	
		// Rebuilds the current schema on the now empty database.
		onCreate(db);
	}
}
