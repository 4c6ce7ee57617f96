package com.meldevo.mtmews.county.model;

/**
 * 移动巡查轨迹点: one reported track point (-908), in the order it was reported.
 */
public class MovingPatrolPointsInfo {
	/** 经度 */
	private double x;
	/** 纬度 */
	private double y;

	/**
	 * x is longitude and y latitude, so APIs that take latitude first need y first.
	 */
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
}
