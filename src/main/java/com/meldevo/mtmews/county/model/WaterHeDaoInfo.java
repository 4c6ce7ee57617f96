/*
 * Describes one river station's features as twelve String fields with plain accessors and a
 * toString for logging. Values are kept exactly as set: nothing is converted, defaulted or
 * checked, and null stays null. The accessors appear in a different order from the fields, but
 * each pair touches only the field of the same name.
 */
package com.meldevo.mtmews.county.model;

/**
 * 河道特征信息
 *
 */
public class WaterHeDaoInfo {
	private String STCD;
	private String STNM;
	/**
	 * STATUS is free text, and no set of allowed values is enforced here.
	 */
	private String STATUS;
	private String ADCD;
	private String RVNM;
	private String RWPTNNM;
	private String Z;
	private String Q;
	private String TM;
	private String STTP;
	private String WARN_VALUE;//报警状态
	private String ADNM;//行政区域名
	
	public String getADNM() {
		return ADNM;
	}
	public void setADNM(String aDNM) {
		ADNM = aDNM;
	}
	public String getWARN_VALUE() {
		return WARN_VALUE;
	}
	public void setWARN_VALUE(String wARN_VALUE) {
		WARN_VALUE = wARN_VALUE;
	}
	public String getSTCD() {
		return STCD;
	}
	public void setSTCD(String sTCD) {
		STCD = sTCD;
	}
	public String getSTNM() {
		return STNM;
	}
	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getADCD() {
		return ADCD;
	}
	public void setADCD(String aDCD) {
		ADCD = aDCD;
	}
	public String getRVNM() {
		return RVNM;
	}
	public void setRVNM(String rVNM) {
		RVNM = rVNM;
	}
	public String getRWPTNNM() {
		return RWPTNNM;
	}
	public void setRWPTNNM(String rWPTNNM) {
		RWPTNNM = rWPTNNM;
	}
	public String getZ() {
		return Z;
	}
	public void setZ(String z) {
		Z = z;
	}
	public String getQ() {
		return Q;
	}
	public void setQ(String q) {
		Q = q;
	}
	public String getTM() {
		return TM;
	}
	public void setTM(String tM) {
		TM = tM;
	}
	public String getSTTP() {
		return STTP;
	}
	public void setSTTP(String sTTP) {
		STTP = sTTP;
	}
	/**
	 * Prints ten of the twelve fields in declaration order. WARN_VALUE and ADNM are not included,
	 * so this output shows neither a station's alarm state nor its area name.
	 */
	@Override
	public String toString() {
		return "WaterHeDaoInfo [STCD=" + STCD + ", STNM=" + STNM + ", STATUS="
				+ STATUS + ", ADCD=" + ADCD + ", RVNM=" + RVNM + ", RWPTNNM="
				+ RWPTNNM + ", Z=" + Z + ", Q=" + Q + ", TM=" + TM + ", STTP="
				+ STTP + "]";
	}
	
	
	
	
	
}
