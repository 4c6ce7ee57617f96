/*
 * Summarises rainfall for a selected region: a station and area total, the count of stations with
 * rain, a one-hour total, and per-region maxima stored as a list of the inner data class. All the
 * totals are strings.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

public class RainInfos {
    private String TOTAL;                    //美股选定行政大区的的站点及汇水面积总计
    private String RAN_ST_TOTAL;         //美股降雨站点总计
    /**
     * The field and the inner class are both named data; the list's element type resolves to the
     * class.
     */
    private List<data> data;                //每个行政大区的最大降雨量链表
    private String ONE_HOUR_TOTA;        //美股1小时内降雨量总计

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }

    public String getTOTAL() {
        return TOTAL;
    }

    public void setData(List<data> data) {
        this.data = data;
    }

    public List<data> getData() {
        return data;
    }

    public void setONE_HOUR_TOTA(String ONE_HOUR_TOTA) {
        this.ONE_HOUR_TOTA = ONE_HOUR_TOTA;
    }

    public String getONE_HOUR_TOTA() {
        return ONE_HOUR_TOTA;
    }

    public void setRAN_ST_TOTAL(String RAN_ST_TOTAL) {
        this.RAN_ST_TOTAL = RAN_ST_TOTAL;
    }

    public String getRAN_ST_TOTAL() {
        return RAN_ST_TOTAL;
    }

    /**
     * An inner class rather than a static one, so each entry is tied to an enclosing RainInfos
     * instance. Each entry holds one region's largest rainfall with the matching station name and
     * code.
     */
    public class data {
        private String MAXDRP;                //每一个行政大区的最大降雨量
        private String MAXSTNM;            //相对应的测站名称
        private String MAXSTCD;            //相对应的测站代码

        public void setMAXSTNM(String MAXSTNM) {
            this.MAXSTNM = MAXSTNM;
        }

        public String getMAXSTNM() {
            return MAXSTNM;
        }

        public void setMAXSTCD(String MAXSTCD) {
            this.MAXSTCD = MAXSTCD;
        }

        public String getMAXSTCD() {
            return MAXSTCD;
        }

        public void setMAXDRP(String MAXDRP) {
            this.MAXDRP = MAXDRP;
        }

        public String getMAXDRP() {
            return MAXDRP;
        }
    }
}
