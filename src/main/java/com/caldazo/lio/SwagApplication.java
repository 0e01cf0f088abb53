/*
 * Runs once per process before any activity: it sets up Parse with the application id and client
 * key, then Parse's Facebook support with the app_id string, and creates the one ImageLoader and
 * ApiClient that activities reach through getImageLoader and getApiClient.
 */
package com.caldazo.lio;

import android.app.Application;

import com.caldazo.lio.api.ApiClient;
import com.caldazo.lio.cache.ImageLoader;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;

public class SwagApplication extends Application {	
	private ImageLoader imageLoader;
	private ApiClient apiClient;

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	public ApiClient getApiClient() {
		return apiClient;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		String applicationId = "YOUR_PARSE_APPLICATION_ID";
		String clientKey = "YOUR_PARSE_CLIENT_KEY";
		Parse.initialize(this, applicationId, clientKey);
		ParseFacebookUtils.initialize(getResources().getString(R.string.app_id));
		imageLoader = new ImageLoader(this);
		apiClient = new ApiClient(this);
	}
}
