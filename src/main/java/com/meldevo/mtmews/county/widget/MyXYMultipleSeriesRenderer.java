/*
 * Extends the achartengine multi-series renderer with three extra chart settings: a flag for
 * showing Y-axis unit names, the names themselves, and a top margin for the legend. Each is a
 * plain field with a getter and setter, and no other class logic uses them.
 */
package com.meldevo.mtmews.county.widget;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MyXYMultipleSeriesRenderer extends XYMultipleSeriesRenderer {
	private static final long serialVersionUID = 1L;
	// 是否显示Y轴的单位名称
	private boolean showYUnitName;

	// Y轴单位名称
	private String[] yUnitName;

	/**
	 * Starts at 0 until setLegendTopMargin is called.
	 */
	private int legendTopMargin;

	public boolean isShowYUnitName() {
		return showYUnitName;
	}

	public void setShowYUnitName(boolean showYUnitName) {
		this.showYUnitName = showYUnitName;
	}

	public String[] getyUnitName() {
		return yUnitName;
	}

	public void setyUnitName(String[] yUnitName) {
		this.yUnitName = yUnitName;
	}

	public int getLegendTopMargin() {
		return legendTopMargin;
	}

	public void setLegendTopMargin(int legendTopMargin) {
		this.legendTopMargin = legendTopMargin;
	}

	/**
	 * Passes the size straight to the achartengine base constructor.
	 */
	public MyXYMultipleSeriesRenderer(int initialRendererSize) {
		super(initialRendererSize);
	}

}
