/* Stand-in for achartengine's DefaultRenderer: the chart-wide drawing settings (titles, text sizes, colours, legend,
 * margins, zoom and pan) and the list of series renderers. It keeps what is set on it for the chart to read. */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mChartTitle = "";
	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private int mAxesColor = 0xFFCCCCCC;
	private int mLabelsColor = 0xFFCCCCCC;
	private int mBackgroundColor = 0xFF000000;
	private boolean mApplyBackgroundColor;
	private boolean mShowLegend = true;
	private int mLegendHeight;
	private boolean mShowGridX;
	private boolean mShowGridY;
	private int mGridColor = 0x4BC8C8C8;
	private boolean mInScroll;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private float mZoomRate = 1.5f;
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		mChartTitleTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLegendTextSize(float textSize) {
		mLegendTextSize = textSize;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public int getLegendHeight() {
		return mLegendHeight;
	}

	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	public boolean isShowGridX() {
		return mShowGridX;
	}

	public void setShowGridX(boolean showGrid) {
		mShowGridX = showGrid;
	}

	public boolean isShowGridY() {
		return mShowGridY;
	}

	public void setShowGridY(boolean showGrid) {
		mShowGridY = showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGridX = showGrid;
		mShowGridY = showGrid;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public boolean isInScroll() {
		return mInScroll;
	}

	public void setInScroll(boolean inScroll) {
		mInScroll = inScroll;
	}

	/** Margins in pixels: top, left, bottom, right. */
	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public float getZoomRate() {
		return mZoomRate;
	}

	public void setZoomRate(float rate) {
		mZoomRate = rate;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}
}
