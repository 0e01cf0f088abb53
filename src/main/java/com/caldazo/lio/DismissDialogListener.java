/*
 * Negative-button handler for the logout dialog: it only dismisses the dialog, so the user stays
 * logged in.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final LogoutClickListener logoutListener;

    DismissDialogListener(LogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
