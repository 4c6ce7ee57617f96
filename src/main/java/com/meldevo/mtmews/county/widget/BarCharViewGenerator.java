/*
 * Builds an AChartEngine bar chart view from one ChartValueInfo. Its values become a single series
 * drawn in the app's blue color, and its axis labels become custom x-axis text labels.
 * generateSingleBarChart gets a renderer from buildBarRenderer and sets the axis bounds through
 * setChartSettings. It then sets the label, zoom and pan options, and calls autoAdjust to size the
 * text by screen width. Last, buildBarDataset turns the values into the dataset for the view. The
 * context passed in must be an Activity, because autoAdjust casts it.
 */
package com.meldevo.mtmews.county.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.Display;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ChartValueInfo;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 将雨量信息展示成柱状图
 */
public class BarCharViewGenerator {

	public BarCharViewGenerator() {
		super();
	}

	public GraphicalView generateSingleBarGraphic(Context context,ChartValueInfo chartValueInfo) {
		return generateSingleBarChart(context, chartValueInfo);
	}


	public GraphicalView generateSingleBarChart(Context context,
			ChartValueInfo chartValueInfo) {
		String[] titles = new String[] {""};
		List<double[]> values = new ArrayList<>();
		// Only one values array is added, to pair with the one entry in titles; buildBarDataset
		// reads values.get(i) for each title index.
		values.add(chartValueInfo.getValues());
		int[] colors = new int[] { context.getResources().getColor(R.color.blue) };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		int length = renderer.getSeriesRendererCount();
		// The added 3 leaves room above the tallest bar for the value printed on it, and the cast
		// truncates: a maximum of 12.7 becomes 15.7 and then 15.
		int max=(int) (chartValueInfo.getMaxValue()+3);
		String [] axisLabel=chartValueInfo.getAxisLabels();
		for(int i=0;i<axisLabel.length;i++)
		{
			// Labels start at x = 1 because CategorySeries.toXYSeries numbers its points from 1,
			// so label i lines up with the bar of value i.
			renderer.addXTextLabel(i+1, axisLabel[i]);
		}
		// The x range 0 to 12.5 fits about twelve bars in view; more bars are reached through the
		// horizontal panning enabled below.
		setChartSettings(renderer, "", "", "雨量(毫米)", 0, 12.5, 0, max, Color.BLUE, Color.BLUE);
		//设置在柱的顶端显示数值
		for (int i = 0; i < length; i++) {
			renderer.getSeriesRendererAt(i).setDisplayChartValues(true);
		}
		renderer.setShowGridX(true);
		renderer.setInScroll(false);
		//设置x轴label个数
		renderer.setXLabels(0);
		//设置y轴label个数
		renderer.setYLabels(6);
		//设置x，y轴label颜色
		renderer.setXLabelsColor(-13421773);
		renderer.setYLabelsColor(0, -13421773);
		// 设置轴label字大小
		renderer.setLabelsTextSize(renderer.getLabelsTextSize()+
				Integer.parseInt( context.getResources().getString(R.string.chart_label_textsize)));
		//设置每个x轴label的对齐方式
		renderer.setXLabelsAlign(Align.RIGHT);
		//设置X轴标签的角度
		renderer.setXLabelsAngle(-45);
		//设置每个y轴label的对齐方式
		renderer.setYLabelsAlign(Align.RIGHT);
		//设置是否显示图例
		renderer.setShowLegend(false);
		//设置chart的外间距
		renderer.setMargins(new int[] { 20, 80,150,0});
		//设置X轴标签的间距
		if(axisLabel[0].length()>5){				
			// Only reached when the first label is longer than five characters; the axisLabel[0]
			// check throws if the label array is empty.
			renderer.setXLabelsPadding(2);
		}
		//设置外边颜色
		renderer.setMarginsColor(context.getResources().getColor(R.color.white));
		//设置轴title文字大小
		renderer.setAxisTitleTextSize(35);
		//设置Chart title文字大小
		renderer.setChartTitleTextSize(55);
		//设置缩放的比率
		renderer.setZoomRate(1.1f);
		//设置柱的间距
		renderer.setBarSpacing(0.5);
		//设置zoom的限制，第一二位分别表示x轴的最小值和最大值，第三四位分别表示y的最小值和最大值
		renderer.setZoomLimits(new double[] { 1, 20, 1,15});
		//设置x轴是否可缩放
		renderer.setZoomEnabled(true, false);
		//设置x轴是否可拖动
		renderer.setPanEnabled(true, false);
		
		 // autoAdjust sets fixed text sizes, which replace the label size computed from
		 // chart_label_textsize above. It must run after the other settings, or a later call could
		 // override its sizes.
		 autoAdjust(context,renderer);
		// STACKED with a single series draws plain single bars.
		return ChartFactory.getBarChartView(context,buildBarDataset(titles, values), renderer, Type.STACKED);
	}
	
	   /**
     * 根据屏幕分辨率自动调整字体
     * 
     * @param context
     * @param renderer
     */
    private void autoAdjust(Context context, XYMultipleSeriesRenderer renderer) {
        // This cast throws ClassCastException if the context is not an Activity.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Widths above 800 get size 35, widths from 481 to 800 get 30, and the rest get 25; for
        // example, a 720-pixel-wide display gets 30.
        if (display.getWidth() > 800) {
            renderer.setLabelsTextSize(35);
            renderer.setLegendTextSize(35);
            renderer.setChartValuesTextSize(35);
        } else if (display.getWidth() > 480) {
            renderer.setLabelsTextSize(30);
            renderer.setLegendTextSize(30);
            renderer.setChartValuesTextSize(30);
        } else {
            renderer.setLabelsTextSize(25);
            renderer.setLegendTextSize(25);
            renderer.setChartValuesTextSize(25);
        }
    }

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Adds one SimpleSeriesRenderer per color, in array order, so dataset series i is drawn with
	 * colors[i]. The text sizes set here are only defaults, and generateSingleBarChart later
	 * overrides them.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(10);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Each title is paired with the values array at the same index, so values must hold at least
	 * titles.length arrays or get(i) throws.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

}
