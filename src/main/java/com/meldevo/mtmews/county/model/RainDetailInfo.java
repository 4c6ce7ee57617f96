package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * A station's rainfall for one interval length: station header fields, warning state, position
 * and one reading per interval.
 */
public class RainDetailInfo {
	private String stnm; //测站名称
	private String stcd; //测站编码
	private String adnm; //行政区名称
	private String rvnm; //河流名称
	private String sumDrp; //累计雨量
	private String status; //0 正常, 1 预警
	private String warnGradeNm; //预警等级名称
	private String lgtd; //经度
	private String lttd; //纬度
	/**
	 * Element type is the nested class data below, one reading per entry.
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

	public String getRvnm() {
		return rvnm;
	}

	public void setRvnm(String rvnm) {
		this.rvnm = rvnm;
	}

	public String getSumDrp() {
		return sumDrp;
	}

	public void setSumDrp(String sumDrp) {
		this.sumDrp = sumDrp;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Compared as text: "1" means a warning, not the int 1.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getWarnGradeNm() {
		return warnGradeNm;
	}

	public void setWarnGradeNm(String warnGradeNm) {
		this.warnGradeNm = warnGradeNm;
	}

	public String getLgtd() {
		return lgtd;
	}

	public void setLgtd(String lgtd) {
		this.lgtd = lgtd;
	}

	public String getLttd() {
		return lttd;
	}

	public void setLttd(String lttd) {
		this.lttd = lttd;
	}

	public List<data> getData() {
		return data;
	}

	public void setData(List<data> data) {
		this.data = data;
	}

	/**
	 * One reading: its time "yyyy-MM-dd HH:mm:ss" and the rainfall in millimetres.
	 */
	public static class data {
		/**
		 * Fixed-width "yyyy-MM-dd HH:mm:ss", so TM values sort as text in time order.
		 */
		private String TM; //时间
		/**
		 * Text as received; Double.parseDouble throws NumberFormatException on an empty or
		 * non-numeric value.
		 */
		private String DRP; //雨量

		public String getTM() {
			return TM;
		}

		public void setTM(String tM) {
			TM = tM;
		}

		public String getDRP() {
			return DRP;
		}

		public void setDRP(String dRP) {
			DRP = dRP;
		}
	}
}
