package com.meldevo.mtmews.county.model;

/**
 * One group-chat line: time ("MM-dd HH:mm"), text, sender name and direction (0 received, 1 sent).
 */
public class RoomMsg {
	/**
	 * RoomMsg has no compareTo, unlike IMMessage, so the messages stay in the order they were
	 * added.
	 */
	private String time;
	private String content;
	/**
	 * A display name, not a JID, so it cannot address a reply.
	 */
	private String from;
	private int msgType;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

}
