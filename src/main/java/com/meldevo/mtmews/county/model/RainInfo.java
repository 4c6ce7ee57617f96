/*
 * Holds one station's rainfall reading together with its location, region, status and warning
 * value. Accumulated rainfall DRP is the only field that is not a string; it is a boxed Double.
 */
package com.meldevo.mtmews.county.model;

public class RainInfo {
    private String STCD; //测站代码
    private String STNM; //名称
    private String RVNM;  //河系名称
    private String TM; //时间
    /**
     * Boxed, so it is null until set. Assigning it to a primitive double while it is null throws
     * NullPointerException.
     */
    private Double DRP; //累积降雨量
    private String ADCD; //（行政区代码 地市 的ADCD 后四位以“0000” 结尾）
    private String INTV; // ||
    private String ADNM; //行政区名称
    /**
     * Kept as the string "1" or "0", so test it with equals, not numeric parsing.
     */
    private String STATUS; //1 有报警(报警项超过限定值) 0 无报警
    /**
     * A text value, so the threshold must be parsed before comparing it with DRP.
     */
    private String WARN_VALUE; //10min

    public Double getDRP() {
        return DRP;
    }

    /**
     * Accepts null, and the getter then returns null unchanged.
     */
    public void setDRP(Double dRP) {
        DRP = dRP;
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

    public String getRVNM() {
        return RVNM;
    }

    public void setRVNM(String rVNM) {
        RVNM = rVNM;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String tM) {
        TM = tM;
    }

    public String getADCD() {
        return ADCD;
    }

    public void setADCD(String aDCD) {
        ADCD = aDCD;
    }

    public String getINTV() {
        return INTV;
    }

    public void setINTV(String iNTV) {
        INTV = iNTV;
    }

    public String getADNM() {
        return ADNM;
    }

    public void setADNM(String aDNM) {
        ADNM = aDNM;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }
}
