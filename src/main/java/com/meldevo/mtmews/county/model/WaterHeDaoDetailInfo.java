/*
 * Holds the detail record of one river station as fifteen String fields, each with a plain getter
 * and setter and no logic between them. The current value, the warning values and the extreme
 * values all stay text. Any comparison between them, such as the current level against the warning
 * level, must be parsed by the caller, which must also handle null or empty text.
 */
package com.meldevo.mtmews.county.model;

/**
 * 河道  基本信息
 */
public class WaterHeDaoDetailInfo {
	private String STCD;
	private String TM;
	private String STNM;
	private String RVNM;
	private String LGTD;
	private String LTTD;
	private String WPTN;
	private String Q;
	private String Z;
	private String WARN_VALUE;//报警状态
	private String WRZ;//警戒水位
	private String WRQ;//警戒流量
	private String maxz;//最高 水位
	private String minz;//最低水位
	private String ADNM;//行政区域名
	public String getADNM() {
		return ADNM;
	}
	public void setADNM(String aDNM) {
		ADNM = aDNM;
	}
	public String getWRZ() {
		return WRZ;
	}
	public void setWRZ(String wRZ) {
		WRZ = wRZ;
	}
	public String getWRQ() {
		return WRQ;
	}
	public void setWRQ(String wRQ) {
		WRQ = wRQ;
	}
	public String getMaxz() {
		return maxz;
	}
	/**
	 * maxz and minz are lower case, so their JavaBeans property names stay maxz and minz, while
	 * all-capital fields such as WRZ keep their capitals.
	 */
	public void setMaxz(String maxz) {
		this.maxz = maxz;
	}
	public String getMinz() {
		return minz;
	}
	public void setMinz(String minz) {
		this.minz = minz;
	}
	public String getWARN_VALUE() {
		return WARN_VALUE;
	}
	public void setWARN_VALUE(String wARN_VALUE) {
		WARN_VALUE = wARN_VALUE;
	}
	public String getLGTD() {
		return LGTD;
	}
	public void setLGTD(String lGTD) {
		LGTD = lGTD;
	}
	public String getQ() {
		return Q;
	}
	public void setQ(String q) {
		Q = q;
	}
	public String getWPTN() {
		return WPTN;
	}
	public void setWPTN(String wPTN) {
		WPTN = wPTN;
	}
	public String getSTCD() {
		return STCD;
	}
	public void setSTCD(String sTCD) {
		STCD = sTCD;
	}
	public String getTM() {
		return TM;
	}
	public void setTM(String tM) {
		TM = tM;
	}
	public String getLTTD() {
		return LTTD;
	}
	public void setLTTD(String lTTD) {
		LTTD = lTTD;
	}
	public String getRVNM() {
		return RVNM;
	}
	public void setRVNM(String rVNM) {
		RVNM = rVNM;
	}
	public String getSTNM() {
		return STNM;
	}
	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}
	public String getZ() {
		return Z;
	}
	public void setZ(String z) {
		Z = z;
	}
	
	
}
