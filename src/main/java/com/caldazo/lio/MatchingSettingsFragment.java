/*
 * Settings screen for matching: two gender switches with yes/no images that drive them, minimum
 * and maximum age wheels, and a distance wheel. onCreateView loads the current values from the
 * CurrentUser singleton. It then attaches listener classes that hold this fragment and write its
 * package-private views and changed flags. saveChanges runs from onPause and saveAndClose. It
 * writes changed ages to settings and logs each changed value. When any flag is set, it marks
 * settings for reload and clears the flags.
 */
package com.caldazo.lio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.tracking.AnalyticsLogger;
import com.actionbarsherlock.app.SherlockFragment;

import com.caldazo.lio.models.CurrentUser;

import de.ankri.views.Switch;

import it.sephiroth.android.wheel.view.Wheel;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MatchingSettingsFragment extends SherlockFragment {
	/**
	 * Points to the most recently created fragment until it is destroyed.
	 */
	public static MatchingSettingsFragment instance = null;
	private View rootView = null;

	Switch maleSwitch;
	Switch femaleSwitch;

	private CurrentUser settings;
	TextView distanceText;
	private Wheel distanceWheel;
	WheelView minAgeWheel;
	WheelView maxAgeWheel;

	private ImageView yesMaleImage, noMaleImage, yesFemaleImage, noFemaleImage;

	/**
	 * Changed flags are set by the listener classes. As Boolean objects they are unboxed in the if
	 * tests, so they must never be null.
	 */
	Boolean matchChanged = false;
	Boolean minAgeChanged = false;
	Boolean maxAgeChanged = false;
	Boolean distanceChanged = false;
	
	/**
	 *   Applies and logs any changed match settings.
	 */
	private void saveChanges() {        
		if (minAgeChanged) {
			// Wheel items are offsets from 18, so item 0 is age 18 and item 47 is 65, matching the
			// 18 to 65 adapters.
			settings.setAgeAbove(minAgeWheel.getCurrentItem() + 18);
			
			Map<String, String> params = new HashMap<String, String>();
			// The event records the value just set.
			params.put("set to", settings.getAgeAbove() + "");             
			AnalyticsLogger.logEvent("Changed minimum age", params);
		}

		if (maxAgeChanged) {
			settings.setAgeBelow(maxAgeWheel.getCurrentItem() + 18);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("set to", settings.getAgeBelow() + "");             
			AnalyticsLogger.logEvent("Changed maximum age", params);
		}

		// Distance is already stored on CurrentUser by WheelScrollListener when scrolling
		// finishes, so here it is only logged.
		if (distanceChanged) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("set to", CurrentUser.getInstance().getMatchDistance() + "");             
			AnalyticsLogger.logEvent("Changed match distance", params);
		}

		// A reload is requested and all four flags are cleared together; if no flag is set,
		// nothing changes.
		if (matchChanged || maxAgeChanged || minAgeChanged || distanceChanged) {
			settings.setNeedsReload(true);
			matchChanged = false;
			minAgeChanged = false;
			maxAgeChanged = false;
			distanceChanged = false;
		}
	}
	
	/**
	 * Saving before finish clears the flags, so the onPause that follows finds nothing changed and
	 * logs no duplicate events.
	 */
	public void saveAndClose() {
		saveChanges();      
		getActivity().finish();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_matching_settings, container, false);

		instance = this;
		settings = CurrentUser.getInstance();

		TextView textView = (TextView) rootView.findViewById(R.id.text_view_match_distance);
		// The label follows the device locale: en_US shows miles and all others km. Only the unit
		// word changes, not the number.
		if (getActivity().getResources().getConfiguration().locale.toString().equals("en_US")) {
			textView.setText(settings.getMatchDistance() + " " + getResources().getString(R.string.miles));
		} else {
			textView.setText(settings.getMatchDistance() + " " + getResources().getString(R.string.km));
		}

		distanceText = (TextView) rootView.findViewById(R.id.text_view_match_distance);

		femaleSwitch = (Switch) rootView.findViewById(R.id.switch_match_females);
		// Switches and age wheels get their saved values before their listeners are attached
		// further down, so loading does not set changed flags or log events.
		femaleSwitch.setChecked(settings.isMatchFemale());

		maleSwitch = (Switch) rootView.findViewById(R.id.switch_match_males);
		maleSwitch.setChecked(settings.isMatchMale());

		noMaleImage = (ImageView) rootView.findViewById(R.id.noMaleImageView);
		yesMaleImage = (ImageView) rootView.findViewById(R.id.yesMaleImageView);
		noFemaleImage = (ImageView) rootView.findViewById(R.id.noFemaleImageView);
		yesFemaleImage = (ImageView) rootView.findViewById(R.id.yesFemaleImageView);

		noMaleImage.setOnClickListener(new NoMaleClickListener(this));
		yesMaleImage.setOnClickListener(new YesMaleClickListener(this));
		noFemaleImage.setOnClickListener(new NoFemaleClickListener(this));
		yesFemaleImage.setOnClickListener(new YesFemaleClickListener(this));

		maxAgeWheel = (WheelView) rootView.findViewById(R.id.wheel_age_below);

		NumericWheelAdapter ageAdapter = new NumericWheelAdapter(getSherlockActivity(), 18, 65);

		maxAgeWheel.setViewAdapter(ageAdapter);
		// Item index is age minus 18, the inverse of saveChanges; a stored maximum of 30 selects
		// item 12.
		maxAgeWheel.setCurrentItem(settings.getAgeBelow() - 18);

		minAgeWheel = (WheelView) rootView.findViewById(R.id.wheel_age_above);        

		ageAdapter = new NumericWheelAdapter(getSherlockActivity(), 18, 65);
		minAgeWheel.setViewAdapter(ageAdapter);

		minAgeWheel.setCurrentItem(settings.getAgeAbove() - 18);
		femaleSwitch.setOnCheckedChangeListener(new FemaleMatchCheckedListener(this));
		maleSwitch.setOnCheckedChangeListener(new MaleMatchCheckedListener(this));

		minAgeWheel.addChangingListener(new MinAgeWheelListener(this));

		minAgeWheel.setCyclic(true);
		minAgeWheel.setInterpolator(new AnticipateOvershootInterpolator());

		maxAgeWheel.addChangingListener(new MaxAgeWheelListener(this));

		maxAgeWheel.setCyclic(true);
		maxAgeWheel.setInterpolator(new AnticipateOvershootInterpolator());

		distanceWheel = (Wheel) rootView.findViewById(R.id.wheel);
		distanceWheel.setOnScrollListener(new WheelScrollListener(this));
		
		// The stored distance is divided by 100 with integer division for the wheel value, so 250
		// gives 2.
		distanceWheel.setValue(settings.getMatchDistance() / 100, false);

		return rootView;
	}

	@Override
	public void onPause() {
		// Applying changes on each pause keeps CurrentUser up to date even when the screen is left
		// without saveAndClose.
		saveChanges();
		super.onPause();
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
