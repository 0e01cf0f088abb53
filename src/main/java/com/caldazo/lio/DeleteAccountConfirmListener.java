/*
 * Handles the confirmation to delete the account. It removes userId from the push installation,
 * marks the current user inactive and queues both saves, resets the cached user, and closes the
 * Facebook session before logging out. It then deletes every local conversation and message, opens
 * the walkthrough, and finishes the activity with result code 9000.
 */
package com.caldazo.lio;

import android.content.DialogInterface;
import android.content.Intent;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.MessagesContract;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

class DeleteAccountConfirmListener implements DialogInterface.OnClickListener {
    
	final DeleteAccountClickListener deleteAccountListener;
	
	
	DeleteAccountConfirmListener(DeleteAccountClickListener listener) {
		deleteAccountListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ParseInstallation pushInstallation = ParseInstallation.getCurrentInstallation();
		pushInstallation.remove("userId");
		// saveEventually queues the save, so it can complete later, even after the logout below or
		// while offline.
		pushInstallation.saveEventually();
		
	    // The flag is set and its save is queued through the current instance before
	    // CurrentUser.reset() and the logout run.
	    CurrentUser.getInstance().setAccountActive(false);
	    CurrentUser.getInstance().getParseUser().saveEventually();
	    CurrentUser.reset();
	    
	    ParseFacebookUtils.getSession().closeAndClearTokenInformation();
	    
	    ParseUser.logOut();
	    
	    // Clear the databases
	    deleteAccountListener.fragment.getActivity().getContentResolver().delete(ConversationsContract.CONTENT_URI, null, null);
	    deleteAccountListener.fragment.getActivity().getContentResolver().delete(MessagesContract.CONTENT_URI, null, null);
	    
	    Intent intent = new Intent(deleteAccountListener.fragment.getActivity().getApplicationContext(), WalkthroughActivity.class);

	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    deleteAccountListener.fragment.startActivity(intent);
        
	    // Report the result to the caller and close this activity
        deleteAccountListener.fragment.getActivity().setResult(9000);
        // finish comes after setResult, because a result set after finishing would not reach the
        // caller.
        deleteAccountListener.fragment.getActivity().finish();
	}
}
