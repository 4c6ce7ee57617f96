/*
 * Holds one station's record for the GIS response as seventeen String fields, each with its own
 * getter and setter and no derived values. Readings, coordinates and the four status slots all
 * stay text, so nothing here parses, rounds or validates them. Fields that are never set stay
 * null.
 */
package com.meldevo.mtmews.county.model;

/***
 * 返回json数据
 */
public class WaterGIS {
	/**
	 * Under JavaBeans naming, getters that begin with two capitals keep their names as properties,
	 * such as STCD, RZ, STATUS1 and RN. The single-letter getW, getZ and getQ instead give w, z
	 * and q, so renaming a field or getter can change the property name that introspection
	 * reports.
	 */
	private String STCD;
	private String STNM;
	private String LGTD;
	private String LTTD;
	private String RZ;
	private String W;
	private String STTP;
	private String STTPNM;
	private String RN;
	private String Z;
	private String Q;
	private String WPTN;
	private String RWPTN;
	private String STATUS1;
	private String STATUS2;
	private String STATUS3;
	private String STATUS4;
	
	public String getWPTN() {
		return WPTN;
	}
	public void setWPTN(String wPTN) {
		WPTN = wPTN;
	}
	public String getRWPTN() {
		return RWPTN;
	}
	public void setRWPTN(String rWPTN) {
		RWPTN = rWPTN;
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
	public String getSTTP() {
		return STTP;
	}
	public void setSTTP(String sTTP) {
		STTP = sTTP;
	}
	public String getSTTPNM() {
		return STTPNM;
	}
	public void setSTTPNM(String sTTPNM) {
		STTPNM = sTTPNM;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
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
	
	
	public String getSTATUS1() {
		return STATUS1;
	}
	public void setSTATUS1(String sTATUS1) {
		STATUS1 = sTATUS1;
	}
	public String getSTATUS2() {
		return STATUS2;
	}
	public void setSTATUS2(String sTATUS2) {
		STATUS2 = sTATUS2;
	}
	public String getSTATUS3() {
		return STATUS3;
	}
	public void setSTATUS3(String sTATUS3) {
		STATUS3 = sTATUS3;
	}
	public String getSTATUS4() {
		return STATUS4;
	}
	public void setSTATUS4(String sTATUS4) {
		STATUS4 = sTATUS4;
	}
	
	
	
	
	
	
}
