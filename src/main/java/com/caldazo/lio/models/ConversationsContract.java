/*
 * Gives the content URI for the provider's conversations table, and BaseColumns supplies the _id
 * column name.
 */
package com.caldazo.lio.models;

import android.net.Uri;
import android.provider.BaseColumns;

public class ConversationsContract implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.caldazo.lio.models.KeenContentProvider/conversations");
}
