package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * 移动巡查结果: one uploaded media file of a patrol task (-909).
 */
public class MovingPatrolResultsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** "1" audio, "2" video, "3" picture */
	private String mediaType;
	/** 经度 */
	private double x;
	/** 纬度 */
	private double y;
	/** file path relative to the server's data folder */
	private String path;
	/** 上报时间 */
	private String shootTime;

	/**
	 * A string code, so a check must compare with "1", not the int 1.
	 */
	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Relative, so the data folder's location must be put in front before the file can be reached.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getShootTime() {
		return shootTime;
	}

	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}
}
