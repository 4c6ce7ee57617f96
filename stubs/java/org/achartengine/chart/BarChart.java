/* Stand-in for achartengine's BarChart: draws each point of a series as a bar from the value 0 up to the point; STACKED
 * draws the series on top of each other at the same x, DEFAULT side by side. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {
	private static final long serialVersionUID = 1L;

	public enum Type {
		DEFAULT, STACKED
	}

	private final Type mType;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		mType = type;
	}

	public Type getType() {
		return mType;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
			float yAxisValue, int seriesIndex, int seriesCount, float xPixelsPerUnit) {
		float barWidth = (float) (xPixelsPerUnit / (1 + mRenderer.getBarSpacing()));
		float halfWidth = barWidth / 2;
		for (int k = 0; k + 1 < points.length; k += 2) {
			float left = points[k] - halfWidth;
			float width = barWidth;
			if (mType == Type.DEFAULT && seriesCount > 1) {
				width = barWidth / seriesCount;
				left += width * seriesIndex;
			}
			float top = Math.min(points[k + 1], yAxisValue);
			float bottom = Math.max(points[k + 1], yAxisValue);
			canvas.drawRect(left, top, left + width, bottom, paint);
		}
	}
}
