/*
 * Shows the conversation list through a CursorLoader over the conversations content provider,
 * newest first by last_updated. onCreateView builds the adapter and list view, then starts loader
 * 0. Each finished load swaps the cursor into the adapter. A load also starts a
 * ConversationsSyncTask, but only if no sync has been started yet. refresh starts a further sync
 * unconditionally. The static instance field is set to the fragment each time its view is created.
 */
package com.caldazo.lio;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.caldazo.lio.models.ConversationsContract;

public class ChatsFragment extends SherlockFragment implements LoaderCallbacks{

	public ConversationsSyncTask conversationsSyncTask;
	private ListView listView;
	
	public static ChatsFragment instance;
	
	public void startSync() {
		conversationsSyncTask = new ConversationsSyncTask(this);
		conversationsSyncTask.execute("");
	}
	
	public void refresh() {
		startSync();
	}
	
	ChatCursorAdapter adapter;
	/**
	 * The null check means only loads that arrive before any sync has begun start one, so later
	 * reloads don't stack extra sync tasks.
	 */
	public void onCursorLoaded(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		adapter.changeCursor(cursor);
		if (conversationsSyncTask == null) {
			startSync();
		}
	}
	
	View emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_chats, container, false);
		instance = this;
		// The adapter starts with a null cursor, so the list is empty until the first
		// onLoadFinished.
		adapter = new ChatCursorAdapter(this, getActivity(), null, 0);
		listView = ((ListView)layout.findViewById(R.id.chats_listview));
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new ConversationClickListener(this));
		emptyView = layout.findViewById(R.id.no_matches);
		emptyView.setVisibility(View.GONE);
		// Id 0 must match the case in onCreateLoader; any other id would make it return a null
		// loader.
		getLoaderManager().initLoader(0, null, this);
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.Loader<Cursor> loader = null;
		switch(id) {
		case 0:
			loader = new android.support.v4.content.CursorLoader(getActivity(), ConversationsContract.CONTENT_URI, null, 
					null, null, "last_updated DESC");
		break;
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Drops the adapter's cursor when the loader resets, so the list no longer reads from it.
		adapter.changeCursor(null);
	}


}
