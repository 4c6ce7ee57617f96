package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * One roster contact: bare JID, display name and whether the contact is online. Serializable
 * because it travels as the "lovesong_user" broadcast extra.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The bare JID from RosterEntry.getUser, which is also the key of ContacterManager.contacters.
	 */
	private String JID;
	private String name;
	/**
	 * Taken once when the User is built; it does not follow later presence changes.
	 */
	private boolean available;

	public String getJID() {
		return JID;
	}

	public void setJID(String jID) {
		JID = jID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

}
