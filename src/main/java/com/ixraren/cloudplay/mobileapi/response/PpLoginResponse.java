package com.ixraren.cloudplay.mobileapi.response;

/**
 * Result of the passport login: the server user name and the token.
 */
public class PpLoginResponse {
	private String username;
	private String token;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
