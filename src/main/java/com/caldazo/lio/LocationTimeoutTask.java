package com.caldazo.lio;

import com.a.a.a_2;

import java.util.Date;
import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
	
	final LoadingMapActivity activity;
	
	LocationTimeoutTask(LoadingMapActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Runs on the Timer thread and does nothing once a fix has arrived. A last known fix at most
	 * 1000*60*60 ms (one hour) old is accepted, network before GPS; otherwise the enter-location
	 * dialog is shown.
	 */
	@Override
	public void run() {
		//Location hasn't been found yet, enable the EnterLocation dialog
		if (!activity.loaded) {
			//If lastKnownLocation is less than 1hr old, accept it
			//Otherwise show the EnterLocation dialog
			if (activity.locationManager.getLastKnownLocation("network") != null && (new Date().getTime() - activity.locationManager.getLastKnownLocation("network").getTime()) <= 1000*60*60) {
				a_2.a("Location time limit - using lastKnownLocation less than an hour old");
				activity.locationListener.onLocationChanged(activity.locationManager.getLastKnownLocation("network"));
			} else if (activity.locationManager.getLastKnownLocation("gps") != null && (new Date().getTime() - activity.locationManager.getLastKnownLocation("gps").getTime()) <= 1000*60*60) {
				a_2.a("Location time limit - using lastKnownLocation less than an hour old");
				activity.locationListener.onLocationChanged(activity.locationManager.getLastKnownLocation("gps"));
			} else {
				a_2.a("Location time limit - showing EnterLocation dialog");
				activity.showLoadingDialog();
			}
		}
	}
	
}
