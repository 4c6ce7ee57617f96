/* Stand-in for achartengine's CubicLineChart: a line chart whose line is a smooth curve through the points (smoothness
 * is the share of the neighbour distance used for the curve's control points). */
package org.achartengine.chart;

import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CubicLineChart extends LineChart {
	private static final long serialVersionUID = 1L;

	private final float mSmoothness;

	public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
		super(dataset, renderer);
		mSmoothness = smoothness;
	}

	@Override
	protected Path buildPath(float[] points) {
		Path path = new Path();
		int n = points.length / 2;
		path.moveTo(points[0], points[1]);
		for (int i = 1; i < n; i++) {
			int prev = Math.max(i - 2, 0);
			int next = Math.min(i + 1, n - 1);
			float c1x = points[2 * (i - 1)] + (points[2 * i] - points[2 * prev]) * mSmoothness;
			float c1y = points[2 * (i - 1) + 1] + (points[2 * i + 1] - points[2 * prev + 1]) * mSmoothness;
			float c2x = points[2 * i] - (points[2 * next] - points[2 * (i - 1)]) * mSmoothness;
			float c2y = points[2 * i + 1] - (points[2 * next + 1] - points[2 * (i - 1) + 1]) * mSmoothness;
			path.cubicTo(c1x, c1y, c2x, c2y, points[2 * i], points[2 * i + 1]);
		}
		return path;
	}
}
