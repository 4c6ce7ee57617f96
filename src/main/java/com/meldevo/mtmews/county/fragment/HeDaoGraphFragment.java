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
import com.meldevo.mtmews.county.activity.WaterHeDaoDetailActivity;
import com.meldevo.mtmews.county.model.DoubleChartInfo;
import com.meldevo.mtmews.county.model.WaterHeDaoDetailInfo;
import com.meldevo.mtmews.county.widget.CubicLineLineCharViewGenerator;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

/**
 * 河道详细面板折线图
 */
@SuppressLint("ValidFragment")
public class HeDaoGraphFragment extends Fragment{
	
	/**
	 * Chart fragment for a river station's detail panel; reads its rows (oldest first) from the
	 * static WaterHeDaoDetailActivity.list_heDaoDetail without changing their order.
	 */
	private View view;
	private LinearLayout linearLayout_graph;
	private boolean one = false;//水位
	private boolean two = false;//流量
	private boolean three = false;//警戒流量
	private boolean four = false;//警戒水位
	
	/**
	 * The four flags choose which series are shown, in the order water level, flow, warning flow,
	 * warning level.
	 */
	public HeDaoGraphFragment(boolean one,boolean two,boolean three,boolean four){
		this.one = one;
		this.two = two;
		this.three = three;
		this.four = four;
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
	private void setGraph(){
		// This list is shared with HeDaoListFragment, which reverses only its own copy. Do not
		// sort or reverse it here, or the x order breaks.
		List<WaterHeDaoDetailInfo> list_heDaoDetail = WaterHeDaoDetailActivity.list_heDaoDetail;
		if (list_heDaoDetail == null || list_heDaoDetail.size() == 0) {
			return;
		}
		int size = list_heDaoDetail.size();
		// The warning lines are flat: row 0's WRZ / WRQ repeated once per row.
		double warnShuiWei = toDouble(list_heDaoDetail.get(0).getWRZ());
		double warnLiuLiang = toDouble(list_heDaoDetail.get(0).getWRQ());
		double[] double_flag = new double[size];
		String[] water_time = new String[size];
		double[] water_value = new double[size];//水位
		double[] flow_value = new double[size];//流量
		double[] warn_flow = new double[size];//警戒流量
		double[] warn_water = new double[size];//警戒水位
		// Both maxima start at 0, so even all-negative readings give an axis top of at least 10
		// after padding.
		double water_max = 0;
		double flow_max = 0;
		for (int i = 0; i < size; i++) {
			WaterHeDaoDetailInfo info = list_heDaoDetail.get(i);
			// X positions run 1..n so each point lines up with the time label at the same index.
			double_flag[i] = i + 1;
			// TM needs at least 16 characters. "yyyy-MM-dd HH:mm:ss" gives "MM-dd HH:mm". Shorter
			// text throws StringIndexOutOfBoundsException.
			water_time[i] = info.getTM().substring(5, 16);
			water_value[i] = toDouble(info.getZ());
			flow_value[i] = toDouble(info.getQ());
			warn_flow[i] = warnLiuLiang;
			warn_water[i] = warnShuiWei;
			if (water_max < water_value[i]) {
				water_max = water_value[i];
			}
			if (flow_max < flow_value[i]) {
				flow_max = flow_value[i];
			}
		}
		// Each axis tops out at the larger of its peak and its warning line, plus 10% and 10.
		if (water_max < warnShuiWei) {
			water_max = warnShuiWei;
		}
		if (flow_max < warnLiuLiang) {
			flow_max = warnLiuLiang;
		}
		// For example, a peak level of 120 above a warning of 100 gives 120 + 12 + 10 = 142.
		water_max = water_max + water_max * 0.1 + 10;
		flow_max = flow_max + flow_max * 0.1 + 10;
		
		// Legend names, the series in list_value, the flags in list_boolean, and the colours and
		// styles in initLineView all pair by index. Reorder them together.
		List<String> list_mark = new ArrayList<String>();
		list_mark.add("水位");
		list_mark.add("流量");
		list_mark.add("警戒流量");
		list_mark.add("警戒水位");
		
		// The second constructor argument is the axis index: levels use axis 0, flows axis 1.
		List<DoubleChartInfo.ChartValueInfo> list_value = new ArrayList<DoubleChartInfo.ChartValueInfo>();
		list_value.add(new DoubleChartInfo.ChartValueInfo(water_value, 0));
		list_value.add(new DoubleChartInfo.ChartValueInfo(flow_value, 1));
		list_value.add(new DoubleChartInfo.ChartValueInfo(warn_flow, 1));
		list_value.add(new DoubleChartInfo.ChartValueInfo(warn_water, 0));
		List<Boolean> list_boolean = new ArrayList<Boolean>();
		list_boolean.add(one);
		list_boolean.add(two);
		list_boolean.add(three);
		list_boolean.add(four);
		DoubleChartInfo doubleChartInfo = new DoubleChartInfo(
				water_time, "水位(m)", "流量(m³/s)", list_mark,
				double_flag, list_value, water_max, flow_max, list_boolean);
		initLineView(getActivity(), doubleChartInfo);
	}
	
	/**
	 * null or "" counts as 0
	 */
	private double toDouble(String value) {
		if (value == null || value.equals("")) {
			return 0;
		}
		// Anything that is not a number, such as whitespace or text, throws NumberFormatException
		// here.
		return Double.parseDouble(value);
	}
	
	/**
	 * 实例化图形
	 * @param context
	 * @param chartInfo	
	 */
	private void initLineView(Context context, DoubleChartInfo chartInfo) {		
		// Colours and point styles pair by index with the four series.
		int[] colors = new int[] { Color.BLUE, Color.parseColor("#006633"), Color.parseColor("#FF6600"), Color.RED };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.POINT, PointStyle.POINT};
		View singleLineGraphic = CubicLineLineCharViewGenerator.generateSingleLineGraphic(context, chartInfo, styles, colors);
		// Clears whatever the container holds, so only this one chart is shown.
		linearLayout_graph.removeAllViews();
		linearLayout_graph.addView(singleLineGraphic);
	}
}
