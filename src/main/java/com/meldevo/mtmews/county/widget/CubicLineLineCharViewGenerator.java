/*
 * Turns a DoubleChartInfo into a cubic line chart with two Y axes. Each enabled series gets a
 * dataset entry and a renderer bound to one axis. The time strings become X labels at the shared x
 * positions, and both axes start at zero and run to the info's maxima. Text size follows screen
 * width, and only horizontal panning and zooming are allowed, so at most eight points are shown at
 * a time.
 */
package com.meldevo.mtmews.county.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.View;

import com.meldevo.mtmews.county.model.DoubleChartInfo;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 将水情信息展示成双Y轴的平滑折线图(左轴 scale 0, 右轴 scale 1)
 */
public class CubicLineLineCharViewGenerator {

	/**
	 * X轴一屏显示的点数, 其余的拖动查看
	 */
	private static final int X_SHOW_COUNT = 8;

	/**
	 * Builds the chart view: series i is drawn only when chartInfo's list_boolean[i] is true, on
	 * the axis named by its ChartValueInfo flag, with colors[i] and styles[i].
	 */
	public static View generateSingleLineGraphic(Context context, DoubleChartInfo chartInfo,
			PointStyle[] styles, int[] colors) {
		// Two scales: index 0 is the left axis and 1 the right; each series picks one through the
		// flag passed to XYSeries.
		MyXYMultipleSeriesRenderer renderer = new MyXYMultipleSeriesRenderer(2);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		double[] xValues = chartInfo.getFlag();
		List<DoubleChartInfo.ChartValueInfo> list_value = chartInfo.getList_value();
		List<Boolean> list_boolean = chartInfo.getList_boolean();
		for (int i = 0; i < list_value.size(); i++) {
			// A skipped series gets neither a dataset entry nor a renderer, so the two lists stay
			// paired in order, while colors and styles are still read at the original index i.
			if (!list_boolean.get(i)) {
				continue;
			}
			DoubleChartInfo.ChartValueInfo valueInfo = list_value.get(i);
			XYSeries series = new XYSeries(chartInfo.getList_mark().get(i), valueInfo.getFlag());
			double[] yValues = valueInfo.getValue();
			for (int k = 0; k < yValues.length; k++) {
				// xValues needs at least as many entries as each value array, or this index
				// throws.
				series.add(xValues[k], yValues[k]);
			}
			dataset.addSeries(series);
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setPointStyle(styles[i]);
			seriesRenderer.setFillPoints(true);
			seriesRenderer.setLineWidth(3);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		// X轴: 时间标签放在 x = 1..n
		String[] time = chartInfo.getTime();
		for (int k = 0; k < time.length; k++) {
			renderer.addXTextLabel(xValues[k], time[k]);
		}
		// Zero automatic labels leaves only the time text labels on the X axis.
		renderer.setXLabels(0);
		renderer.setXAxisMin(0.5);
		// Half-unit margins keep the end points off the edges; for example, 12 time points show x
		// from 0.5 to 8.5, and the rest are reached by panning.
		renderer.setXAxisMax(Math.min(time.length, X_SHOW_COUNT) + 0.5);
		renderer.setXLabelsAngle(-45);
		renderer.setXLabelsAlign(Align.RIGHT);
		renderer.setXLabelsColor(Color.DKGRAY);
		// 左Y轴
		renderer.setYAxisMin(0, 0);
		renderer.setYAxisMax(chartInfo.getMax_left(), 0);
		renderer.setYTitle(chartInfo.getLeftUnit(), 0);
		renderer.setYAxisAlign(Align.LEFT, 0);
		renderer.setYLabelsAlign(Align.RIGHT, 0);
		renderer.setYLabelsColor(0, Color.DKGRAY);
		// 右Y轴
		renderer.setYAxisMin(0, 1);
		renderer.setYAxisMax(chartInfo.getMax_right(), 1);
		renderer.setYTitle(chartInfo.getRightUnit(), 1);
		renderer.setYAxisAlign(Align.RIGHT, 1);
		renderer.setYLabelsAlign(Align.LEFT, 1);
		renderer.setYLabelsColor(1, Color.DKGRAY);
		renderer.setYLabels(6);
		renderer.setShowYUnitName(true);
		renderer.setyUnitName(new String[] { chartInfo.getLeftUnit(), chartInfo.getRightUnit() });
		// 字体随屏幕宽度调整
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Widths above 800 px get 30, above 480 get 25, and any other width gets 20; a 720 px
		// screen gives 25.
		float textSize = width > 800 ? 30 : (width > 480 ? 25 : 20);
		renderer.setLabelsTextSize(textSize);
		renderer.setLegendTextSize(textSize);
		renderer.setAxisTitleTextSize(textSize);
		renderer.setShowLegend(true);
		renderer.setLegendTopMargin((int) textSize);
		renderer.setShowGridX(true);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setMargins(new int[] { 30, 80, 120, 80 });
		renderer.setMarginsColor(Color.WHITE);
		// 只允许X方向拖动和缩放
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setInScroll(false);
		// 0.3 is the smoothness passed to the cubic line chart.
		return ChartFactory.getCubeLineChartView(context, dataset, renderer, 0.3f);
	}
}
