package com.caldazo.lio.matching;

/**
 * Receives each load's result: the empty-before flag and an error message or null.
 */
public interface UsersLoadListener {
	
	public void onUsersLoaded(boolean noneAdded, String errorMessage);

}
