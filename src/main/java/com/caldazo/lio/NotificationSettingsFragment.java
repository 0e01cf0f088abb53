/*
 * Settings screen for notification sounds, vibration and lights, backed by the private
 * notifications preference file. onCreateView loads the three flags into check boxes, each
 * defaulting to true when unset, and saving writes all three back. Settings are saved on every
 * pause and through saveAndFinish, and the static instance lets other code reach the latest
 * created screen.
 */
package com.caldazo.lio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockFragment;

public class NotificationSettingsFragment extends
        SherlockFragment {
    /**
     * Set in onCreateView and cleared in onDestroy only while it still points to this fragment.
     */
    public static NotificationSettingsFragment instance;

    private View rootView;
    CheckBox soundsCheckBox;
    CheckBox vibrateCheckBox;
    CheckBox lightsCheckBox;

    private void saveSettings() {
        // save setting
        SharedPreferences settings = getActivity().getSharedPreferences("notifications", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() empties the file before the three writes, so any other key in the notifications
        // file is removed on save.
        editor.clear();
        editor.putBoolean("sounds", soundsCheckBox.isChecked());
        editor.putBoolean("vibrate", vibrateCheckBox.isChecked());
        editor.putBoolean("lights", lightsCheckBox.isChecked());
        // commit writes synchronously, so the values are stored before the pause or finish call
        // continues.
        editor.commit();
    }

    public void saveAndFinish() {
        saveSettings();
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container,
                false);

        instance = this;


        soundsCheckBox = (CheckBox) rootView.findViewById(R.id.notificationSounds);
        vibrateCheckBox = (CheckBox) rootView.findViewById(R.id.notificaitonsVibrate);
        lightsCheckBox = (CheckBox) rootView.findViewById(R.id.notificationsLights);

        SharedPreferences settings = getActivity().getSharedPreferences("notifications", getActivity().MODE_PRIVATE);
        soundsCheckBox.setChecked(settings.getBoolean("sounds", true));
        vibrateCheckBox.setChecked(settings.getBoolean("vibrate", true));
        lightsCheckBox.setChecked(settings.getBoolean("lights", true));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer settings screen may already have set its own instance.
        if (instance == this) {
            instance = null;
        }
    }
}
