/*
 * Shows a non-cancelable logout confirmation on click: yes goes to LogoutConfirmListener, which
 * does the logout, and no goes to DismissDialogListener, which only closes the dialog. Both
 * receive this instance and reach the fragment through it.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final ProfileSettingsFragment fragment;

    LogoutClickListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getSherlockActivity());
        builder.setTitle(fragment.getResources().getString(R.string.logout));
        builder.setMessage(fragment.getResources().getString(R.string.logout_prompt))
                .setCancelable(false)
                .setPositiveButton(fragment.getResources().getString(R.string.yes), new LogoutConfirmListener(this))
                .setNegativeButton(fragment.getResources().getString(R.string.no) , new DismissDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
