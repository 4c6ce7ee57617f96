package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * One one-to-one chat line: the contact's bare JID, text, time ("MM-dd HH:mm") and direction
 * (0 received, 1 sent). Messages sort by time.
 */
public class IMMessage implements Serializable, Comparable<IMMessage> {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the contact's bare JID for both directions, so a conversation is every message with
	 * one fromSubJid.
	 */
	private String fromSubJid;
	private String content;
	private String time;
	private int msgType;

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * The time strings share one fixed-width format, so comparing them as text orders by time.
	 */
	@Override
	public int compareTo(IMMessage another) {
		// Two messages in the same minute compare equal, and a stable sort keeps them in input
		// order.
		return time.compareTo(another.getTime());
	}

}
