/*
 * Turns a new-conversation push into a status-bar notification. The push's JSON payload arrives in
 * the "com.parse.Data" extra. The conversation's server id is looked up in the local conversations
 * provider, and its row _id becomes the notification id, so a later push for the same conversation
 * replaces the earlier notification. Tapping the notification brings up the launcher activity.
 * Along the way the code refreshes the chats list if one is live and stores the payload in a
 * static field of HotOrNotFragment. Sound, vibration and lights come from the "notifications"
 * preferences.
 */
package com.caldazo.lio.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.caldazo.lio.ChatsFragment;
import com.caldazo.lio.HotOrNotFragment;
import com.caldazo.lio.R;
import com.caldazo.lio.WalkthroughActivity;
import com.caldazo.lio.models.ConversationsContract;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationReceiver extends BroadcastReceiver {

        @Override
	public void onReceive(Context context, Intent intent) {
            Log.i(MessageReceiver.class.getSimpleName(), "Received a Conversation push!");
            String action = intent.getAction();
            try {
                // Only JSONException is caught, so a payload that is not valid JSON is printed and
                // the push is dropped.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                // Any other action is parsed but produces no notification.
                if (action.equals("com.caldazo.lio.NEW_CONVERSATION")) {
                    showConversationNotification(context, json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
	}


        public void showConversationNotification(Context context, JSONObject json) {

            try {
                // The defaults of 0 set here are replaced further down by the preference-based
                // value.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentText(json.getString("notify"))
                        .setDefaults(0);

                // conversation_id holds the server object id, so it is matched against the
                // object_id column rather than the local _id.
                String id = json.getString("conversation_id");
                Cursor cursor = context.getContentResolver().query(ConversationsContract.CONTENT_URI,
                        new String[] { "_id" },
                        "object_id=?",
                        new String[] { id },
                        null
                );

                // Stays -1 when no local row matches. Every notification for an unknown
                // conversation then shares id -1, and each one replaces the last.
                int mNotificationId = -1;
                if (cursor.moveToFirst()) {
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow("_id");
                        // NotificationManager.notify takes an int id, so the long row id is
                        // narrowed here.
                        mNotificationId = (int)cursor.getLong(columnIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();

                Intent conversationsIntent = new Intent(context, WalkthroughActivity.class);
                conversationsIntent.setAction(Intent.ACTION_MAIN);
                conversationsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The live chats list is refreshed whenever a notification is built, whether or
                // not it is on screen.
                if (ChatsFragment.instance != null) {
                    ChatsFragment.instance.refresh();
                }
                // setFlags replaces any earlier flags. SINGLE_TOP reuses the launcher activity if
                // it is already on top instead of stacking a copy.
                conversationsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated pushes update one
                // matching PendingIntent rather than create new ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, conversationsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);

                // The latest payload is kept in a process-wide static field, so each push
                // overwrites the previous one.
                HotOrNotFragment.pendingRatingsJson = json;

                SharedPreferences notificationPrefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

                // A missing preference counts as true. With no saved settings, for example,
                // defaults becomes DEFAULT_SOUND | DEFAULT_VIBRATE | DEFAULT_LIGHTS.
                int defaults = 0;
                if (notificationPrefs.getBoolean("sounds", true)) {
                    defaults = defaults | Notification.DEFAULT_SOUND;
                }
                if (notificationPrefs.getBoolean("vibrate", true)) {
                    defaults = defaults | Notification.DEFAULT_VIBRATE;
                }
                if (notificationPrefs.getBoolean("lights", true)) {
                    defaults = defaults | Notification.DEFAULT_LIGHTS;
                }
                notificationBuilder.setDefaults(defaults);

                notificationBuilder.setDefaults(defaults);

                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(mNotificationId, notificationBuilder.getNotification());
            } catch (JSONException e) {
                // a push without the expected fields shows no notification
            }
        }
}
