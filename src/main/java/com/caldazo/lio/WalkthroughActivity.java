package com.caldazo.lio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.caldazo.lio.jazzy.JazzyViewPager;
import com.caldazo.lio.matching.WalkthroughPagerAdapter;
import com.parse.ParseUser;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends SherlockFragmentActivity {
	
	private JazzyViewPager pager;
	private WalkthroughPagerAdapter pagerAdapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1001 is the request code given to getErrorDialog in onCreate.
		case 1001:
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast gpsToast = Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT);
				gpsToast.show();
				// Google Play Services is required, exit the app
				finish();
			}
			break;
	    // LoadingMapActivity is started with request code 1, so its result arrives here.
	    default:
	    	super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == 9000) {
				// Result code 9000 from a launched activity closes the walkthrough
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walkthrough);

		// Remove the action bar
		getSupportActionBar().hide();
		
		
		// If a user object exists, go straight to the loading screen
		if (ParseUser.getCurrentUser() != null) {
			Intent loadingIntent = new Intent(this, LoadingMapActivity.class);
			startActivityForResult(loadingIntent, 1);
		}
		// No user object; proceed onward
		else {
			// Pager and page indicator
			pagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
			pager = (JazzyViewPager) findViewById(R.id.walkthrough_pager);
			pager.setAdapter(pagerAdapter);
			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
	
			// Check that Google Play Services is installed, is the proper version,
			// and is enabled.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	
			// Other non-success codes show no dialog and the walkthrough carries on.
			if (resultCode == ConnectionResult.SERVICE_MISSING
					|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
					|| resultCode == ConnectionResult.SERVICE_DISABLED) {
	
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1001);
				// Not cancelable, so the user can only leave through the dialog's own action,
				// which reports back under 1001.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.a.a.a_2.a(this, "YOUR_ANALYTICS_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		com.a.a.a_2.a(this);
	}
}
