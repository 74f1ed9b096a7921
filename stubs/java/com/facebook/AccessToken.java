/*
 * Stand-in for the Facebook SDK's access token and its login: there is no Facebook here, so nobody is signed in
 * unless a test's own call sets a current token, or signs a user in to Facebook on this device
 * (standin.Facebook.signedIn), whose token the next login makes current.
 */
package com.facebook;

import standin.Facebook;

public class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	/** The SDK's login: the user signed in to Facebook on this device accepts it; with nobody there, nothing changes. */
	public static AccessToken logIn() {
		Facebook.User user = Facebook.signedIn;
		if (user != null) {
			current = new AccessToken(user.token, user.id);
		}
		return current;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
