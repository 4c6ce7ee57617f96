/*
 * Holds the detail record of one reservoir station as fourteen String fields, each with a plain
 * getter and setter. Storage, level, flood-limit and extreme values all stay text, so any
 * comparison between them needs parsing by the caller. The caller must also handle null or empty
 * values, since nothing here checks or defaults them.
 */
package com.meldevo.mtmews.county.model;

/**
 * 水库基本信息
 */
public class WaterShuiKuDetailInfo {
	private String ADNM;// 行政区域名
	private String STCD;// 站点编码
	private String STNM;// 站点名称
	private String WARN_VALUE;//报警状态
	private String RWPTN;
	private String W;// 蓄水量
	private String TM;// 时间
	private String RVNM;// 所属流域
	private String LGTD;// 经度
	private String LTTD;// 纬度
	private String RZ ;//水位
	private String FSLTDZ;//汛限
	/**
	 * maxrz and minrz are lower case, so their JavaBeans property names stay maxrz and minrz,
	 * while FSLTDZ and RZ keep their capitals.
	 */
	private String maxrz;//最高 水位
	private String minrz;//最低水位
	

	/**
	 * The accessors appear in a different order from the fields, but each pair reads and writes
	 * only the field of the same name.
	 */
	public String getFSLTDZ() {
		return FSLTDZ;
	}
	public void setFSLTDZ(String fSLTDZ) {
		FSLTDZ = fSLTDZ;
	}
	public String getMaxrz() {
		return maxrz;
	}
	public void setMaxrz(String maxrz) {
		this.maxrz = maxrz;
	}
	public String getMinrz() {
		return minrz;
	}
	public void setMinrz(String minrz) {
		this.minrz = minrz;
	}
	
	
	public String getWARN_VALUE() {
		return WARN_VALUE;
	}
	public void setWARN_VALUE(String wARN_VALUE) {
		WARN_VALUE = wARN_VALUE;
	}
	public String getADNM() {
		return ADNM;
	}
	public void setADNM(String aDNM) {
		ADNM = aDNM;
	}
	public String getW() {
		return W;
	}
	public void setW(String w) {
		W = w;
	}
	public String getLGTD() {
		return LGTD;
	}
	public void setLGTD(String lGTD) {
		LGTD = lGTD;
	}
	public String getRWPTN() {
		return RWPTN;
	}
	public void setRWPTN(String rWPTN) {
		RWPTN = rWPTN;
	}
	public String getRZ() {
		return RZ;
	}
	public void setRZ(String rZ) {
		RZ = rZ;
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

	
	

}
