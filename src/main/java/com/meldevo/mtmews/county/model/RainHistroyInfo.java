/*
 * Holds one historical rainfall record for a station: code, name, river system, time, region code
 * and name, accumulated rainfall and alarm status. Every field is stored as a string.
 */
package com.meldevo.mtmews.county.model;

public class RainHistroyInfo {
    private String STCD; //测站代码
    private String TM; //  时间
    /**
     * Stored as the text "1" or "0", so test it with equals rather than parsing it.
     */
    private String STATUS;   //前端判断 1 有报警(报警项超过限定值) 0 无报警
    private String RVNM;  //河系名称
    private String STNM; //站名
    private String ADDVCD;//(行政大区代码)
    private String ADDVNM;//(行政大区名称)
    /**
     * Unlike the Double in RainInfo, this total is a string, so it needs parsing before any sum or
     * comparison.
     */
    private String DRP; //累积降雨量

    public String getADDVCD() {
        return ADDVCD;
    }

    public void setADDVCD(String aDDVCD) {
        ADDVCD = aDDVCD;
    }

    public String getDRP() {
        return DRP;
    }

    public void setDRP(String dRP) {
        DRP = dRP;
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

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getADDVNM() {
        return ADDVNM;
    }

    public void setADDVNM(String aDDVNM) {
        ADDVNM = aDDVNM;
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
