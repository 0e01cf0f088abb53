/*
 * Negative-button handler of the account-deletion confirmation: cancelling the dialog is its only
 * effect, so the account is left untouched.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteAccountClickListener deleteListener;

    CancelDeleteListener(DeleteAccountClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int id) {
        dialog.cancel();
    }
}
