package com.caldazo.lio.models;

import java.io.Serializable;

/**
 * One mutual Facebook friend as the Graph API lists it; gson fills the fields by their JSON names
 * ("id", "first_name"). Serializable because it travels inside UserToRate.
 */
public class MutualFriend implements Serializable {
	private String id;
	private String first_name;
	
	/**
	 * The friend's Facebook id, used for the Graph picture URL.
	 */
	public String getId() {
		return id;
	}
	
	public String getFirst_name() {
		return first_name;
	}
}
