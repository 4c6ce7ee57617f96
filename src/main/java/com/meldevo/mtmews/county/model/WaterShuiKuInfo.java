/*
 * Describes one reservoir station for the map as twelve String fields with plain accessors and a
 * toString for logging. Nothing is converted or checked when a value is set, so null and empty
 * values pass through to the getters unchanged.
 */
package com.meldevo.mtmews.county.model;

/**
 * 水库地图上特征信息
 *
 */
public class WaterShuiKuInfo {
	/**
	 * The field comments give each value's meaning but not its format or unit, so any parsing of
	 * level, storage or time text belongs to the code that reads these getters.
	 */
	private String STCD;//站点编码
	private String STNM;//站点名称
	private String STTP;//站点类型
	private String ADCD;//行政区划编码
	private String RVNM;//河名
	private String STATUS;//站点状态
	private String RWPTNNM;
	private String RZ;//水位
	private String W;//蓄水量(万方)
	private String TM;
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

	public String getSTTP() {
		return STTP;
	}

	public void setSTTP(String sTTP) {
		STTP = sTTP;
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

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getRWPTNNM() {
		return RWPTNNM;
	}

	public void setRWPTNNM(String rWPTNNM) {
		RWPTNNM = rWPTNNM;
	}

	public String getRZ() {
		return RZ;
	}

	public void setRZ(String rZ) {
		RZ = rZ;
	}

	public String getW() {
		return W;
	}

	public void setW(String w) {
		W = w;
	}

	public String getTM() {
		return TM;
	}

	public void setTM(String tM) {
		TM = tM;
	}

	/**
	 * Prints ten of the twelve fields in declaration order. WARN_VALUE and ADNM are left out, so
	 * this output shows neither the alarm state nor the area name.
	 */
	@Override
	public String toString() {
		return "WaterShuiKuInfo [STCD=" + STCD + ", STNM=" + STNM + ", STTP="
				+ STTP + ", ADCD=" + ADCD + ", RVNM=" + RVNM + ", STATUS="
				+ STATUS + ", RWPTNNM=" + RWPTNNM + ", RZ=" + RZ + ", W=" + W
				+ ", TM=" + TM + "]";
	}

}
