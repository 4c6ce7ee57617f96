/*
 * Plain holder with one getter and one setter per field and no checks. Each field stays null until
 * its setter is called.
 */
package com.meldevo.mtmews.county.model;

/**
 * 预警人员：姓名、电话和所在分组
 */
public class ContactesInfo {
	private String NAME;
	private String PHONE_NUMBER;
	private String GROUP;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getPHONE_NUMBER() {
		return PHONE_NUMBER;
	}

	public void setPHONE_NUMBER(String pHONE_NUMBER) {
		PHONE_NUMBER = pHONE_NUMBER;
	}

	public String getGROUP() {
		return GROUP;
	}

	public void setGROUP(String gROUP) {
		GROUP = gROUP;
	}

}
