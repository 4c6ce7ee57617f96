/* Stand-in for achartengine's XYMultipleSeriesRenderer: the settings of an XY chart (axis titles and ranges per Y scale,
 * label counts, colours, alignment and angle, X text labels, bar spacing, zoom and pan limits), kept as the app sets
 * them. */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private static final long serialVersionUID = 1L;

	private String mXTitle;
	private final String[] mYTitle;
	private float mAxisTitleTextSize;
	private float mChartValuesTextSize;
	private double mMinX;
	private double mMaxX;
	private final double[] mMinY;
	private final double[] mMaxY;
	private int mXLabels;
	private int mYLabels;
	private int mXLabelsColor;
	private final int[] mYLabelsColor;
	private Align mXLabelsAlign;
	private final Align[] mYLabelsAlign;
	private final Align[] mYAxisAlign;
	private float mXLabelsAngle;
	private float mXLabelsPadding;
	private int mMarginsColor;
	private double mBarSpacing;
	private double[] mZoomLimits;
	private boolean mZoomXEnabled;
	private boolean mZoomYEnabled;
	private boolean mPanXEnabled;
	private boolean mPanYEnabled;
	private final Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	public XYMultipleSeriesRenderer(int scaleNumber) {
		mYTitle = new String[scaleNumber];
		mMinY = new double[scaleNumber];
		mMaxY = new double[scaleNumber];
		mYLabelsColor = new int[scaleNumber];
		mYLabelsAlign = new Align[scaleNumber];
		mYAxisAlign = new Align[scaleNumber];
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public void setYTitle(String title) {
		setYTitle(title, 0);
	}

	public void setYTitle(String title, int scale) {
		mYTitle[scale] = title;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	public void setChartValuesTextSize(float textSize) {
		mChartValuesTextSize = textSize;
	}

	public void setXAxisMin(double min) {
		mMinX = min;
	}

	public void setXAxisMax(double max) {
		mMaxX = max;
	}

	public void setYAxisMin(double min) {
		setYAxisMin(min, 0);
	}

	public void setYAxisMin(double min, int scale) {
		mMinY[scale] = min;
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		mMaxY[scale] = max;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor[scale] = color;
	}

	public void setXLabelsAlign(Align align) {
		mXLabelsAlign = align;
	}

	public void setYLabelsAlign(Align align) {
		setYLabelsAlign(align, 0);
	}

	public void setYLabelsAlign(Align align, int scale) {
		mYLabelsAlign[scale] = align;
	}

	public void setYAxisAlign(Align align, int scale) {
		mYAxisAlign[scale] = align;
	}

	public void setXLabelsAngle(float angle) {
		mXLabelsAngle = angle;
	}

	public void setXLabelsPadding(float padding) {
		mXLabelsPadding = padding;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public void setZoomLimits(double[] zoomLimits) {
		mZoomLimits = zoomLimits;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}
}
