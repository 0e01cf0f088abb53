/*
 * Handles the change-settings button on the empty-state card. It opens SettingsActivity with an
 * int extra "page" set to 1, and starts it for a result with request code 1.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.a.a.a_2;

class SettingsOpenListener implements View.OnClickListener {
    final HotOrNotFragment fragment;
    SettingsOpenListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        a_2.a("Changed settings because 'No more users'");
        Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page", 1);
        intent.putExtras(bundle);
        // Starting it from the fragment, not its activity, routes the result to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }
}
