/*
 * Binds each row of a chats cursor to an inflated row_chats layout. Each row shows the other
 * user's name in a font loaded from assets, a matched-on date whose order depends on locale, a
 * profile picture from the application's image loader, and an unread marker. The owning
 * ChatsFragment supplies resources, its activity and the shared emptyView, whose visibility is
 * refreshed from the adapter count on each bind.
 */
package com.caldazo.lio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.KeenContentProvider;

import java.util.Calendar;
import java.util.Date;

class ChatCursorAdapter extends CursorAdapter {
	final ChatsFragment fragment;
	
	public ChatCursorAdapter(ChatsFragment chatsFragment, Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		this.fragment = chatsFragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are looked up by name, so the cursor must include other_user_name, unread,
		// matched_on and other_user_profile_pic, or getColumnIndexOrThrow throws
		// IllegalArgumentException.
		String name = cursor.getString(cursor.getColumnIndexOrThrow("other_user_name"));
		int unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread"));
		// parseDate may give null, and the date text below is written only when it does not.
		Date matchedOnDate = KeenContentProvider.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("matched_on")));
		String profileImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("other_user_profile_pic"));

		ImageView imageView = (ImageView) view.findViewById(R.id.chat_profile_picture);

		TextView nameTextView = (TextView) view.findViewById(R.id.chat_name);
		TextView matchedOnTextView = (TextView) view.findViewById(R.id.chat_matched_on);

		View unreadImageView = view.findViewById(R.id.imageview_unread_chat);

		nameTextView.setText(name);
		nameTextView.setTypeface(Typeface.createFromAsset(nameTextView.getContext().getAssets(), "fonts/handsean.ttf"));

		Calendar calendar = Calendar.getInstance();
		if (matchedOnDate != null) {
			calendar.setTime(matchedOnDate);

			// en_US shows month/day and every other locale shows day/month. Calendar.MONTH is
			// zero-based, hence +1: MONTH 2 with DAY_OF_MONTH 5 shows 3/5 in en_US and 5/3
			// otherwise.
			if (CurrentUser.getInstance().getLocale().equals("en_US")) {
				matchedOnTextView.setText(fragment.getResources().getString(R.string.matched_on) + " " + (calendar.get(Calendar.MONTH)+1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				matchedOnTextView.setText(fragment.getResources().getString(R.string.matched_on) + " " + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH)+1)); 
			}
		}

		imageView.setTag(profileImageUrl);
		// The transparent placeholder replaces any picture left over from a recycled row before
		// the new one loads.
		imageView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.block_transparent));

		SwagApplication application = (SwagApplication) fragment.getActivity().getApplication();
		// An empty or missing URL skips loading and keeps the placeholder.
		if (profileImageUrl != null && profileImageUrl.length() > 0) {
			application.getImageLoader().displayImageDefault(profileImageUrl, imageView, true, null);
		}

		// Only the value 1 shows the marker; any other value, 0 included, hides it.
		if (unread == 1) {
			unreadImageView.setVisibility(View.VISIBLE);
		} else {
			unreadImageView.setVisibility(View.GONE);
		}

		// emptyView is optional; when present, its visibility follows the adapter's row count.
		if (fragment.emptyView != null) {
			if (this.getCount() == 0) {
				fragment.emptyView.setVisibility(View.VISIBLE);
			} else {
				fragment.emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
		return inflater.inflate(R.layout.row_chats, parent, false);
	}
}
