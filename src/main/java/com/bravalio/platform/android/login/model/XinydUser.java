/*
 * Plain holder for one stored account. Every text field starts empty rather than null, and the
 * session starts as a new XinydUserSession, so a fresh user can be read without null checks.
 */
package com.bravalio.platform.android.login.model;

/**
 * One account: the platform's user id, the third party it signed in with, and its session.
 */
public class XinydUser {
	private String userID = "";
	private String userTpType = "";
	private String userTpID = "";
	private String userTpData = "";
	/**
	 * Kept as text; nothing here parses or compares it as a time.
	 */
	private String userLastLogin = "";
	/**
	 * Replaced whole by setUserSession, which stores the given reference, null included.
	 */
	private XinydUserSession userSession = new XinydUserSession();

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserTpType() {
		return userTpType;
	}

	public void setUserTpType(String userTpType) {
		this.userTpType = userTpType;
	}

	public String getUserTpID() {
		return userTpID;
	}

	public void setUserTpID(String userTpID) {
		this.userTpID = userTpID;
	}

	public String getUserTpData() {
		return userTpData;
	}

	public void setUserTpData(String userTpData) {
		this.userTpData = userTpData;
	}

	public String getUserLastLogin() {
		return userLastLogin;
	}

	public void setUserLastLogin(String userLastLogin) {
		this.userLastLogin = userLastLogin;
	}

	public XinydUserSession getUserSession() {
		return userSession;
	}

	public void setUserSession(XinydUserSession userSession) {
		this.userSession = userSession;
	}
}
