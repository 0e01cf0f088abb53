/*
 * Binds rows of the messages cursor to chat bubbles: the current user's messages sit on the right
 * in green with white text, the other user's on the left in white with dark text. A timestamp
 * shows above the first row and above any row sent five minutes or more after the row before it,
 * and a failed marker shows where the error column is 1. Once the activity has loaded once, every
 * content change starts MarkConversationReadTask.
 */
package com.caldazo.lio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldazo.lio.models.KeenContentProvider;
import com.caldazo.lio.util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

class MessageCursorAdapter extends CursorAdapter {

    final MessagesActivity activity;

    public MessageCursorAdapter(MessagesActivity activity, Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String userObjectId = cursor.getString(cursor.getColumnIndexOrThrow("user_object_id"));
        TextView message = (TextView) view.findViewById(R.id.message_message);
        TextView timestampView = (TextView) view.findViewById(R.id.textview_message_timestamp);

        RelativeLayout.LayoutParams messageLayout = (RelativeLayout.LayoutParams) view.findViewById(R.id.message_container).getLayoutParams();
        // Row views are recycled, so both alignment rules are cleared first; otherwise a view
        // reused from the other sender would keep the old side and end up holding both rules.
        if (messageLayout.getRules().length > 0) {
            messageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            messageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        if (userObjectId.equals(com.parse.ParseUser.getCurrentUser().getObjectId())) {
            message.setBackgroundResource(R.drawable.chat_bubble_green);
            message.setTextColor(Color.parseColor("#ffffff"));
            messageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            message.setBackgroundResource(R.drawable.chat_bubble_white);
            message.setTextColor(Color.parseColor("#3d3d3d"));
            messageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        message.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
        Date messageDate = KeenContentProvider.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(messageDate);
        messageDate = messageCalendar.getTime();

        if (cursor.isFirst()) {
            timestampView.setVisibility(View.VISIBLE);
            timestampView.setText(DateFormatter.format(messageDate, activity));
        } else {
            // Steps back to read the previous row's date, then moves forward again, because the
            // error column read below and the adapter's cursor position must stay on the current
            // message.
            cursor.moveToPrevious();

            Date previousDate = KeenContentProvider.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
            Calendar previousCalendar = Calendar.getInstance();
            previousCalendar.setTime(previousDate);
            previousDate = previousCalendar.getTime();
            cursor.moveToNext();

            // show the timestamp only when five minutes or more passed since the previous message
            if (messageDate.getTime() - previousDate.getTime() >= 60 * 5 * 1000) {
                // Example: 10:00 then 10:05 is a gap of 300000 ms, exactly the threshold, so the
                // timestamp shows; a message at 10:04 (240000 ms) would hide it.
                timestampView.setVisibility(View.VISIBLE);
                timestampView.setText(DateFormatter.format(messageDate, activity));
            } else {
                timestampView.setVisibility(View.GONE);
            }
        }


        View failed = view.findViewById(R.id.message_failed);
        if (cursor.getInt(cursor.getColumnIndexOrThrow("error")) == 1) {
            failed.setVisibility(View.VISIBLE);
        } else {
            failed.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching to the parent, because the list view attaches each row
        // itself.
        LayoutInflater inflater = activity.getLayoutInflater();
        return inflater.inflate(R.layout.row_messages, parent, false);
    }

    @Override
    protected void onContentChanged() {
        // Until the activity's loadedOnce flag is set, changes start no task; after that, every
        // change starts a new read task.
        if (activity.loadedOnce) {
            MarkConversationReadTask task = new MarkConversationReadTask(activity);
            task.execute("");
        }
    }
}
