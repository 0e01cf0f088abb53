// Stand-in for com.facebook.Session (Facebook SDK 3). Sign-in is a plain stand-in: no dialog and no
// token cache. The Parse stand-in makes an opened Session from the access token the stub backend
// hands out at login and sets it as the active one.
package com.facebook;

public class Session {

	private static volatile Session activeSession;

	private volatile String accessToken;
	private volatile boolean opened;

	/**
	 * An opened session for the given access token (a null token gives a closed session).
	 */
	public Session(String accessToken) {
		// Opens at once from the token, where the SDK builds a Session from a Context and leaves
		// it unopened until a sign-in.
		this.accessToken = accessToken;
		this.opened = accessToken != null;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * @return the token, or null once the session is closed
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Closes the session and forgets its token. It stays the active session, closed.
	 */
	public void closeAndClearTokenInformation() {
		opened = false;
		accessToken = null;
	}

	@Override
	public String toString() {
		return "Session{opened=" + opened + "}";
	}
}
