/*
 * Draws a rainfall bar chart from one of two sources chosen in the constructor. Each row's time
 * becomes an axis label and its DRP string becomes a bar value. setGraph fills the label and value
 * arrays and finds their peak to size the axis. initBarView then hands them to
 * BarCharViewGenerator and replaces any earlier chart in the container. When flag is true,
 * setDataInfos must be called before the view is created, or nothing is drawn.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.RainHistroyDetailActivity;
import com.meldevo.mtmews.county.model.ChartValueInfo;
import com.meldevo.mtmews.county.model.RainDetailInfo;
import com.meldevo.mtmews.county.model.RainHistroyDetailInfo;
import com.meldevo.mtmews.county.widget.BarCharViewGenerator;

import java.util.List;

/**
 * 雨情详情柱状图
 */
@SuppressLint("ValidFragment")
public class RainGraphFragment extends Fragment {

	private View view;
	private LinearLayout linearLayout_graph;
	/**
	 * Must be an Activity, because BarCharViewGenerator reads the screen width through it.
	 */
	private Context context;
	/**
	 * true draws the list given to setDataInfos (RainDetailActivity); false draws
	 * RainHistroyDetailActivity.rainHistroyDetailInfo.
	 */
	private boolean flag;
	/**
	 * true labels each bar with date and time ("MM-dd HH:mm"), false with the date only
	 * ("MM-dd").
	 */
	private boolean withTime;
	private List<RainDetailInfo.data> dataInfos;
	private String[] rain_time;
	private double[] rain_value;
	private double rain_max = 0;

	public RainGraphFragment(Context context, boolean flag, boolean withTime) {
		super();
		this.context = context;
		this.flag = flag;
		this.withTime = withTime;
	}

	public void setDataInfos(List<RainDetailInfo.data> dataInfos) {
		this.dataInfos = dataInfos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rain_graph, container, false);
		linearLayout_graph = (LinearLayout) view.findViewById(R.id.LinearLayout_graph);
		setGraph();
		return view;
	}

	/**
	 * 设置图形
	 */
	private void setGraph() {
		if (flag) {
			if (dataInfos == null || dataInfos.size() == 0) {
				return;
			}
			rain_time = new String[dataInfos.size()];
			rain_value = new double[dataInfos.size()];
			for (int i = 0; i < dataInfos.size(); i++) {
				rain_time[i] = getLabel(dataInfos.get(i).getTM());
				// Labels and values share an index, so bar i sits over label i.
				rain_value[i] = Double.parseDouble(dataInfos.get(i).getDRP());
			}
		} else {
			if (RainHistroyDetailActivity.rainHistroyDetailInfo == null
					|| RainHistroyDetailActivity.rainHistroyDetailInfo.getData() == null
					|| RainHistroyDetailActivity.rainHistroyDetailInfo.getData().size() == 0) {
				return;
			}
			List<RainHistroyDetailInfo.data> list = RainHistroyDetailActivity.rainHistroyDetailInfo.getData();
			rain_time = new String[list.size()];
			rain_value = new double[list.size()];
			for (int i = 0; i < list.size(); i++) {
				rain_time[i] = getLabel(list.get(i).getTM());
				rain_value[i] = Double.parseDouble(list.get(i).getDRP());
			}
		}
		// Reset before the scan, so a view rebuilt after paging away does not keep an earlier,
		// larger peak.
		rain_max = 0;
		for (int i = 0; i < rain_value.length; i++) {
			if (rain_max < rain_value[i]) {
				rain_max = rain_value[i];
			}
		}
		// 纵轴最大值比最大雨量高出20%
		rain_max = rain_max + rain_max * 0.2;
		// With a peak of 12.5 the axis tops out at 15.0. If every value is 0, the maximum stays 0.
		initBarView(rain_time, rain_value);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" gives "MM-dd HH:mm" or "MM-dd".
	 */
	private String getLabel(String tm) {
		if (withTime) {
			// Characters 5 to 15 skip the four-digit year and its dash and stop before the
			// seconds. Ending at 10 stops after the day.
			return tm.substring(5, 16);
		}
		return tm.substring(5, 10);
	}

	/**
	 * 实例化柱状图
	 */
	private void initBarView(String[] time, double[] value) {
		// The info is sized by the label count, which equals the number of bars.
		ChartValueInfo barChart = new ChartValueInfo(time.length);
		barChart.setValues(value);
		barChart.setAxisLabels(time);
		barChart.setMaxValue(rain_max);
		View barGraphicView = new BarCharViewGenerator().generateSingleBarGraphic(context, barChart);
		// The old chart is removed first, so the container only ever holds one chart.
		linearLayout_graph.removeAllViews();
		linearLayout_graph.addView(barGraphicView);
	}
}
