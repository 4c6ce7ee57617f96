/*
 * Holds a single string item_code with a plain getter and setter.
 */
package com.meldevo.mtmews.county.model;

/**
 * 类描述:值查询时间
 */
public class TimeValue {

    private String item_code; //最远时间，最新时间start_tm, end_tm

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

}
