/*
 * Holds the warning summary for one administrative area: its code and name, warning grade, warning
 * count and larger region name. All of these are strings that callers must parse as needed.
 */
package com.meldevo.mtmews.county.model;

/**
 * 类描述:arcGIS行政区县 预警信息
 */
public class GisAdminiEarlyWarning {

    private String ADCD; //行政区代码
    private String ADNM; //行政区名称
    private String WarnGradeNm; //预警等级
    /**
     * The count is a string, so numeric use needs parsing, and the caller must handle a null or
     * non-numeric value.
     */
    private String WarnNM; //预警数
    private String item_name; //行政大区名称


    public String getADCD() {
        return ADCD;
    }

    public void setADCD(String aDCD) {
        ADCD = aDCD;
    }

    public String getADNM() {
        return ADNM;
    }

    public void setADNM(String aDNM) {
        ADNM = aDNM;
    }

    public String getWarnGradeNm() {
        return WarnGradeNm;
    }

    public void setWarnGradeNm(String warnGradeNm) {
        WarnGradeNm = warnGradeNm;
    }

    public String getWarnNM() {
        return WarnNM;
    }

    public void setWarnNM(String warnNM) {
        WarnNM = warnNM;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

}
