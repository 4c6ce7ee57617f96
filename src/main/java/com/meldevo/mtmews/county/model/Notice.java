/*
 * Plain holder of one notice row. saveNotice writes it to the im_notice table and getNoticeList
 * builds it from those rows, so each field except id matches one column of that table.
 */
package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * A stored notice such as a friend request. The id is the SQLite row id as a string; status 1
 * means unread and 0 read.
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This field is filled only when a row is read back. saveNotice does not write it, because the
	 * database assigns _id itself.
	 */
	private String id;
	private String title;
	private String content;
	/**
	 * from is stored in the column notice_from, and to is stored in notice_to.
	 */
	private String from;
	private String to;
	private String noticeTime;
	/**
	 * Stored in the integer column type. A null value in that column reads back as 0.
	 */
	private int noticeType;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
