/*
 * Cancel handler for the block dialog: it takes no action, so the conversation stays as it was
 * while the dialog closes.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class CancelBlockListener implements DialogInterface.OnClickListener {

    final MessagesActivity activity;

    CancelBlockListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // do nothing
    }
}
