/*
 * A date picker dialog that keeps a title chosen by the caller: setDialogTitle stores it and shows
 * it, and onDateChanged shows it again after each date change.
 */
package com.caldazo.lio;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

class BirthdayPickerDialog extends DatePickerDialog {

    private CharSequence title;
    
    final BirthdayPickerFragment fragment;
    
	public BirthdayPickerDialog(final BirthdayPickerFragment fragment, Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.fragment = fragment;
	}

	public void setDialogTitle(CharSequence title) {
		this.title = title;
		setTitle(this.title);
	}

	@Override
	public void onDateChanged(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);
		// The title is set after the superclass handles the change, so the stored title stays in
		// place whatever that call did to it.
		setTitle(this.title);
	}

}
