/*
 * Logs the user out once the confirmation is accepted: it detaches the user id from the push
 * installation, resets the cached user, clears the Facebook session, logs out of Parse, wipes all
 * local conversations and messages, and starts the walkthrough screen. It reaches the fragment
 * through the stored LogoutClickListener.
 */
package com.caldazo.lio;

import android.content.DialogInterface;
import android.content.Intent;

import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.MessagesContract;
import com.caldazo.lio.models.ConversationsContract;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final LogoutClickListener logoutListener;

    LogoutConfirmListener(LogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        com.parse.ParseInstallation installation = com.parse.ParseInstallation.getCurrentInstallation();
        installation.remove("userId");
        // saveEventually queues the installation change, so it can reach the server later if the
        // device is offline now.
        installation.saveEventually();
        CurrentUser.reset();
        com.parse.ParseFacebookUtils.getSession().closeAndClearTokenInformation();
        com.parse.ParseUser.logOut();
        // A null selection deletes every row, so no conversations or messages of the previous
        // account remain.
        logoutListener.fragment.getActivity().getContentResolver().delete(ConversationsContract.CONTENT_URI, null, null);
        logoutListener.fragment.getActivity().getContentResolver().delete(MessagesContract.CONTENT_URI, null, null);
        Intent intent = new Intent(logoutListener.fragment.getActivity().getApplicationContext(), WalkthroughActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logoutListener.fragment.startActivity(intent);
        logoutListener.fragment.getActivity().setResult(9000);
        logoutListener.fragment.getActivity().finish();
    }
}
