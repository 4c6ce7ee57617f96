package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * A group-chat invitation as received: room JID, inviter JID, reason and room password. Passed
 * to ChatRoomActivity as the "inviterInfos" extra.
 */
public class InviterInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A full room JID; ContacterManager.joinRoom uses it as is because it holds "@".
	 */
	private String room;
	private String inviter;
	private String reason;
	private String password;

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
