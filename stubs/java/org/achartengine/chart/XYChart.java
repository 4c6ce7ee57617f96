/* Stand-in for achartengine's XYChart: draws the margins, axes, grid, Y value labels, X text labels, the title and the
 * series of an XY dataset mapped onto the plot area (each series against its own Y scale; ranges from the renderer or,
 * when unset, from the data). Subclasses draw a series from its screen points. Plain drawing: no zoom or pan. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public abstract class XYChart extends AbstractChart {
	private static final long serialVersionUID = 1L;

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		RectF plot = new RectF(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (r.getMarginsColor() != 0) {
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}

		int scales = r.getScalesCount();
		double minX = r.getXAxisMin();
		double maxX = r.getXAxisMax();
		double[] minY = new double[scales];
		double[] maxY = new double[scales];
		for (int s = 0; s < scales; s++) {
			minY[s] = r.getYAxisMin(s);
			maxY[s] = r.getYAxisMax(s);
		}
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			int s = Math.min(series.getScaleNumber(), scales - 1);
			for (int k = 0; k < series.getItemCount(); k++) {
				double vx = series.getX(k);
				double vy = series.getY(k);
				if (Double.isNaN(r.getXAxisMin())) {
					minX = Double.isNaN(minX) ? vx : Math.min(minX, vx);
				}
				if (Double.isNaN(r.getXAxisMax())) {
					maxX = Double.isNaN(maxX) ? vx : Math.max(maxX, vx);
				}
				if (Double.isNaN(r.getYAxisMin(s))) {
					minY[s] = Double.isNaN(minY[s]) ? vy : Math.min(minY[s], vy);
				}
				if (Double.isNaN(r.getYAxisMax(s))) {
					maxY[s] = Double.isNaN(maxY[s]) ? vy : Math.max(maxY[s], vy);
				}
			}
		}
		if (Double.isNaN(minX) || Double.isNaN(maxX)) {
			minX = 0;
			maxX = 1;
		}
		if (maxX == minX) {
			maxX = minX + 1;
		}
		for (int s = 0; s < scales; s++) {
			if (Double.isNaN(minY[s]) || Double.isNaN(maxY[s])) {
				minY[s] = 0;
				maxY[s] = 1;
			}
			if (maxY[s] == minY[s]) {
				maxY[s] = minY[s] + 1;
			}
		}
		double xPixelsPerUnit = plot.width() / (maxX - minX);

		// Grid and Y labels of scale 0, axes.
		paint.setTextSize(r.getLabelsTextSize());
		int yLabels = r.getYLabels();
		for (int s = 0; s < scales; s++) {
			for (int i = 0; yLabels > 0 && i <= yLabels; i++) {
				double value = minY[s] + (maxY[s] - minY[s]) * i / yLabels;
				float py = (float) (plot.bottom - (value - minY[s]) * plot.height() / (maxY[s] - minY[s]));
				if (s == 0 && (r.isShowGridX() || r.isShowGridY())) {
					paint.setColor(r.getGridColor());
					canvas.drawLine(plot.left, py, plot.right, py, paint);
				}
				paint.setColor(r.getYLabelsColor(s));
				boolean right = r.getYAxisAlign(s) == Align.RIGHT;
				paint.setTextAlign(right ? Align.LEFT : Align.RIGHT);
				canvas.drawText(format(value), right ? plot.right + 4 : plot.left - 4, py + paint.getTextSize() / 3, paint);
			}
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		if (scales > 1) {
			canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
		}

		// X text labels.
		paint.setColor(r.getXLabelsColor());
		paint.setTextAlign(r.getXLabelsAlign());
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			float px = (float) (plot.left + (e.getKey() - minX) * xPixelsPerUnit);
			if (px < plot.left - 1 || px > plot.right + 1 || e.getValue() == null) {
				continue;
			}
			float py = plot.bottom + paint.getTextSize() + r.getXLabelsPadding();
			canvas.save();
			canvas.rotate(r.getXLabelsAngle(), px, py);
			canvas.drawText(e.getValue(), px, py, paint);
			canvas.restore();
		}

		// Titles.
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Align.CENTER);
		if (r.getChartTitle() != null && r.getChartTitle().length() > 0) {
			paint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), x + width / 2f, y + r.getChartTitleTextSize(), paint);
		}
		paint.setTextSize(r.getAxisTitleTextSize());
		if (r.getXTitle() != null && r.getXTitle().length() > 0) {
			canvas.drawText(r.getXTitle(), plot.centerX(), y + height - 4, paint);
		}
		for (int s = 0; s < scales; s++) {
			String title = r.getYTitle(s);
			if (title != null && title.length() > 0) {
				boolean right = r.getYAxisAlign(s) == Align.RIGHT;
				float tx = right ? x + width - r.getAxisTitleTextSize() / 2 : x + r.getAxisTitleTextSize();
				canvas.save();
				canvas.rotate(right ? 90 : -90, tx, plot.centerY());
				canvas.drawText(title, tx, plot.centerY(), paint);
				canvas.restore();
			}
		}

		// Series.
		canvas.save();
		canvas.clipRect(plot);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			int s = Math.min(series.getScaleNumber(), scales - 1);
			int n = series.getItemCount();
			float[] points = new float[n * 2];
			for (int k = 0; k < n; k++) {
				points[2 * k] = (float) (plot.left + (series.getX(k) - minX) * xPixelsPerUnit);
				points[2 * k + 1] = (float) (plot.bottom
						- (series.getY(k) - minY[s]) * plot.height() / (maxY[s] - minY[s]));
			}
			SimpleSeriesRenderer seriesRenderer = r.getSeriesRendererAt(i);
			float zeroY = (float) (plot.bottom - (0 - minY[s]) * plot.height() / (maxY[s] - minY[s]));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(seriesRenderer.getColor());
			drawSeries(canvas, paint, points, seriesRenderer, Math.min(zeroY, plot.bottom), i, count,
					(float) xPixelsPerUnit);
			if (seriesRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seriesRenderer.getColor());
				paint.setTextSize(r.getChartValuesTextSize());
				paint.setTextAlign(Align.CENTER);
				for (int k = 0; k < n; k++) {
					canvas.drawText(format(series.getY(k)), points[2 * k], points[2 * k + 1] - 4, paint);
				}
			}
		}
		canvas.restore();
	}

	/** Draws one series; points holds x0, y0, x1, y1, ... in screen pixels, yAxisValue the screen y of value 0. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
			float yAxisValue, int seriesIndex, int seriesCount, float xPixelsPerUnit);

	private static String format(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 100) / 100.0);
	}
}
