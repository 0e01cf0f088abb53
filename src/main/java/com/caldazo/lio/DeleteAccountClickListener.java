/*
 * Builds a fresh delete-account dialog on every click of the bound view, taking every title,
 * prompt and button label from the fragment's resources.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows a non-cancelable confirmation before account deletion. Yes hands off to
 * DeleteAccountConfirmListener; no only cancels the dialog.
 */
class DeleteAccountClickListener implements View.OnClickListener {

    final ProfileSettingsFragment fragment;

    DeleteAccountClickListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder;
        AlertDialog alert;

        // The dialog uses the fragment's Sherlock activity as its context, so the fragment must
        // still be attached when the click arrives.
        builder = new AlertDialog.Builder(fragment.getSherlockActivity());
        builder.setTitle(fragment.getResources().getString(R.string.delete_account));
        // setCancelable(false) stops back-press from closing the dialog, so the user has to pick
        // one of the two buttons.
        builder.setMessage(fragment.getResources().getString(R.string.delete_prompt))
                .setCancelable(false)
                .setPositiveButton(fragment.getResources().getString(R.string.yes), new DeleteAccountConfirmListener(this))
                .setNegativeButton(fragment.getResources().getText(R.string.no), new CancelDeleteListener(this));

        alert = builder.create();
        alert.show();

    }

}
