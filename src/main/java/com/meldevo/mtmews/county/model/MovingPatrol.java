package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * 移动巡查任务: one patrol task row of the task list (-103/-990). It is passed to the
 * detail screen as a Serializable extra.
 */
public class MovingPatrol implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/** 巡查目的地 */
	private String destination;
	/** 负责人 (display name) */
	private String person;
	/** 创建时间, "yyyy-MM-dd HH:mm:ss" */
	private String createTime;
	/** "新建", "进行" or "结束" */
	private String status;
	/** userId of the user who started the task */
	private String excuteId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	/**
	 * The format is fixed-width and zero-padded, so these strings compare as text in time order;
	 * month 09 comes before 10.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Compared as text against the three Chinese words above; there are no numeric codes.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExcuteId() {
		return excuteId;
	}

	public void setExcuteId(String excuteId) {
		this.excuteId = excuteId;
	}
}
