/*
 * Describes one warning station: name, code, coordinates, warning time, grade, value, a
 * description and a separator string, each stored as a string. There is no constructor or
 * toString, so each field stays null until its setter is called.
 */
package com.meldevo.mtmews.county.model;

/**
 * 类描述:arcGIS 预警站点统计
 */
public class GisEarlyWarning {

    private String INTV; // 站点间隔符
    private String STWarnDESC; //里面包含相关单位 环比 同比等等
    private String STWarnSTM; //预警时间
    /**
     * Latitude and longitude arrive as strings, so the caller must convert them to numbers before
     * any coordinate math.
     */
    private String LTTD;//  纬度
    private String LGTD;//  经度
    private String STNM;//站名
    private String WarnGradeNm; //预警等级
    /**
     * Kept as text next to its grade; compare it numerically only after parsing.
     */
    private String warnValue; //预警值
    private String stcd; //站点编码


    public String getSTWarnDESC() {
        return STWarnDESC;
    }

    public void setSTWarnDESC(String sTWarnDESC) {
        STWarnDESC = sTWarnDESC;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String sTNM) {
        STNM = sTNM;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getWarnGradeNm() {
        return WarnGradeNm;
    }

    public void setWarnGradeNm(String warnGradeNm) {
        WarnGradeNm = warnGradeNm;
    }


    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }


    public String getINTV() {
        return INTV;
    }

    public void setINTV(String iNTV) {
        INTV = iNTV;
    }

    public String getSTWarnSTM() {
        return STWarnSTM;
    }

    public void setSTWarnSTM(String sTWarnSTM) {
        STWarnSTM = sTWarnSTM;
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

}
