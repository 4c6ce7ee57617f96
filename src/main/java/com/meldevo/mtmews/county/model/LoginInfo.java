package com.meldevo.mtmews.county.model;

/**
 * Reply of LoginServlet; an empty or missing userId means the login was refused.
 */
public class LoginInfo {
	/**
	 * An empty string also means refused, so test with StringUtils.empty, not only for null.
	 */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
