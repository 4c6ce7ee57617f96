package com.meldevo.mtmews.county.model;

/**
 * 类描述:雨量GIS
 */
public class RainGIS {
    private String STCD; //测站代码
    private String RN; //单时段降雨量
    private String DRP; //累积降雨量
    private String LTTD; //纬度
    private String LGTD;//经度
    /**
     * Status code: 1 signal alarm, 2 paused, 0 normal.
     */
    private String STATUS;//  1信号报警 2暂停 0正常
    private String STNM; //站名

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

    public String getRN() {
        return RN;
    }

    public void setRN(String rN) {
        RN = rN;
    }

    /**
     * A missing status and "0" (normal) read as "", which the map draws with the normal icon.
     */
    public String getSTATUS() {
        return (STATUS == null || STATUS.equals("0")) ? "" : STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getLTTD() {
        return LTTD;
    }

    public void setLTTD(String lTTD) {
        LTTD = lTTD;
    }

    public String getLGTD() {
        return LGTD;
    }

    public void setLGTD(String lGTD) {
        LGTD = lGTD;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String sTNM) {
        STNM = sTNM;
    }

}
