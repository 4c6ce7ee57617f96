/* Stand-in for achartengine's CubicLineChart: an XY chart of smoothed lines. */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CubicLineChart extends XYChart {
	private static final long serialVersionUID = 1L;

	private final float mSmoothness;

	public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
		super(dataset, renderer);
		mSmoothness = smoothness;
	}
}
