/* Stand-in for achartengine's GraphicalView: the View that holds a chart; a renderer stand-in, so it draws nothing. */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends android.view.View {
	private final AbstractChart mChart;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	public AbstractChart getChart() {
		return mChart;
	}
}
