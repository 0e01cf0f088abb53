/*
 * Shows one conversation read from the local messages content provider and sends new messages.
 * onCreate reads the conversation from intent extras and starts a CursorLoader. Each load
 * refreshes the list, marks the conversation read, scrolls to the newest message and, the first
 * time only, starts FetchMessagesTask. sendMessage inserts the message locally first, then calls
 * the send_conversation_message cloud function and hands the new row's Uri to MessageSaveCallback.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.caldazo.lio.models.KeenContentProvider;
import com.caldazo.lio.models.MessagesContract;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;

/**
 * LoaderCallbacks is used raw, so onLoadFinished receives an Object and casts it to Cursor.
 */
public class MessagesActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks {
	MessageCursorAdapter messagesAdapter;
	private ListView messagesList;
	private String otherUserName;
	private String otherUserId;
	private String otherUserProfilePic;
	private boolean conversationBlocked;
	private Menu menu;
	/**
	 * -1 means no conversation was passed in; onCreate stops early in that case.
	 */
	long conversationId = -1;
	/**
	 * Static and public, so it holds the conversation of the most recently created
	 * MessagesActivity and can be read without an instance.
	 */
	public static String conversationObjectId;
	private Button submitButton;
	private EditText messageInput;
	private View emptyView;
	/**
	 * Stays null until the first cursor load, which limits FetchMessagesTask to one start per
	 * activity.
	 */
	private FetchMessagesTask loadTask;
	boolean loadedOnce = false;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
        getSupportActionBar().setTitle("");
        messagesList = (ListView) findViewById(R.id.messages_listview);
        emptyView = findViewById(R.id.messages_no_messages);
        messageInput = (EditText) findViewById(R.id.messages_text);
        submitButton = (Button) findViewById(R.id.messages_submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // The adapter starts with no cursor; the loader supplies one in updateMessages.
        messagesAdapter = new MessageCursorAdapter(this, this, null, CursorAdapter.FLAG_AUTO_REQUERY);
        messagesList.setAdapter(messagesAdapter);
        messagesList.setOnItemClickListener(new FailedMessageClickListener(this));
        Intent intent = getIntent();
        conversationId = intent.getLongExtra("conversation_id", -1);
        otherUserName = intent.getStringExtra("other_user_name");
        otherUserId = intent.getStringExtra("other_user_id");
        otherUserProfilePic = intent.getStringExtra("other_user_profile_pic");
        conversationObjectId = intent.getStringExtra("conversation_object_id");
        conversationBlocked = intent.getBooleanExtra("conversation_blocked", false);
        // Without both a conversation id and an object id the screen stays untitled and no loader
        // starts, so nothing is read from the provider.
        if (conversationId == -1 || conversationObjectId == null || conversationObjectId.length() == 0) return;
        getSupportActionBar().setTitle(otherUserName);
        getSupportActionBar().setIcon(R.drawable.block_transparent);
        ((SwagApplication) getApplication()).getImageLoader().displayImage(otherUserProfilePic, new ImageView(this), new ActionBarIconCallback(this), true, null);
        // show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loader id 1 is the only id onCreateLoader handles.
        this.getSupportLoaderManager().initLoader(1, null, this);
    }
    
	private void loadMessages() {
		loadTask = new FetchMessagesTask(this);
		loadTask.execute(new String[] {""});
	}
    
	final void sendMessage() {
		// Trimmed first, so input of only spaces sends nothing and stays in the field.
		final String text = messageInput.getText().toString().trim();
		if (text.length() <= 0) return;
		messageInput.setText("");
		ContentValues values = new ContentValues();
		// The local row gets the send time in milliseconds as object_id and a null error;
		// created_at goes through KeenContentProvider.formatDate and is the column the loader
		// sorts by.
		values.put("object_id", new Date().getTime());
		values.put("body", text);
		values.put("user_object_id", ParseUser.getCurrentUser().getObjectId());
		values.put("conversation_id", conversationId);
		values.putNull("error");
		values.put("created_at", KeenContentProvider.formatDate(new Date()));
		values.put("conversation_object_id", conversationObjectId);
		// The row is inserted before the network call, and its Uri goes to MessageSaveCallback,
		// tying the cloud call's result to this row.
		Uri newUri = getContentResolver().insert(MessagesContract.CONTENT_URI, values);
		new UpdateLastUpdatedTask(this).execute();
        HashMap<String, String> params = new HashMap<String, String>();
        // Adding "" turns a null object id into the string "null".
        params.put("conversation_id", conversationObjectId + "");
        params.put("message_body", text);
        ParseCloud.callFunctionInBackground("send_conversation_message", params, new MessageSaveCallback(this, newUri));
	}
    
	public boolean blockUser(MenuItem item) {
		// Returns true so the item counts as handled; the block itself goes through
		// BlockConversationListener only if the user answers yes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.block) + " " + otherUserName + "?");
		builder.setTitle(getResources().getString(R.string.block_user));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new BlockConversationListener(this));
		builder.setNegativeButton(R.string.no, new CancelBlockListener(this));
		builder.show();
		return true;
	}
    
	public boolean showUserDetails(MenuItem item) {
		com.a.a.a_2.a("Tapped showUserDetails menu");
		Intent intent = new Intent(this, ViewDetailsActivity.class);
		intent.putExtra("get_user", otherUserId);
		startActivity(intent);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		Loader<Cursor> loader = null;
		switch (loaderId) {
			case 1:
				String sortOrder = "created_at ASC";
				loader = new CursorLoader(this, MessagesContract.CONTENT_URI, null, "conversation_object_id=?", new String[] {conversationObjectId + ""}, sortOrder);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		updateMessages(loader, (Cursor) data);
	}
    
	/**
	 * Runs on every load, not just the first: changeCursor closes the previous cursor,
	 * MarkConversationReadTask starts each time, and the list jumps to the last row, position -1
	 * when the cursor is empty.
	 */
	public void updateMessages(Loader<Cursor> loader, Cursor data) {
		messagesAdapter.changeCursor(data);
		if (data.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			messagesList.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			messagesList.setVisibility(View.VISIBLE);
		}
		new MarkConversationReadTask(this).execute(new String[] { "" });
		messagesList.setSelection(messagesAdapter.getCount() - 1);
		if (loadTask == null) loadMessages();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor so the adapter keeps no reference to data the loader is about to close.
		messagesAdapter.changeCursor(null);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.activity_messages, menu);
	    return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ALWAYS_SCROLL scrolls the list to the bottom whenever its data changes, so newly
		// inserted messages come into view.
		messagesList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

    @Override
    protected void onStart() {
        super.onStart();
        com.a.a.a_2.a(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.a.a.a_2.a(this);
    }
}
