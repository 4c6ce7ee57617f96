/*
 * Records one location point of an inspection task: point id and name, the owning task id,
 * latitude and longitude as doubles, and the sign time as a string.
 */
package com.meldevo.mtmews.county.model;

/**
*@descride：巡检定位上传单个点的实体类
 */
public class TaskSignPoint {
	private String point_id;
	private String task_id;
	private String point_name;
	/**
	 * Primitive doubles default to 0.0, so an unset point reads as coordinates 0,0 rather than
	 * null.
	 */
	private double point_lat;
	private double point_lon;
    private String sign_time;

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public String getPoint_id() {
		return point_id;
	}
	public void setPoint_id(String point_id) {
		this.point_id = point_id;
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getPoint_name() {
		return point_name;
	}
	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}
	public double getPoint_lat() {
		return point_lat;
	}
	public void setPoint_lat(double point_lat) {
		this.point_lat = point_lat;
	}
	public double getPoint_lon() {
		return point_lon;
	}
	public void setPoint_lon(double point_lon) {
		this.point_lon = point_lon;
	}

}
