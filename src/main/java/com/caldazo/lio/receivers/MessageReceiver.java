/*
 * Processes new-message pushes. The message from the JSON payload is stored in the local messages
 * provider only if its object_id is not already there, so a repeated push changes nothing. If no
 * task has MessagesActivity on top showing that conversation, the conversation is marked unread
 * and the home badge is incremented. Separately, a notification is posted only when the most
 * recent task's top activity is not from this app. Tapping the notification opens MessagesActivity
 * above HomeActivity, or the launcher activity when the conversation has no local row.
 */
package com.caldazo.lio.receivers;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.caldazo.lio.ChatsFragment;
import com.caldazo.lio.HomeActivity;
import com.caldazo.lio.MessagesActivity;
import com.caldazo.lio.R;
import com.caldazo.lio.WalkthroughActivity;
import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.MessagesContract;
import com.caldazo.lio.models.CurrentUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(MessageReceiver.class.getSimpleName(), "Received a Message push!");
        String action = intent.getAction();
        try {
            // Any failure here or in handleNewMessage, including a missing JSON field, lands in
            // the broad catch below.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            if (action.equals("com.caldazo.lio.NEW_MESSAGE")) {
                handleNewMessage(context, json);
            }

        } catch (Exception e) {
            // The push is dropped after printing the trace; nothing is retried.
            e.printStackTrace();
        }
    }

    /**
     * All five fields are read before any write, so a payload missing one of them throws before
     * anything is stored.
     */
    private void handleNewMessage(Context context, JSONObject json) throws JSONException {

        String message_id = json.getString("message_id");
        String user_id = json.getString("user_id");
        String message_body = json.getString("message_body");
        String created_at = json.getString("message_created_at");
        String conversation_id = json.getString("conversation_id");

        Cursor cursor = context.getContentResolver().query(MessagesContract.CONTENT_URI,
                new String[] {"object_id"},
                "object_id=?",
                new String[] {message_id},
                null
        );
        Log.i(MessageReceiver.class.getSimpleName(), "Before cursor get Count");
        // Counts local rows with this message id. On a second delivery of the same push the count
        // is 1, and the method then does no insert, no unread marking and no notification.
        int stored = cursor.getCount();
        cursor.close();
        if (stored == 0) {
          Log.i(MessageReceiver.class.getSimpleName(), "After cursor getCount");
          ContentValues values = new ContentValues();
          values.put("object_id", message_id);
          values.put("body", message_body);
          values.put("user_object_id", user_id);
          values.put("created_at", created_at);
          values.put("conversation_object_id", conversation_id);
          // The error column is written as an explicit null.
          values.putNull("error");
          context.getContentResolver().insert(MessagesContract.CONTENT_URI, values);

          // This check is made after the insert, so the message is stored whether or not the
          // conversation is on screen.
          if (isMessagesActivityOpenFor(context, conversation_id)) {
            Log.i(MessageReceiver.class.getSimpleName(), "Messages Activity is Running! Do Nothing");
          } else {
            Log.i(MessageReceiver.class.getSimpleName(), "Messages Activity not Running - Senda  Push");

            Cursor c = context.getContentResolver().query(ConversationsContract.CONTENT_URI,
                 null,
                 "object_id=?",
                 new String[] {conversation_id},
                 null
            );


            // The unread flag is set only when the conversation already exists locally.
            int conversations = c.getCount();
            c.close();
            if (conversations > 0) {
               ContentValues cv = new ContentValues();
               cv.put("unread", 1);
              context.getContentResolver().update(ConversationsContract.CONTENT_URI, cv, "object_id=?", new String[] { conversation_id } );
           }

            //increment the badge count
            if (HomeActivity.unreadBadge != null) {
                 // The badge is a static held by HomeActivity and is bumped only while that
                 // reference is set.
                 HomeActivity.unreadBadge.setUnreadCount(HomeActivity.unreadBadge.getUnreadCount() + 1);
             }
          }

          // This runs whether or not the conversation was on screen. It depends only on whether
          // the most recent task belongs to this app.
          if (!isAppInForeground(context)) {
            showMessageNotification(context, json);
          }
        }
    }

    /**
     * Asks for one task, the most recent, and compares its top activity's package with the app
     * package, ignoring case. It returns true only on a match.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if(componentInfo.getPackageName().equalsIgnoreCase("com.caldazo.lio")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tasks are walked in the order returned, and the loop stops at the first one whose top
     * activity is MessagesActivity. The result then depends on MessagesActivity's static
     * conversationObjectId. For example, if that first task is showing "abc" and the push is for
     * "xyz", the method returns false without looking at later tasks.
     */
    private boolean isMessagesActivityOpenFor(Context context, String conversationObjectId) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

        for ( ActivityManager.RunningTaskInfo tasks : taskInfo ) {

            if(tasks.topActivity.getClassName().equalsIgnoreCase(MessagesActivity.class.getCanonicalName())){
                if (conversationObjectId.equals(MessagesActivity.conversationObjectId)) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }

        return false;
    }


    /*
     * If Lio is open (in the foreground), we'll just indicate the unread conversation
     * If Lio is in the background, then we'll launch a notification
     */

    private void showMessageNotification(Context context, JSONObject json) throws JSONException {
        // The defaults of 0 are replaced once the notification preferences have been read.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentText(json.getString("notify"))
                .setDefaults(0);

        String id = json.getString("conversation_id");
        Cursor cursor = context.getContentResolver().query(ConversationsContract.CONTENT_URI,
                new String[] { "_id" },
                "object_id=?",
                new String[] { id },
                null
        );

        // Held as a long but narrowed to int when the row is read and again when notifying. It
        // stays -1 if the conversation has no local row.
        long mNotificationId = -1;
        if (cursor.moveToFirst()) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                mNotificationId = (int)cursor.getLong(columnIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();


        // With no local conversation row there is nothing to open directly, so the tap goes to the
        // launcher activity.
        if (mNotificationId == -1) {
            Intent i = new Intent(context, WalkthroughActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pi);
        }
        else {
            // create an intent to start the messages activity
            Intent intent = new Intent(context, MessagesActivity.class);
            // "conversation_id" carries the local row id as a long, while "conversation_object_id"
            // carries the server id string.
            intent.putExtra("conversation_id", mNotificationId);
            // A missing user_name, user_id or user_pic throws JSONException at this point, after
            // the message has already been stored, so no notification is posted.
            intent.putExtra("other_user_name", json.getString("user_name"));
            intent.putExtra("other_user_id", json.getString("user_id"));
            intent.putExtra("other_user_profile_pic", json.getString("user_pic"));
            intent.putExtra("conversation_object_id", json.getString("conversation_id"));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Intent home = new Intent(context, HomeActivity.class);

            // setFlags overwrites the flag added above and leaves CLEAR_TOP | SINGLE_TOP.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // The flag is set when the notification is built, not when it is tapped.
            CurrentUser.getInstance().setOpenedFromNotification(true);

            if (ChatsFragment.instance != null) {
                ChatsFragment.instance.refresh();
            }

            // HomeActivity goes in first and MessagesActivity last, so Back from the messages
            // screen leads to home.
            TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
            stackBuilder.addNextIntent(home);
            stackBuilder.addNextIntent(intent);

            /*
             *  When posting subsequent notifications from the same activity, it's very important that you update
             *  the pending intent so that it has the extra data set. To do this, 
             *  use the PendingIntent.FLAG_UPDATE_CURRENT flag in the getPendingIntent() method, 
             *  which causes the existing intent to be updated with the new extra data.
             */

            PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            notificationBuilder.setContentIntent(pendingIntent);

        }

        SharedPreferences notificationPrefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

        // A missing preference counts as true, so with nothing saved, sound, vibration and lights
        // are all on.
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

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.

        mNotifyMgr.notify((int) mNotificationId, notificationBuilder.getNotification());
    }
}
