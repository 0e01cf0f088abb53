/*
 * Dialog click listener that closes the dialog and then passes the text of the location field to
 * the locationCallback field of the given LoadingDialogFragment.
 */
package com.caldazo.lio.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.caldazo.lio.R;

class LocationDialogClickListener implements DialogInterface.OnClickListener {
   private final LoadingDialogFragment loadingDialogFragment;
   private final View layout;

   LocationDialogClickListener(LoadingDialogFragment loadingDialogFragment, View layout) {
      this.loadingDialogFragment = loadingDialogFragment;
      this.layout = layout;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The which argument is ignored, so any button this listener is attached to dismisses the
      // dialog and reports the text.
      dialog.dismiss();
      loadingDialogFragment.locationCallback.onLocationSelected(
          ((EditText) layout.findViewById(R.id.edittext_location)).getText().toString());
   }
}
