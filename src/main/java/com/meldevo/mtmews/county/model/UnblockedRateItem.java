/*
 * Plain holder of one station's fields, with only getters and setters. Every value, including the
 * time and the rate, is kept as a string.
 */
package com.meldevo.mtmews.county.model;

/**
 * One station row of the unblocked (reporting) rate reply.
 */
public class UnblockedRateItem {
	private String STNM; //测站名称
	private String STCD; //测站编码
	private String lastestTM; //最后来报时间
	/**
	 * Because the rate is a string, a caller that sorts or compares rates must parse them first.
	 */
	private String stRepRate; //测站畅通率

	public String getSTNM() {
		return STNM;
	}

	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}

	public String getSTCD() {
		return STCD;
	}

	public void setSTCD(String sTCD) {
		STCD = sTCD;
	}

	public String getLastestTM() {
		return lastestTM;
	}

	public void setLastestTM(String lastestTM) {
		this.lastestTM = lastestTM;
	}

	public String getStRepRate() {
		return stRepRate;
	}

	public void setStRepRate(String stRepRate) {
		this.stRepRate = stRepRate;
	}

}
