/*
 * Holds the warning summary for one city or county: code, name, grade, count and region name, plus
 * an optional description and warning time, all as strings. It carries the same five fields as
 * GisAdminiEarlyWarning and adds the two optional ones.
 */
package com.meldevo.mtmews.county.model;

public class WarnAreaInfo {
    private String ADCD; //市、县代码
    private String ADNM; //市、县名称
    private String WarnGradeNm; //预警级别
    private String WarnNM; //预警数量
    private String item_name; //大区名称
    /**
     * Optional, so null is an expected value here and in WarnSTM; callers must allow for it.
     */
    private String WarnDesc; //非必要传进来的预警信息
    private String WarnSTM; //非必要传进来的 预警时间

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

    public String getWarnDesc() {
        return WarnDesc;
    }

    public void setWarnDesc(String warnDesc) {
        WarnDesc = warnDesc;
    }

    public String getWarnSTM() {
        return WarnSTM;
    }

    public void setWarnSTM(String warnSTM) {
        WarnSTM = warnSTM;
    }

    /**
     * Prints all seven fields, and any unset field appears as null.
     */
    @Override
    public String toString() {
        return "WarnAreaInfo [ADCD=" + ADCD + ", ADNM=" + ADNM
                + ", WarnGradeNm=" + WarnGradeNm + ", WarnNM=" + WarnNM
                + ", item_name=" + item_name + ", WarnDesc=" + WarnDesc
                + ", WarnSTM=" + WarnSTM + "]";
    }


}
