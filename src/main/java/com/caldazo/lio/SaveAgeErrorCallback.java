/*
 * Handles the result of saving the age. Success does nothing. A failure shows the check_internet
 * text cut before its last period, reopens the date picker, and prints the stack trace.
 */
package com.caldazo.lio;

import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

class SaveAgeErrorCallback extends SaveCallback {

    final ProfileSettingsFragment fragment;
    
    SaveAgeErrorCallback(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void done(ParseException e) {
        if(e == null) {
            return;
        }
        
        Toast.makeText(fragment.getActivity(), fragment.getResources().getText(R.string.check_internet).toString().substring(0, fragment.getResources().getText(R.string.check_internet).toString().lastIndexOf(".")), Toast.LENGTH_SHORT).show();
        fragment.showDatePicker();
        com.a.a.a_2.a("Failed to save age");
        e.printStackTrace();
    }

};
