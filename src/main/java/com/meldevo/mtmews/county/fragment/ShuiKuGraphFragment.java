/*
 * Draws a reservoir's readings as a line chart from the record list held statically by
 * WaterShuiKuDetailActivity. onCreateView inflates the layout and then calls init, which reads the
 * flood-limit level from the first record. It then calls setGraph, which turns every record into
 * an x position, a time label, a water level, a storage value and a copy of the flood limit, and
 * derives the maximum for each axis. The result is packed into a DoubleChartInfo and handed to
 * initLineView, which adds the generated chart view to the layout. init must run before setGraph,
 * because setGraph copies warnshuiwei into every flood-limit point.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.WaterShuiKuDetailActivity;
import com.meldevo.mtmews.county.model.DoubleChartInfo;
import com.meldevo.mtmews.county.model.WaterShuiKuDetailInfo;
import com.meldevo.mtmews.county.widget.CubicLineLineCharViewGenerator;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

/**
 * 水库详细面板折线报
 */
@SuppressLint("ValidFragment")
public class ShuiKuGraphFragment extends Fragment{
	
	private View view;
	private LinearLayout linearLayout_graph;
	private String[] water_time;
	private double[] water_value;//水位
	private double water_max = 0;
	private double[] xushuiliang_value;//蓄水量
	private double xushuiliang_max = 0;
	/**
	 * Holds the flood-limit level once per record, so it is drawn as a flat line across the whole
	 * time range.
	 */
	private double[] warn_shuiwei;
	private double warnshuiwei;
	/**
	 * 1-based x positions, one per record: 1, 2, 3 and so on.
	 */
	private double[] x_values ;
	private int flag = 0;//切换状态
	private boolean showWaterLevel = false;//水位
	private boolean showStorage = false;//蓄水量
	private boolean showFloodLimit = false;//汛限水位
	private List<WaterShuiKuDetailInfo> list_shuiKuDetail;
	/**
	 * The three flags are passed on in the same order as the series (level, storage, flood limit)
	 * and decide which series the chart shows.
	 */
	public ShuiKuGraphFragment(boolean showWaterLevel,boolean showStorage,boolean showFloodLimit){
		this.showWaterLevel = showWaterLevel;
		this.showStorage = showStorage;
		this.showFloodLimit = showFloodLimit;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rain_graph, container, false);
		init();
		setGraph();
		return view;
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		linearLayout_graph = (LinearLayout) view.findViewById(R.id.LinearLayout_graph);
		list_shuiKuDetail = WaterShuiKuDetailActivity.list_shuiKuDetainInfo;
		if(list_shuiKuDetail != null && list_shuiKuDetail.size() > 0){
			if (list_shuiKuDetail.get(0).getFSLTDZ() != null && !list_shuiKuDetail.get(0).getFSLTDZ().equals("")) {
				// If the list is null or empty, or FSLTDZ is null or empty, warnshuiwei stays 0
				// and the flood-limit line is drawn at 0.
				warnshuiwei = Double.parseDouble(list_shuiKuDetail.get(0).getFSLTDZ());
			}
		}
	}
	
	/**
	 * 设置图形
	 */
	private void setGraph(){
		list_shuiKuDetail = WaterShuiKuDetailActivity.list_shuiKuDetainInfo;
		// A null list draws no chart. An empty list gives zero-length arrays, a water axis maximum
		// of 100 (0 + 0 + 100) and a storage axis maximum of 10.
		if (list_shuiKuDetail != null) {
			x_values = new double[list_shuiKuDetail.size()];
			water_time = new String[list_shuiKuDetail.size()];
			water_value = new double[list_shuiKuDetail.size()];
			xushuiliang_value = new double[list_shuiKuDetail.size()];
			warn_shuiwei = new double[list_shuiKuDetail.size()];
			for (int i = 0; i < list_shuiKuDetail.size(); i++) {
				warn_shuiwei[i] = warnshuiwei;
				
				x_values[i] = i + 1;
				// Keeps characters 5 to 15 of TM, which drops the leading year for a "yyyy-MM-dd
				// HH:mm..." timestamp. A TM shorter than 16 characters throws
				// StringIndexOutOfBoundsException.
				water_time[i] = list_shuiKuDetail.get(i).getTM().substring(5, 16);
				// Double.parseDouble throws NumberFormatException for a non-numeric RZ or W, and
				// NullPointerException for a null one.
				water_value[i] = Double.parseDouble(list_shuiKuDetail.get(i).getRZ());
				xushuiliang_value[i] = Double.parseDouble(list_shuiKuDetail.get(i).getW());
			}
			// Both maxima start again at 0 on every rebuild; all-negative values leave them at 0.
			water_max = 0;
			xushuiliang_max = 0;
			for (int i = 0; i < water_value.length; i++) {
				if (water_max<water_value[i]) {
					water_max = water_value[i];
				}
			}
			for (int i = 0; i < xushuiliang_value.length; i++) {
				if (xushuiliang_max<xushuiliang_value[i]) {
					xushuiliang_max = xushuiliang_value[i];
				}
			}
			// The water axis top is based on the higher of the peak level and the flood limit,
			// plus 10% and 100. For example, a peak of 200 with a limit of 180 gives 200 + 20 +
			// 100 = 320.
			if (water_max>warnshuiwei) {
				water_max = water_max+water_max*0.1+100;
			}else {
				water_max = warnshuiwei+warnshuiwei*0.1+100;
			}
			// Storage axis top is the peak plus 10% plus 10, so a peak of 50 gives 65.
			xushuiliang_max = xushuiliang_max+xushuiliang_max*0.1+10;
			// Legend labels, series, visibility flags, and the colors and styles in initLineView
			// are matched by position, so their order must stay the same in all five.
			List<String> list_mark = new ArrayList<String>();
			list_mark.add("实时水位");
			list_mark.add("蓄水量");
			list_mark.add("汛限水位");
			
			List<DoubleChartInfo.ChartValueInfo> list_value = new ArrayList<DoubleChartInfo.ChartValueInfo>();
			// The level and flood-limit series share index 0, while the storage series gets 1.
			DoubleChartInfo.ChartValueInfo waterLevelSeries = new DoubleChartInfo.ChartValueInfo(water_value, 0);
			DoubleChartInfo.ChartValueInfo storageSeries = new DoubleChartInfo.ChartValueInfo(xushuiliang_value, 1);
			DoubleChartInfo.ChartValueInfo floodLimitSeries = new DoubleChartInfo.ChartValueInfo(warn_shuiwei, 0);
			list_value.add(waterLevelSeries);
			list_value.add(storageSeries);
			list_value.add(floodLimitSeries);
			List<Boolean> list_boolean = new ArrayList<Boolean>();
			list_boolean.add(showWaterLevel);
			list_boolean.add(showStorage);
			list_boolean.add(showFloodLimit);
			DoubleChartInfo doubleChartInfo = new DoubleChartInfo(
					water_time, "水位(m)", "蓄水量(百万m³)", list_mark,
					x_values, list_value,water_max,xushuiliang_max,list_boolean);
			initLineView(getActivity(), doubleChartInfo);
		}
		
	}
	
	/**
	 * 实例化图形
	 * @param context
	 * @param chartInfo	
	 */
	private void initLineView(Context context, DoubleChartInfo chartInfo) {		
		// Blue circles for level, green circles for storage, and red points for the flood limit,
		// indexed like the series list.
		int[] colors = new int[] { Color.BLUE, Color.parseColor("#006633"), Color.RED };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.POINT};
		View singleLineGraphic = CubicLineLineCharViewGenerator.generateSingleLineGraphic(context, chartInfo, styles, colors);
		// Each onCreateView inflates a new layout, so each view holds exactly one chart.
		linearLayout_graph.addView(singleLineGraphic);
	}
}
