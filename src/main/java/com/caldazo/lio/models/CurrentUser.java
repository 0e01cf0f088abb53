/*
 * Wraps the signed-in ParseUser as a lazily created singleton and maps profile and match settings
 * onto its keys. Setters only change the local object; saveUser, reload and syncUserToServer
 * persist it, the last by posting the settings through UpdateUserTask. Image setters upload a PNG
 * first, and the save callbacks write the keys only after success. Ratings and conversation
 * lookups go through the application's API client, and getUsersQuery turns the match settings into
 * a query for candidates.
 */
package com.caldazo.lio.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.caldazo.lio.SwagApplication;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CurrentUser {
	private static CurrentUser instance;
	
	/**
	 * Package-private so the save callbacks and UpdateUserTask in this package can read and write
	 * it directly.
	 */
	ParseUser parseUser;
	private boolean modified = false;
	/**
	 * Set when the match settings change; HotOrNotFragment.onResume then reloads and clears it.
	 */
	private boolean needsReload = false;
	private boolean openedFromNotification = false;
	
	public CurrentUser(ParseUser parseUser) {
		this.parseUser = parseUser;
	}
	
	/**
	 * Counts whole years on the local calendar and lowers the year difference by one while this
	 * year's birthday has not come yet. For example, a year difference of 30 with equal months and
	 * today's day 19 before birth day 20 gives 29.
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
	 * Created on first use from ParseUser.getCurrentUser(), and the same instance is returned
	 * until reset.
	 */
	public static CurrentUser getInstance() {
		if (instance == null) {
			instance = new CurrentUser(ParseUser.getCurrentUser());
		}
		return instance;
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect on the output.
	 */
	private byte[] toPngBytes(Bitmap bitmap)  {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
	}
	
	/**
	 * Requires getInstance to have been called first; afterwards the next getInstance wraps
	 * whatever user is current then.
	 */
	public static void reset() {
		instance.clearParseUser();
		instance = null;
	}
	
	private void clearParseUser() {
		parseUser = null;
	}
	
	public void setMatchDistance(int distance) {
		parseUser.put("matchDistance", distance);
	}
	
	/**
	 * The user object gains the file only after the upload succeeds, and it is not saved here.
	 */
	public void setAdditionalImage(int index, Bitmap image) {
		ParseFile file = new ParseFile("additionalImage.png", toPngBytes(image));
		file.saveInBackground(new AdditionalImageSaveCallback(this, index, file));
	}
	
	public void setProfileImage(Bitmap image) {		
		ParseFile file = new ParseFile("profileImage.png", toPngBytes(image));
		file.saveInBackground(new ProfileImageSaveCallback(this, file));
	}	
	
	/**
	 * The API client's answer is discarded by NoOpSaveCallback.
	 */
	public void recordView(UserToRate userToRate, Context context) {
		((SwagApplication)context.getApplicationContext()).getApiClient().recordView(userToRate.getObjectId(), new NoOpSaveCallback(this));
	}
	
	/**
	 * ConversationCallback casts fragment to HotOrNotFragment when a conversation is found.
	 */
	public void startConversation(UserToRate userToRate, Fragment fragment) {
		((SwagApplication)fragment.getActivity().getApplication()).getApiClient().findConversation(userToRate.getObjectId(), new ConversationCallback(this, fragment));
	}
	
	/**
	 * A null status is stored as an empty string, so this setter never writes null to the status
	 * key.
	 */
	public void setStatus(String status) {
		if (status != null) {
			parseUser.put("status", status);
		} else {
			parseUser.put("status", "");
		}
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void setAgeBelow(int ageBelow) {
    	parseUser.put("ageBelow", ageBelow);
	}
	
	public void setMatchMale(boolean matchMale) {
    	parseUser.put("matchMale", matchMale);
	}
	
	public String getObjectId() {
		return parseUser.getObjectId();
	}
	
	public void setAgeAbove(int ageAbove) {
    	parseUser.put("ageAbove", ageAbove);
	}
	
	public void setMatchFemale(boolean matchFemale) {
    	parseUser.put("matchFemale", matchFemale);
	}
	
	public String getProfileImageUrl() {
    	return parseUser.getString("profileImageUrl");
	}
	
	public void removeAdditionalImage(int index) {
    	List<ParseFile> additionalImages = (List<ParseFile>) parseUser.getList("additionalImages");
	  	
    	// A negative index, a missing list or an empty one is ignored, while an index at or past
    	// the end still throws.
    	if (index >= 0 && additionalImages != null && additionalImages.size() != 0) {
    		additionalImages.remove(index);
    		parseUser.put("additionalImages", additionalImages);
    	}
	}
	
	public void setAccountActive(boolean active) {
		parseUser.put("accountActive", active);
	}
	
	public int getMatchDistance() {
    	return parseUser.getInt("matchDistance");
	}
	
	/**
	 * Two instances are equal when their object ids match, whatever ParseUser objects they hold.
	 */
	@Override
	public boolean equals(Object o) {
		CurrentUser other = (CurrentUser )o;
		return this.getObjectId().equals(other.getObjectId());
	}
	
	public ParseGeoPoint getLocation() {
		return parseUser.getParseGeoPoint("location");
	}
	
	public String getStatus() {
		return parseUser.getString("status");
	}
	
	public String getLocale() {
		return parseUser.getString("locale");
	}
	
	public boolean isMatchMale() {
		return parseUser.getBoolean("matchMale");
	}
	
	public boolean isMatchFemale() {
		return parseUser.getBoolean("matchFemale");
	}
	
	public String getFirstName() {
		return parseUser.getString("firstName");
	}

	public ParseUser getParseUser() {
		return parseUser;
	}
	
	/**
	 * Empty when no birth date is set, otherwise the age as digits, such as "29".
	 */
	public String getAgeString() {
		if (parseUser.getDate("birthDate") == null) {
			return "";
		}
		
		return calculateAge(parseUser.getDate("birthDate")) + "";
	}
	
	public int getAgeBelow() {
    	return parseUser.getInt("ageBelow");
	}
	
	public int getAgeAbove() {
    	return parseUser.getInt("ageAbove");
	}
	
	/**
	 * A blocking save of the whole user object that does nothing after reset has cleared the user.
	 */
	public void saveUser() throws ParseException {
    	if (parseUser != null) {
    		parseUser.save();
    	}
	}
	
	/**
	 * Returns a fresh list, so adding or removing entries does not change the user's stored list.
	 */
	public List<ParseFile> getAdditionalImages() {
		List<ParseFile> additionalImages = new ArrayList<ParseFile>();

		if (parseUser.getList("additionalImages") != null) {
	  		for (ParseFile additional : (List<ParseFile>) parseUser.getList("additionalImages")) {
	  			additionalImages.add(additional);
	  		}
		}
  		
  		return additionalImages;
	}
	
	/**
	 * Posts the current settings to the backend on an AsyncTask; the local Parse object is not
	 * saved here.
	 */
	public void syncUserToServer() {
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
		parseUser.saveEventually();
		syncUserToServer();
	}
	
	/**
	 * Records a "not" rating on the backend; the answer is ignored.
	 */
	public void passUser(UserToRate userToRate, Context context) {
		((SwagApplication)context.getApplicationContext()).getApiClient().rejectUser(userToRate.getObjectId(), null);
	}
	
	/**
	 * Records a "hot" rating on the backend, then asks for a conversation with the user: there is
	 * one only when the like is mutual, and ConversationCallback then opens the match dialog.
	 * fragment must be a HotOrNotFragment.
	 */
	public void likeUser(UserToRate userToRate, Fragment fragment) {
		((SwagApplication)fragment.getActivity().getApplication()).getApiClient().acceptUser(userToRate.getObjectId(), null);
		startConversation(userToRate, fragment);
	}
	
	/**
	 * Users the match settings cover: the wanted gender (no condition when both or neither are
	 * wanted), an age from ageAbove to ageBelow, within matchDistance km of this user's location,
	 * and not this user.
	 */
	public ParseQuery<ParseUser> getUsersQuery() {
		ParseQuery<ParseUser> query = new ParseQuery<ParseUser>("_User");
		if (isMatchMale() && !isMatchFemale()) {
			query.whereEqualTo("gender", "male");
		} else if (isMatchFemale() && !isMatchMale()) {
			query.whereEqualTo("gender", "female");
		}
		
		// Aged ageAbove or more and ageBelow or less.
		Calendar bornBy = Calendar.getInstance();
		// With ageAbove 20 and ageBelow 30, bornBy is 20 years ago and bornAfter is 31 years ago,
		// so anyone aged 20 through 30 falls between them.
		bornBy.add(Calendar.YEAR, -getAgeAbove());
		Calendar bornAfter = Calendar.getInstance();
		bornAfter.add(Calendar.YEAR, -(getAgeBelow() + 1));
		query.whereLessThanOrEqualTo("birthDate", bornBy.getTime());
		query.whereGreaterThanOrEqualTo("birthDate", bornAfter.getTime());
		
		// Without a stored location, no distance condition is added.
		if (getLocation() != null) {
			query.whereWithinKilometers("location", getLocation(), getMatchDistance());
		}
		query.whereNotEqualTo("objectId", getObjectId());
		return query;
	}
}
