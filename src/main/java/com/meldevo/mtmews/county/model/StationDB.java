/*
 * Holds a station's basic attributes as a row for the local database table named by the
 * annotation. These are region name, station name, river, type, code and station-type code as
 * strings, plus an int id.
 */
package com.meldevo.mtmews.county.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 类描述:使用数据库后台回复得到的站点信息实体
 */

//"Station" 同步 数据表名称
@Table(name = "Station")
public class StationDB {
    private String ADDVNM;
    private String STNM; //"岩坝滩",
    private String RVNM; //"西河",
    /**
     * The type is kept as text such as "0", so compare it with equals.
     */
    private String TYPE; //"0",
    private String STCD; //"B0532400",
    private String STTP; //"KK",
    /**
     * The only int field. A new instance holds 0 until setId runs.
     */
    private int id;

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getSTCD() {
        return STCD;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSTTP() {
        return STTP;
    }

    public void setSTTP(String sTTP) {
        STTP = sTTP;
    }

}
