/* Stand-in for achartengine's DefaultRenderer: the chart-wide settings (titles, text sizes, colours, legend, margins,
 * zoom) and the list of series renderers, kept as the app sets them. */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mChartTitle;
	private float mChartTitleTextSize;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize;
	private int mAxesColor;
	private int mLabelsColor;
	private int mBackgroundColor;
	private boolean mShowLegend;
	private boolean mShowGridX;
	private boolean mInScroll;
	private int[] mMargins;
	private float mZoomRate;
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setChartTitle(String title) {
		mChartTitle = title;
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

	public void setLegendTextSize(float textSize) {
		mLegendTextSize = textSize;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public void setShowGridX(boolean showGrid) {
		mShowGridX = showGrid;
	}

	public void setInScroll(boolean inScroll) {
		mInScroll = inScroll;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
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
