package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * A station's rainfall over a chosen period: station header fields, the period total and one
 * reading per day or month.
 */
public class RainHistroyDetailInfo {
	private String stnm; //测站名称
	private String stcd; //测站编码
	private String adnm; //行政区名称
	private String sumDrp; //累计雨量
	/**
	 * The element type is this class's own data, a subclass of RainDetailInfo.data, so both lists
	 * offer getTM and getDRP.
	 */
	private List<data> data; //时段雨量

	public String getStnm() {
		return stnm;
	}

	public void setStnm(String stnm) {
		this.stnm = stnm;
	}

	public String getStcd() {
		return stcd;
	}

	public void setStcd(String stcd) {
		this.stcd = stcd;
	}

	public String getAdnm() {
		return adnm;
	}

	public void setAdnm(String adnm) {
		this.adnm = adnm;
	}

	public String getSumDrp() {
		return sumDrp;
	}

	public void setSumDrp(String sumDrp) {
		this.sumDrp = sumDrp;
	}

	public List<data> getData() {
		return data;
	}

	public void setData(List<data> data) {
		this.data = data;
	}

	/**
	 * One reading, as RainDetailInfo's: its time "yyyy-MM-dd HH:mm:ss" and the rainfall in millimetres.
	 */
	public static class data extends RainDetailInfo.data {
	}
}
