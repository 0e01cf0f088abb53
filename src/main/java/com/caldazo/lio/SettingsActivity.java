/*
 * Shows three settings pages in a JazzyViewPager that can't be swiped, switched by three tab
 * buttons whose listeners are set before the opening page is chosen. The opening page comes from
 * the page extra. Back and Up both ask the fragment on the current page to close the screen,
 * reaching it through that fragment class's static instance field.
 */
package com.caldazo.lio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.caldazo.lio.jazzy.JazzyViewPager;
import com.caldazo.lio.matching.ProfileTabsAdapter;

public class SettingsActivity extends SherlockFragmentActivity {
	/**
	 * These buttons stand for pager pages 0, 1 and 2, and onCreate leaves exactly one of them
	 * selected.
	 */
	Button firstTabButton, secondTabButton, thirdTabButton;
	JazzyViewPager pager;

	@Override
	public void onBackPressed() {
		// Back goes to the current page's closing method through static instance fields. Any page
		// other than 1 or 2, including the first, is handled by ProfileSettingsFragment.
		if (pager.getCurrentItem() == 1) {
			MatchingSettingsFragment.instance.saveAndClose();
		} else if (pager.getCurrentItem() == 2) {
			NotificationSettingsFragment.instance.saveAndFinish();
		} else {
			ProfileSettingsFragment.instance.finishActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.actionbar_logo));
        getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		com.a.a.a_2.a("View settings", true);
		pager = (JazzyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ProfileTabsAdapter(getSupportFragmentManager()));
		// With paging off, pages change only through the tab buttons or setCurrentItem.
		pager.setPagingEnabled(false);
		firstTabButton = (Button) findViewById(R.id.button_1);
		firstTabButton.setOnClickListener(new SettingsFirstTabClickListener(this));
		firstTabButton.setSelected(true);
		firstTabButton.setTextColor(Color.parseColor("#45bfb7"));
		// On a Japanese locale the first tab's label drops to size 10.
		if (getResources().getConfiguration().locale.getISO3Language().equals("jpn")) {
			firstTabButton.setTextSize(10);
		}
		secondTabButton = (Button) findViewById(R.id.button_2);
		secondTabButton.setOnClickListener(new SettingsSecondTabClickListener(this));
		secondTabButton.setSelected(false);
		thirdTabButton = (Button) findViewById(R.id.button_3);
		thirdTabButton.setOnClickListener(new SettingsThirdTabClickListener(this));
		thirdTabButton.setSelected(false);
		// Set before the opening tab is chosen, so that tab's button is coloured too.
		pager.setOnPageChangeListener(new SettingsPageChangeListener(this));
		// Missing extras or a missing key give 0, and any value other than 1 or 2 also leaves the
		// first tab open and selected.
		int page = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			page = extras.getInt("page", 0);
		} else {
			page = 0;
		}
		if (page == 1) {
			// Moves to the page with animation and selects the matching button.
			pager.setCurrentItem(1, true);
			firstTabButton.setSelected(false);
			secondTabButton.setSelected(true);
			thirdTabButton.setSelected(false);
		}
		if (page == 2) {
			pager.setCurrentItem(2, true);
			firstTabButton.setSelected(false);
			secondTabButton.setSelected(false);
			thirdTabButton.setSelected(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Up behaves exactly like Back; any other item closes the activity before the default
		// handling runs.
		switch (menuItem.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				finish();
				return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// AppEventsLogger.activateApp records an app activation event with the Facebook SDK on
		// each resume.
		AppEventsLogger.activateApp(this);
	}

    @Override
    protected void onStart() {
        super.onStart();
        com.a.a.a_2.a(this, "YOUR_ANALYTICS_API_KEY");
        com.a.a.a_2.b("View settings");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        com.a.a.a_2.a(this);
    }
}
