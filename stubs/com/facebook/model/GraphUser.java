// Stand-in for com.facebook.model.GraphUser (Facebook SDK 3): a Graph account ("me").
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();

	/**
	 * @return the "birthday" text as Graph gives it (MM/dd/yyyy, or MM/dd), or null
	 */
	String getBirthday();
}
