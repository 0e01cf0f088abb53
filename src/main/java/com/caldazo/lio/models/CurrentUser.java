package com.caldazo.lio.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.caldazo.lio.SwagApplication;
import com.parse.bg;
import com.parse.bt;
import com.parse.ParseQuery;
import com.parse.cd;
import com.parse.eb;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wraps one user object; getInstance keeps a single shared instance until reset.
 */
public class CurrentUser {
	private static CurrentUser instance;
	
	eb parseUser;
	private boolean modified = false;
	/**
	 * Set when the match settings change; HotOrNotFragment.onResume then reloads and clears it.
	 */
	private boolean needsReload = false;
	private boolean openedFromNotification = false;
	
	public CurrentUser(eb parseUser) {
		this.parseUser = parseUser;
	}
	
	/**
	 * Age in whole years from local-time calendar fields, one less until this year's birthday.
	 * E.g. birthday month 6 day 15, today month 6 day 14, and a year gap of 24 give 23.
	 */
	public static int calculateAge(Date date) {
    	int birthYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
    	int birthMonth = Integer.parseInt(new SimpleDateFormat("MM").format(date));
    	int birthDate = Integer.parseInt(new SimpleDateFormat("dd").format(date));
    	int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
    	int currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
    	int currentDate = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));

    	int age = currentYear - birthYear;
    	age = (currentMonth < birthMonth) ? age-1 : age;
    	age = (currentMonth == birthMonth && currentDate < birthDate) ? age-1 : age;
    	
    	return age;
	}
	
	/**
	 * Creates the instance on first call; after reset, the next call builds a new one.
	 */
	public static CurrentUser getInstance() {
		if (instance == null) {
			instance = new CurrentUser(eb.h());
		}
		return instance;
	}
	
	private byte[] toPngBytes(Bitmap bitmap)  {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
	}
	
	/**
	 * Reads instance directly, so getInstance must have run since the last reset.
	 */
	public static void reset() {
		instance.clearParseUser();
		instance = null;
	}
	
	private void clearParseUser() {
		parseUser = null;
	}
	
	public void setMatchDistance(int distance) {
		parseUser.a("matchDistance", distance);
	}
	
	/**
	 * The callback receives index so the saved file is placed at that position.
	 */
	public void setAdditionalImage(int index, Bitmap image) {
		bt file = new bt("additionalImage.png", toPngBytes(image));
		file.a(new AdditionalImageSaveCallback(this, index, file));
	}
	
	public void setProfileImage(Bitmap image) {		
		bt file = new bt("profileImage.png", toPngBytes(image));
		file.a(new ProfileImageSaveCallback(this, file));
	}	
	
	public void recordView(UserToRate userToRate, Context context) {
		((SwagApplication)context.getApplicationContext()).getTracker().recordView(userToRate.getObjectId(), new NoOpSaveCallback(this));
	}
	
	public void startConversation(UserToRate userToRate, Fragment fragment) {
		((SwagApplication)fragment.getActivity().getApplication()).getTracker().findConversation(userToRate.getObjectId(), new ConversationCallback(this, fragment));
	}
	
	/**
	 * null is stored as an empty string.
	 */
	public void setStatus(String status) {
		if (status != null) {
			parseUser.a("status", (Object) status);
		} else {
			parseUser.a("status", (Object) "");
		}
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void setAgeBelow(int ageBelow) {
    	parseUser.a("ageBelow", ageBelow);
	}
	
	public void setMatchMale(boolean matchMale) {
    	parseUser.a("matchMale", matchMale);
	}
	
	public String getObjectId() {
		return parseUser.t();
	}
	
	public void setAgeAbove(int ageAbove) {
    	parseUser.a("ageAbove", ageAbove);
	}
	
	public void setMatchFemale(boolean matchFemale) {
    	parseUser.a("matchFemale", matchFemale);
	}
	
	public String getProfileImageUrl() {
    	return parseUser.i("profileImageUrl");
	}
	
	/**
	 * index must be below the list size. The check only rules out a negative index and an absent
	 * or empty list.
	 */
	public void removeAdditionalImage(int index) {
    	List<bt> additionalimages = (List<bt>) parseUser.k("additionalImages");
	  	
    	if (index >= 0 && additionalimages != null && additionalimages.size() != 0) {
    		additionalimages.remove(index);
    		parseUser.a("additionalImages", (Object) additionalimages);
    	}
	}
	
	public void setAccountActive(boolean active) {
		parseUser.a("accountActive", active);
	}
	
	public int getMatchDistance() {
    	return parseUser.l("matchDistance");
	}
	
	/**
	 * Two users are equal when their object IDs are equal; o must be a CurrentUser.
	 */
	@Override
	public boolean equals(Object o) {
		CurrentUser other = (CurrentUser )o;
		return this.getObjectId().equals(other.getObjectId());
	}
	
	public cd getLocation() {
		return parseUser.p("location");
	}
	
	public String getStatus() {
		return parseUser.i("status");
	}
	
	public String getLocale() {
		return parseUser.i("locale");
	}
	
	public boolean isMatchMale() {
		return parseUser.n("matchMale");
	}
	
	public boolean isMatchFemale() {
		return parseUser.n("matchFemale");
	}
	
	public String getFirstName() {
		return parseUser.i("firstName");
	}

	public eb getParseUser() {
		return parseUser;
	}
	
	public String getAgeString() {
		// No birth date gives an empty string rather than an age.
		if (parseUser.o("birthDate") == null) {
			return "";
		}
		
		return calculateAge(parseUser.o("birthDate")) + "";
	}
	
	public int getAgeBelow() {
    	return parseUser.l("ageBelow");
	}
	
	public int getAgeAbove() {
    	return parseUser.l("ageAbove");
	}
	
	public void saveUser() throws bg {
    	// Does nothing once reset has cleared parseUser on this instance.
    	if (parseUser != null) {
    		parseUser.x();
    	}
	}
	
	public List<bt> getAdditionalImages() {
		// Returns a new list, so callers may change it without touching the stored one.
		List<bt> additionalImages = new ArrayList<bt>();

		if ((List<bt>) parseUser.k("additionalImages") != null) {
	  		for (bt additional : (List<bt>) parseUser.k("additionalImages")) {
	  			additionalImages.add(additional);
	  		}
		}
  		
  		return additionalImages;
	}
	
	public void syncUserToServer() {
		// Sends the request through UpdateUserTask, off the main thread.
		new UpdateUserTask(this).execute("");
	}

	public boolean needsReload() {
		return needsReload;
	}
	
	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}
	
	/**
	 * Set when a message notification that opens a chat is built.
	 */
	public void setOpenedFromNotification(boolean openedFromNotification) {
		this.openedFromNotification = openedFromNotification;
	}
	
	/**
	 * Saves the changed settings on the user object and sends them to the backend. UpdateUserTask
	 * goes on the same serial AsyncTask queue as the rating queue's load, so a load started after
	 * this call is answered with the new settings.
	 */
	public void reload() {
		parseUser.z();
		syncUserToServer();
	}
	
	/**
	 * Records a "not" rating on the backend; the answer is ignored.
	 */
	public void passUser(UserToRate userToRate, Context context) {
		((SwagApplication)context.getApplicationContext()).getTracker().rejectUser(userToRate.getObjectId(), null);
	}
	
	/**
	 * Records a "hot" rating on the backend, then asks for a conversation with the user: there is
	 * one only when the like is mutual, and ConversationCallback then opens the match dialog.
	 * fragment must be a HotOrNotFragment.
	 */
	public void likeUser(UserToRate userToRate, Fragment fragment) {
		((SwagApplication)fragment.getActivity().getApplication()).getTracker().acceptUser(userToRate.getObjectId(), null);
		startConversation(userToRate, fragment);
	}
	
	/**
	 * Users the match settings cover: the wanted gender (no condition when both or neither are
	 * wanted), an age from ageAbove to ageBelow, within matchDistance km of this user's location,
	 * and not this user.
	 */
	public ParseQuery<eb> getUsersQuery() {
		ParseQuery<eb> query = new ParseQuery<eb>("_User");
		if (isMatchMale() && !isMatchFemale()) {
			query.whereEqualTo("gender", "male");
		} else if (isMatchFemale() && !isMatchMale()) {
			query.whereEqualTo("gender", "female");
		}
		
		// Aged ageAbove or more and ageBelow or less.
		Calendar bornBy = Calendar.getInstance();
		bornBy.add(Calendar.YEAR, -getAgeAbove());
		Calendar bornAfter = Calendar.getInstance();
		bornAfter.add(Calendar.YEAR, -(getAgeBelow() + 1));
		query.whereLessThanOrEqualTo("birthDate", bornBy.getTime());
		query.whereGreaterThanOrEqualTo("birthDate", bornAfter.getTime());
		
		if (getLocation() != null) {
			query.whereWithinKilometers("location", getLocation(), getMatchDistance());
		}
		query.whereNotEqualTo("objectId", getObjectId());
		return query;
	}
}
