/* Stand-in for achartengine's GraphicalView: the View that shows a chart, drawing it over its whole area. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends android.view.View {
	private final AbstractChart mChart;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	public AbstractChart getChart() {
		return mChart;
	}

	/** Redraws the chart, e.g. after its dataset changed; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.reset();
		mChart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom(), mPaint);
	}
}
