/*
 * Syncs the local conversations table with the server on a background thread. loadConversations
 * first finds, for each stored conversation, the creation date of its newest local message. It
 * sends these dates, keyed by conversation object id, to the get_conversations cloud function,
 * then inserts or updates a row for each conversation the function returns. It also counts unread
 * conversations and sets the home badge to that count. onPostExecute then restarts the fragment's
 * loader 0 and shows or hides the empty view, based on how many conversations came back.
 */
package com.caldazo.lio;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.KeenContentProvider;
import com.caldazo.lio.models.MessagesContract;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

class ConversationsSyncTask extends AsyncTask<String, Void, Integer>
{
   /**
    * Gives access to the activity's content resolver, and to the loader manager, adapter and empty
    * view used once the sync ends.
    */
   final ChatsFragment fragment;
   
   ConversationsSyncTask(ChatsFragment chatsFragment) {
      fragment = chatsFragment;
   }

   /**
    * Returns how many conversations the call returned, or 0 on a ParseException or when the fragment
    * has lost its activity.
    */
   public Integer loadConversations(String... params) 
   {
      // Only the ParseException thrown by the cloud call is caught here; it ends the sync with a
      // result of 0.
      try {
         
    	  // Collect the date of the latest local message for each conversation and query for them all
	      HashMap<String, Object> conversations = new HashMap<String, Object>();
	      
	      Cursor cursor = fragment.getActivity().getContentResolver().query(ConversationsContract.CONTENT_URI, new String[] {"_id", "object_id"}, null, null, null);
	      while(cursor.moveToNext()) {
	          long conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
	          // The LIMIT 1 appended to the sort order keeps at most one row, the newest message
	          // of this conversation.
	          Cursor messageCursor = fragment.getActivity().getContentResolver().query(MessagesContract.CONTENT_URI, new String[] {"_id", "created_at"}, "conversation_id=?", new String[] {conversationId + ""}, "created_at DESC LIMIT 1");
	          
	          // A conversation with no local messages gets no entry in the map, so the server
	          // receives no date for it.
	          if(messageCursor.moveToFirst()) {
	              String lastMessageDateString = messageCursor.getString(messageCursor.getColumnIndexOrThrow("created_at"));
	              Object lastMessageDate = KeenContentProvider.parseDate(lastMessageDateString);
	              // Keyed by the server object_id rather than the local _id, because the server
	              // only knows conversations by object id.
	              conversations.put(cursor.getString(cursor.getColumnIndexOrThrow("object_id")), lastMessageDate);
	          }
	          messageCursor.close();
	      }
	      cursor.close();
	      
	      // The map is passed as the function's parameter map. The result is cast to a list of
	      // maps, one per conversation, with keys such as objectId, otherUserName, unread, blocked
	      // and lastUpdated.
	      ArrayList<HashMap<String, Object>> conversationMaps = (ArrayList<HashMap<String, Object>>)ParseCloud.callFunction("get_conversations", conversations);
	      
	      int unreadCount = 0;
	      for(int i = 0; i < conversationMaps.size(); i++) 
	      {
	         HashMap<String, Object> conversationMap = conversationMaps.get(i);
	         String conversationId = (String)conversationMap.get("objectId");
	         String profilePicUrl = (String)conversationMap.get("otherUserProfilePicUrl");
	         
	         String otherUserId = (String)conversationMap.get("otherUserId");
	         String otherUserName = (String)conversationMap.get("otherUserName");
	         String matchedOn = (String)conversationMap.get("matchedOn");
	         
	         String lastMessageStr = (String)conversationMap.get("lastUpdated");
	         boolean unread = false;
	         // The value is parsed from its string form, so a Boolean true and the string "true"
	         // both count as unread; a missing key or any other text counts as false.
	         if(conversationMap.get("unread") != null) {
	             unread = Boolean.parseBoolean(conversationMap.get("unread").toString());
	         }
	         
             boolean blocked = false;
             if(conversationMap.get("blocked") != null) {
                 blocked = Boolean.parseBoolean(conversationMap.get("blocked").toString());
             }
	         
	         // Conversation exists if there is a query result
	         Cursor conversationCursor = null;
	         try {
	        	 conversationCursor = fragment.getActivity().getContentResolver().query(ConversationsContract.CONTENT_URI, new String[] {"object_id"}, "object_id=?", new String[] {conversationId}, null);
	         } catch(NullPointerException npe) {
	        	 // Stop when the fragment no longer has an activity
	        	 return 0;
	         }
	         
	         // moveToFirst is true when at least one local row has this object_id, and that choice
	         // picks update over insert.
	         boolean exists = conversationCursor.moveToFirst();
	         conversationCursor.close();
	         // The update path only refreshes last_updated, unread, blocked and the profile
	         // picture; the other user's id and name and matched_on are written only on insert.
	         if(exists) {
	            // Update existing conversation
	            ContentValues conversation = new ContentValues();
	            conversation.put("last_updated", KeenContentProvider.passThrough(lastMessageStr));
	            
	            // Flags are stored as the integers 1 or 0.
	            if(unread) {
	                conversation.put("unread", 1);
	            } else {
	                conversation.put("unread", 0);
	            }
	
               if(blocked) {
                   conversation.put("blocked", 1);
               } else {
                   conversation.put("blocked", 0);
               }
               
	            if((profilePicUrl != null) && (profilePicUrl.length() == 0)) {
	               conversation.put("other_user_profile_pic", "");
	            } else {
	               conversation.put("other_user_profile_pic", profilePicUrl);
	            }
	            fragment.getActivity().getContentResolver().update(ConversationsContract.CONTENT_URI, conversation, "object_id=?", new String[] {conversationId});
	         }
	         else 
	         {
	            ContentValues contentValues = new ContentValues();
	            contentValues.put("object_id", conversationId);
	            contentValues.put("other_user_object_id", otherUserId); 
	            contentValues.put("other_user_name", otherUserName); 
	            contentValues.put("other_user_profile_pic", profilePicUrl);
               if(blocked) {
                   contentValues.put("blocked", 1);
               } else {
                   contentValues.put("blocked", 0);
               }
	            if(unread) {
	               contentValues.put("unread", 1);
	            } else {
	               contentValues.put("unread", 0);
	            }
	            contentValues.put("last_updated", KeenContentProvider.passThrough(lastMessageStr));
	            contentValues.put("matched_on", KeenContentProvider.passThrough(matchedOn));
	            
	            if((profilePicUrl != null) && (profilePicUrl.length() == 0)) {
	               contentValues.put("other_user_profile_pic", "");
	            } else {
	               contentValues.put("other_user_profile_pic", profilePicUrl);
	            }
	            // A new row carries every field the server sent, including matched_on.
	            fragment.getActivity().getContentResolver().insert(ConversationsContract.CONTENT_URI, contentValues);
	         }
	         
	         // Each returned conversation flagged unread adds one, whether it was inserted or
	         // updated.
	         if(unread) {
	             unreadCount++;
	         }
	      }
	      
	      // The badge is set to the number of unread conversations stored by this sync, so running
	      // the sync again does not count the same conversation twice.
	      if(HomeActivity.unreadBadge != null) {
	          HomeActivity.unreadBadge.setUnreadCount(unreadCount);
	      }
	      
	      // The result is the number of conversations the server returned, not the unread count;
	      // updateEmptyState treats 0 as nothing to show.
	      return conversationMaps.size();
      }
      catch(ParseException e) {
         // A failure is logged and returned as 0, the same value as an empty result.
         Log.e("ConversationsFragment", e.getMessage());
         return 0;
      }
   }
    
   /**
    * Runs on the UI thread. Restarting loader 0, with the fragment as its callbacks, makes the
    * list read the table again. An IllegalStateException from the loader manager is printed, and
    * the empty view is still updated afterwards.
    */
   public void updateEmptyState(Integer result)
   {
      // Update the view
      try {
          fragment.getLoaderManager().restartLoader(0, null, fragment);
      } catch(IllegalStateException e) {
          e.printStackTrace();
      }
      
      // A result of 0 shows the empty view only when the adapter is also empty, so rows already
      // listed stay visible. Any other count hides the empty view.
      if(result == 0) {
          // Show the empty view if there are currently no items
          if((fragment.adapter.getCount() == 0) && (fragment.emptyView != null)) {
              fragment.emptyView.setVisibility(View.VISIBLE);
          }
      } 
      else {
          if(fragment.emptyView != null) {
              fragment.emptyView.setVisibility(View.GONE);
          }
      }
   }
   
   @Override
   protected Integer doInBackground(String... params) {
      // Runs loadConversations on the worker thread, away from the UI thread, because it makes
      // network and database calls.
      return loadConversations(params);
   }
   
   @Override
   protected void onPostExecute(Integer result) {
      // Runs on the UI thread, where views and the loader manager may be touched.
      updateEmptyState(result);
   }
}
