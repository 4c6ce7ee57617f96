package com.meldevo.mtmews.county.model;

/**
 * A hosted chat room as listed by the conference service: room JID and name.
 */
public class MucRoom {
	/**
	 * A full room JID, so joinRoom uses it without a service lookup.
	 */
	private String jid;
	private String name;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
