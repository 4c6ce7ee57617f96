/* Stand-in for achartengine's LineChart: draws a series as a polyline with its point markers. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {
	private static final long serialVersionUID = 1L;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
			float yAxisValue, int seriesIndex, int seriesCount, float xPixelsPerUnit) {
		float lineWidth = 1;
		PointStyle style = PointStyle.POINT;
		boolean fill = false;
		if (seriesRenderer instanceof XYSeriesRenderer) {
			XYSeriesRenderer xy = (XYSeriesRenderer) seriesRenderer;
			lineWidth = xy.getLineWidth();
			style = xy.getPointStyle();
			fill = xy.isFillPoints();
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		if (points.length >= 4) {
			canvas.drawPath(buildPath(points), paint);
		}
		float size = mRenderer.getPointSize();
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int k = 0; k + 1 < points.length; k += 2) {
			float px = points[k];
			float py = points[k + 1];
			switch (style) {
			case CIRCLE:
				canvas.drawCircle(px, py, size, paint);
				break;
			case SQUARE:
				canvas.drawRect(px - size, py - size, px + size, py + size, paint);
				break;
			case X:
				canvas.drawLine(px - size, py - size, px + size, py + size, paint);
				canvas.drawLine(px - size, py + size, px + size, py - size, paint);
				break;
			case TRIANGLE:
			case DIAMOND:
				Path p = new Path();
				p.moveTo(px, py - size);
				p.lineTo(px + size, py + (style == PointStyle.DIAMOND ? 0 : size));
				if (style == PointStyle.DIAMOND) {
					p.lineTo(px, py + size);
				}
				p.lineTo(px - size, py + (style == PointStyle.DIAMOND ? 0 : size));
				p.close();
				canvas.drawPath(p, paint);
				break;
			default:
				canvas.drawPoint(px, py, paint);
			}
		}
		paint.setStrokeWidth(0);
	}

	/** The line through the points; a straight polyline here. */
	protected Path buildPath(float[] points) {
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int k = 2; k + 1 < points.length; k += 2) {
			path.lineTo(points[k], points[k + 1]);
		}
		return path;
	}
}
