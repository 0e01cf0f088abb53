package com.caldazo.lio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.caldazo.lio.models.CurrentUser;

import java.util.Calendar;

public class BirthdayPickerFragment extends DialogFragment implements
DatePickerDialog.OnDateSetListener {

	private ProfileSettingsFragment profileFragment;
	private CurrentUser currentUser;
	
	private String title;


	/**
	 * Used when the system re-creates the dialog; onCreateDialog then takes the profile tab back
	 * as the target fragment.
	 */
	public BirthdayPickerFragment() {
	}

	/**
	 * The title is read here, so the fragment passed in must already be attached to an activity.
	 */
	public BirthdayPickerFragment(ProfileSettingsFragment fragment, CurrentUser user) {
        profileFragment = fragment;
        currentUser = user;
        this.title = profileFragment.getActivity().getResources().getString(R.string.enter_birthday);
        setTargetFragment(fragment, 0);
    }


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (profileFragment == null) {
			profileFragment = (ProfileSettingsFragment) getTargetFragment();
			currentUser = CurrentUser.getInstance();
			title = getString(R.string.enter_birthday);
		}

		// Use the current date as the default date in the picker
		final Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date, even though that is later than the maximum set below.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Create the new dialog object
		BirthdayPickerDialog datePickerDialog = new BirthdayPickerDialog(this, getActivity(), this, year, month, day);

		// Set the max date to December 1st of the year 18 years ago
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		// For a current year of Y, the latest date allowed is 1 December of Y - 18.
		calendar.set(maxYear - 18, Calendar.DECEMBER, 1);
		long maxDate = calendar.getTimeInMillis();
		datePickerDialog.getDatePicker().setMaxDate(maxDate);

		datePickerDialog.setDialogTitle(title);
		
		return datePickerDialog;
	}


	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		final Calendar calendar = Calendar.getInstance();
		// The picker already reports zero-based months
		calendar.set(year, month, day, 0, 0);

		currentUser.getParseUser().put("birthDate", calendar.getTime());

		// The profile is reloaded so the new birthday shows at once.
		profileFragment.loadProfile();
	}
}
