/*
 * Wraps a list of RealtimeWarningSummary records, each holding four warning counts kept as
 * strings. RealtimeWarningSummary is an inner class, so creating one with new needs an enclosing
 * EarlyWarning instance.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * 类描述:预警信息(现状水情统计)
 */
public class EarlyWarning {
    /**
     * The field shares its name with the nested type. Java reads the name inside List<...> as the
     * type and everywhere else as this field.
     */
    private List<RealtimeWarningSummary> RealtimeWarningSummary;

    public List<RealtimeWarningSummary> getRealtimeWarningSummary() {
        return RealtimeWarningSummary;
    }

    public void setRealtimeWarningSummary(
            List<RealtimeWarningSummary> realtimeWarningSummary) {
        RealtimeWarningSummary = realtimeWarningSummary;
    }

    @Override
    public String toString() {
        // Concatenating the list calls each summary's toString, so the output shows every count. A
        // null list prints as null.
        return "EarlyWarning [RealtimeWarningSummary=" + RealtimeWarningSummary
                + "]";
    }


    /**
     * The counts are strings, so callers must parse them before doing any arithmetic.
     */
    public class RealtimeWarningSummary {
        private String outWarn; //告警外出预警
        private String warnTotal; //告警总数
        private String innerWarn; //告警内部预警
        private String newTotal; //新增

        public void setOutWarn(String outWarn) {
            this.outWarn = outWarn;
        }

        public String getOutWarn() {
            return outWarn;
        }

        public void setWarnTotal(String warnTotal) {
            this.warnTotal = warnTotal;
        }

        public String getWarnTotal() {
            return warnTotal;
        }

        public void setInnerWarn(String innerWarn) {
            this.innerWarn = innerWarn;
        }

        public String getInnerWarn() {
            return innerWarn;
        }

        public void setNewTotal(String newTotal) {
            this.newTotal = newTotal;
        }

        public String getNewTotal() {
            return newTotal;
        }

        @Override
        public String toString() {
            return "RealtimeWarningSummary [outWarn=" + outWarn
                    + ", warnTotal=" + warnTotal + ", innerWarn=" + innerWarn
                    + ", newTotal=" + newTotal + "]";
        }

    }
}
