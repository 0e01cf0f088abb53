/*
 * Holds one candidate shown for rating: the first entry of imageUrls serves as the profile picture
 * and the rest as extra images. The class is Serializable, so every element of mutualFriends must
 * be serializable too.
 */
package com.caldazo.lio.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserToRate implements Serializable {
	private String objectId;
	private String facebookId;
	private int age;
	private String firstName;
	private double distance;
	private double lastActive;
	private String status;
	private List<String> imageUrls = new ArrayList<String>();
	private List<MutualFriend> mutualFriends = new ArrayList<MutualFriend>();
	
	/**
	 * Copies the list before dropping the first entry, so imageUrls is unchanged; an empty list
	 * throws.
	 */
	public List<String> getAdditionalImageUrls() {
		List<String> additionalUrls = new ArrayList<String>(imageUrls);
		additionalUrls.remove(0);
		return additionalUrls;
	}
	
	public int getAge() {
		return age;
	}
	
	public double getDistance() {
		return distance;
	}
	
	public String getFacebookId() {
		return facebookId;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller show up here.
	 */
	public List<String> getImageUrls() {
		return imageUrls;
	}
	
	public double getLastActive() {
		return lastActive;
	}
	
	public List<MutualFriend> getMutualFriends() {
		return mutualFriends;
	}
	
	public String getObjectId()  {
		return objectId;
	}
	
	/**
	 * Throws when imageUrls is empty.
	 */
	public String getProfileImageUrl() {
		return imageUrls.get(0);
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setAge(int age) {
		this.age = age;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	/**
	 * Keeps the given list without copying it; a null list makes the image getters throw.
	 */
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	public void setLastActive(double lastActive) {
		this.lastActive = lastActive;
	}
	
	public void setMutualFriends(List<MutualFriend> mutualFriends) {
		this.mutualFriends = mutualFriends;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
}
