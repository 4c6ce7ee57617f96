/* Stand-in for achartengine's XYMultipleSeriesRenderer: the settings of an XY chart (axis titles and ranges per Y scale,
 * label counts, colours, alignment and angle, X text labels, bar spacing, zoom and pan limits). A range bound left unset
 * (NaN) is taken from the data. It keeps what is set on it for the chart to read. */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private static final long serialVersionUID = 1L;

	private final int scalesCount;
	private String mXTitle = "";
	private final String[] mYTitle;
	private float mAxisTitleTextSize = 12;
	private float mChartValuesTextSize = 10;
	private double mMinX = Double.NaN;
	private double mMaxX = Double.NaN;
	private final double[] mMinY;
	private final double[] mMaxY;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private int mXLabelsColor = 0xFFEAEAEA;
	private final int[] mYLabelsColor;
	private Align mXLabelsAlign = Align.CENTER;
	private final Align[] mYLabelsAlign;
	private final Align[] mYAxisAlign;
	private float mXLabelsAngle;
	private float mXLabelsPadding;
	private int mMarginsColor = 0;
	private double mBarSpacing;
	private double[] mZoomLimits;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private float mPointSize = 3;
	private final Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	public XYMultipleSeriesRenderer(int scaleNumber) {
		scalesCount = scaleNumber;
		mYTitle = new String[scaleNumber];
		Arrays.fill(mYTitle, "");
		mMinY = new double[scaleNumber];
		mMaxY = new double[scaleNumber];
		Arrays.fill(mMinY, Double.NaN);
		Arrays.fill(mMaxY, Double.NaN);
		mYLabelsColor = new int[scaleNumber];
		Arrays.fill(mYLabelsColor, 0xFFEAEAEA);
		mYLabelsAlign = new Align[scaleNumber];
		mYAxisAlign = new Align[scaleNumber];
		for (int i = 0; i < scaleNumber; i++) {
			mYLabelsAlign[i] = Align.CENTER;
			mYAxisAlign[i] = i == 0 ? Align.LEFT : Align.RIGHT;
		}
	}

	public int getScalesCount() {
		return scalesCount;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getYTitle(int scale) {
		return mYTitle[scale];
	}

	public void setYTitle(String title) {
		setYTitle(title, 0);
	}

	public void setYTitle(String title, int scale) {
		mYTitle[scale] = title;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		mChartValuesTextSize = textSize;
	}

	public double getXAxisMin() {
		return mMinX;
	}

	public void setXAxisMin(double min) {
		mMinX = min;
	}

	public double getXAxisMax() {
		return mMaxX;
	}

	public void setXAxisMax(double max) {
		mMaxX = max;
	}

	public double getYAxisMin(int scale) {
		return mMinY[scale];
	}

	public void setYAxisMin(double min) {
		setYAxisMin(min, 0);
	}

	public void setYAxisMin(double min, int scale) {
		mMinY[scale] = min;
	}

	public double getYAxisMax(int scale) {
		return mMaxY[scale];
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		mMaxY[scale] = max;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		return mYLabelsColor[scale];
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor[scale] = color;
	}

	public Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setXLabelsAlign(Align align) {
		mXLabelsAlign = align;
	}

	public Align getYLabelsAlign(int scale) {
		return mYLabelsAlign[scale];
	}

	public void setYLabelsAlign(Align align) {
		setYLabelsAlign(align, 0);
	}

	public void setYLabelsAlign(Align align, int scale) {
		mYLabelsAlign[scale] = align;
	}

	public Align getYAxisAlign(int scale) {
		return mYAxisAlign[scale];
	}

	public void setYAxisAlign(Align align, int scale) {
		mYAxisAlign[scale] = align;
	}

	public float getXLabelsAngle() {
		return mXLabelsAngle;
	}

	public void setXLabelsAngle(float angle) {
		mXLabelsAngle = angle;
	}

	public float getXLabelsPadding() {
		return mXLabelsPadding;
	}

	public void setXLabelsPadding(float padding) {
		mXLabelsPadding = padding;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double[] getZoomLimits() {
		return mZoomLimits;
	}

	public void setZoomLimits(double[] zoomLimits) {
		mZoomLimits = zoomLimits;
	}

	public boolean isZoomXEnabled() {
		return mZoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return mZoomYEnabled;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}

	public boolean isPanXEnabled() {
		return mPanXEnabled;
	}

	public boolean isPanYEnabled() {
		return mPanYEnabled;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}
}
