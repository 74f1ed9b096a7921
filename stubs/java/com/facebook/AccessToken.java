/*
 * Stand-in for the Facebook SDK's access token: there is no Facebook here, so nobody is signed in
 * unless a test's own call sets a current token.
 */
package com.facebook;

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

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
