/*
 * Holder with only getters and setters. The coordinates x and y are kept as strings, so callers
 * must parse them before using them as numbers.
 */
package com.meldevo.mtmews.county.model;

/**
 * 行政区划（乡镇/县区）的名称和中心点坐标
 */
public class GisPointInfo {
	private String NAME;
	private String x;
	private String y;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

}
