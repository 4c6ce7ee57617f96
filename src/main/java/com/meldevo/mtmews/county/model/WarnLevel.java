/*
 * Holds one warning grade as three text values (an ID, a display name and a message), with plain
 * getters and setters that store whatever is passed, null included.
 */
package com.meldevo.mtmews.county.model;

public class WarnLevel {
	private String WarnGradeID;
	private String WarnGradeNm;
	private String WarnMessage;

	public String getWarnGradeID() {
		return WarnGradeID;
	}

	public void setWarnGradeID(String warnGradeID) {
		WarnGradeID = warnGradeID;
	}

	public String getWarnGradeNm() {
		return WarnGradeNm;
	}

	public void setWarnGradeNm(String warnGradeNm) {
		WarnGradeNm = warnGradeNm;
	}

	public String getWarnMessage() {
		return WarnMessage;
	}

	public void setWarnMessage(String warnMessage) {
		WarnMessage = warnMessage;
	}

}
