/*
 * Carries one station's alarm details for the base map as thirteen private String fields, each
 * read and written only through its own getter and setter, and toString prints all thirteen.
 * Measurements, the alarm value and the coordinates all stay text, so nothing here parses them,
 * checks a unit or checks a range. Null or empty input passes through unchanged.
 */
package com.meldevo.mtmews.county.model;

/**
 * 基圖界面站點報警信息model
 */
public class WarnStationInfo {
	/**
	 * Field names mix upper and lower case, and under JavaBeans naming getSTNM gives the property
	 * STNM while getStcd gives stcd. Any lookup through bean introspection must use the case each
	 * getter produces.
	 */
	private String STNM;
	private String stcd;
	private String WarnGradeNm;
	private String warnValue;//報警值
	private String STWarnSTM;
	private String z;//水位
	private String intv;
	private String drp;//降水
	private String level;//駐點操作等級
	private String sttp;//站點類型
	private String STWarnDESC;//站點報警描述
	private String LGTD;
	private String LTTD;
	
	public String getSTNM() {
		return STNM;
	}
	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}
	public String getStcd() {
		return stcd;
	}
	public void setStcd(String stcd) {
		this.stcd = stcd;
	}
	public String getWarnGradeNm() {
		return WarnGradeNm;
	}
	public void setWarnGradeNm(String warnGradeNm) {
		WarnGradeNm = warnGradeNm;
	}
	public String getWarnValue() {
		return warnValue;
	}
	public void setWarnValue(String warnValue) {
		this.warnValue = warnValue;
	}
	public String getIntv() {
		return intv;
	}
	public void setIntv(String intv) {
		this.intv = intv;
	}
	public String getSTWarnSTM() {
		return STWarnSTM;
	}
	public void setSTWarnSTM(String sTWarnSTM) {
		STWarnSTM = sTWarnSTM;
	}
	public String getSTWarnDESC() {
		return STWarnDESC;
	}
	public void setSTWarnDESC(String sTWarnDESC) {
		STWarnDESC = sTWarnDESC;
	}
	public String getLGTD() {
		return LGTD;
	}
	public void setLGTD(String lGTD) {
		LGTD = lGTD;
	}
	public String getLTTD() {
		return LTTD;
	}
	public void setLTTD(String lTTD) {
		LTTD = lTTD;
	}
	
	public String getDrp() {
		return drp;
	}
	public void setDrp(String drp) {
		this.drp = drp;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getSttp() {
		return sttp;
	}
	public void setSttp(String sttp) {
		this.sttp = sttp;
	}
	
	public String getZ() {
		return z;
	}
	public void setZ(String z) {
		this.z = z;
	}
	
	/**
	 * String concatenation turns any null field into the text "null" instead of failing, so a
	 * partly filled record can still be printed.
	 */
	@Override
	public String toString() {
		return "WarnStationInfo [STNM=" + STNM + ", stcd=" + stcd
				+ ", WarnGradeNm=" + WarnGradeNm + ", warnValue=" + warnValue
				+ ", STWarnSTM=" + STWarnSTM + ", z=" + z + ", intv=" + intv
				+ ", drp=" + drp + ", level=" + level + ", sttp=" + sttp
				+ ", STWarnDESC=" + STWarnDESC + ", LGTD=" + LGTD + ", LTTD="
				+ LTTD + "]";
	}
	
	
	
	
}
