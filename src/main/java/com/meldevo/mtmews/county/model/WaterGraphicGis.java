/*
 * Pairs one WaterGIS record with an int showType. Until they are set, waterInfo is null and
 * showType is 0.
 */
package com.meldevo.mtmews.county.model;

public class WaterGraphicGis {
	private WaterGIS waterInfo;
	private int showType;
	public WaterGIS getWaterInfo() {
		return waterInfo;
	}

	public void setWaterInfo(WaterGIS waterInfo) {
		this.waterInfo = waterInfo;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

}
