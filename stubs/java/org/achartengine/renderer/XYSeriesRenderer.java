/* Stand-in for achartengine's XYSeriesRenderer: a series renderer for line charts (point style, line width, filled
 * points). */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private static final long serialVersionUID = 1L;

	private PointStyle mPointStyle;
	private float mLineWidth;
	private boolean mFillPoints;

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
