package com.meldevo.mtmews.county.model;

/**
 * One bar series for BarCharViewGenerator: the bar values, one axis label per bar and the
 * largest value, which sets the top of the y axis.
 */
public class ChartValueInfo {
	private double[] values;
	private String[] axisLabels;
	private double maxValue;

	/**
	 * Makes room for the given number of bars; setValues and setAxisLabels replace the arrays.
	 */
	public ChartValueInfo(int size) {
		// Example: new ChartValueInfo(3) holds three 0.0 values and three null labels until they
		// are set.
		values = new double[size];
		axisLabels = new String[size];
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public String[] getAxisLabels() {
		return axisLabels;
	}

	public void setAxisLabels(String[] axisLabels) {
		this.axisLabels = axisLabels;
	}

	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * Not derived from values; it stays 0.0 until set.
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

}
