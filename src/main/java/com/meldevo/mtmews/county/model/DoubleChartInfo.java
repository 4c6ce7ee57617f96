/*
 * Carries the data for one line chart with two Y axes: x-axis labels, a unit and a maximum for
 * each axis, and a list of series. Each series is a ChartValueInfo that holds its values and an
 * int flag. The constructor and setters store the arrays and lists by reference, and the getters
 * return those same objects. A caller that edits an array after passing it in therefore changes
 * what the chart sees.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * 类描述:双Y轴曲线图
 */
public class DoubleChartInfo {
    private String[] time; // XY轴数据
    private String leftUnit; //左y轴单位符号
    private String rightUnit; //右y轴单位符号
    private List<String> list_mark; //颜色符号
    private double[] flag; //y轴数据
    private List<ChartValueInfo> list_value; //值(type 0 表示雨量, 1 表示流量)
    /**
     * These two have no private modifier, unlike the other fields, so any class in this package
     * can read or write them without the accessors.
     */
    double max_left; //左轴最大值
    double max_right; //右轴最大值
    private List<Boolean> list_boolean; //表示是否用虚线展示某一条折线

    /**
     * There is no no-argument constructor, so every field is supplied here. Null lists or arrays
     * are stored as given, without checks.
     */
    public DoubleChartInfo(String[] time, String leftUnit, String rightUnit, List<String> list_mark,
                           double[] flag, List<ChartValueInfo> list_value, double max_left, double max_right, List<Boolean> list_boolean) {
        super();
        this.time = time;
        this.leftUnit = leftUnit;
        this.rightUnit = rightUnit;
        this.list_mark = list_mark;
        this.flag = flag;
        this.list_value = list_value;
        this.max_left = max_left;
        this.max_right = max_right;
        this.list_boolean = list_boolean;
    }

    public String[] getTime() {
        return time;
    }

    public void setTime(String[] time) {
        this.time = time;
    }

    public String getLeftUnit() {
        return leftUnit;
    }

    public void setLeftUnit(String leftUnit) {
        this.leftUnit = leftUnit;
    }

    public String getRightUnit() {
        return rightUnit;
    }

    public void setRightUnit(String rightUnit) {
        this.rightUnit = rightUnit;
    }

    public List<String> getList_mark() {
        return list_mark;
    }

    public void setList_mark(List<String> list_mark) {
        this.list_mark = list_mark;
    }

    public double[] getFlag() {
        return flag;
    }

    public void setFlag(double[] flag) {
        this.flag = flag;
    }

    public List<ChartValueInfo> getList_value() {
        return list_value;
    }

    public void setList_value(List<ChartValueInfo> list_value) {
        this.list_value = list_value;
    }

    public double getMax_left() {
        return max_left;
    }

    public void setMax_left(double max_left) {
        this.max_left = max_left;
    }

    public double getMax_right() {
        return max_right;
    }

    public void setMax_right(double max_right) {
        this.max_right = max_right;
    }

    public List<Boolean> getList_boolean() {
        return list_boolean;
    }

    public void setList_boolean(List<Boolean> list_boolean) {
        this.list_boolean = list_boolean;
    }

    /**
     * Static nested, so it can be created without a DoubleChartInfo instance. It holds one series
     * of values plus its int flag code.
     */
    public static class ChartValueInfo {

        private double[] value;
        private int flag;

        public ChartValueInfo(double[] value, int flag) {
            super();
            this.value = value;
            this.flag = flag;
        }

        public double[] getValue() {
            return value;
        }

        public void setValue(double[] value) {
            this.value = value;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }


    }
}
