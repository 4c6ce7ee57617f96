/*
 * Shows rainfall readings per station as a list, with a slide-up summary and bar chart for the
 * live view. On start it asks App for live data for the chosen duration. Replies come back through
 * onDataUpdate or onDataError, keyed by request code. A live reply is sorted, summarized and
 * charted; a history reply replaces the list or appends a page to it. Returning filters from the
 * query screen switches to history mode, after which refresh, load more and duration changes all
 * send the history request with those filters. The shared fields page, isLoadMore and
 * list_rainInfo decide how each reply is applied, so every new query resets them first.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.RainAdapter;
import com.meldevo.mtmews.county.model.ChartValueInfo;
import com.meldevo.mtmews.county.model.RainInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.BarCharViewGenerator;
import com.meldevo.mtmews.county.widget.TimePopView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.achartengine.GraphicalView;

/*
 *  @desc 雨情页面
 */
public class RainActivity extends BaseActivity implements CustomListView.IXListViewListener, View.OnClickListener {
	private RelativeLayout relativeLayout_left; // 左键
	private TextView textView_center; // 中间文字
	private TextView textView_drution; // 时间段
	private ImageView imageView_query; // 查询

	/**
	 * Waiting panel handed to PrivateDialog, both for the first load and for the nothing-found
	 * dialog.
	 */
	private LinearLayout linearLayout_waitting;

	private CustomListView mListView; // 列表控件
	private RainAdapter adapter; // 适配器

	private LinearLayout linearLayout_content; // 柱状图部分
	private TimePopView timePopWindow; // popupwindow时间选择器

	private TextView textView_shiDuan;
	private TextView textView_maxValue;
	private TextView textView_maxStation;
	private TextView textView_wuJiangYu;
	private LinearLayout linearLayout_botm;

	private SlidingDrawer mDrawer;

	/**
	 * 柱状图
	 */
	private BarCharViewGenerator barCharViewGenerator = null; // 创建柱状图
	private GraphicalView barGraphicView = null; // 柱状图view对象

	/**
	 * Starts at 1. Each load more adds one, a failed history load more takes it back, and a
	 * refresh or new query resets it to 1.
	 */
	private int page = 1; // 页数
	/**
	 * Set only by onLoadMore and cleared by every refresh or new query, so a history reply is
	 * appended only when it answers a load more.
	 */
	private boolean isLoadMore = false; // 用来区分是否是上拉动作

	private ImageView imageView_slid;

	/**
	 * Holds the last parsed reply. Null means no history list has arrived since the last new
	 * query, which decides between the dialog and the toast when a reply is empty.
	 */
	private List<RainInfo> list_rainInfo; // 雨情实体

	/**
	 * Filter values returned by the query screen, sent only with history requests.
	 */
	private String stcd, stnm, addvcd, rvnm, minDRP, warnStatus;
	/**
	 * Duration in minutes as a string, one of 10, 30, 60, 180, 360, 720 or 1440; the default 60
	 * matches the 1小时 label set in init.
	 */
	private String intv = "60"; // 时间段
	private boolean isRealTime = true; // 区分进入的是实时页面还是历史页面

	/**
	 * Parallel arrays filled from the sorted list, so index i of both refers to the same station.
	 */
	private String[] str_stationName; // 柱状图x轴数组
	private double[] double_rain_value; // 柱状图雨量数组
	private double rainValueMax = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_rain);
		init();
		// The progress view covers the list until the first live reply or error arrives.
		PrivateDialog.showProcessDialog(this, mListView, linearLayout_waitting);
		App.get().getAllRainData(Constants.RAIN_REALTIME_LIST,
				GlobalVariable.getDomainName(this) + "/queryRealTimeRainfallInfo",
				getRealTimeAjaxParams());
	}

	private void init() {
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_rain_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);

		textView_center = (TextView) findViewById(R.id.TextView_rain_head_center);
		textView_center.setText("雨情信息");

		linearLayout_waitting = (LinearLayout) findViewById(R.id.LinearLayout_rain_Waitting);

		mListView = (CustomListView) findViewById(R.id.listview_rain);
		// Both pull gestures are enabled; onRefresh and onLoadMore below receive them through
		// setXListViewListener.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		imageView_query = (ImageView) findViewById(R.id.ImageView_rain_head_right);
		imageView_query.setOnClickListener(this);

		textView_drution = (TextView) findViewById(R.id.TextView_rain_head_drution);
		textView_drution.setVisibility(View.VISIBLE);
		textView_drution.setText("1小时");
		textView_drution.setOnClickListener(this);

		mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		imageView_slid = (ImageView) findViewById(R.id.ImageView_rainList_slid);
		textView_shiDuan = (TextView) findViewById(R.id.TextView_rainList_shiDuan);
		textView_maxStation = (TextView) findViewById(R.id.TextView_rainList_maxStation);
		textView_maxValue = (TextView) findViewById(R.id.TextView_rainList_maxValue);

		linearLayout_content = (LinearLayout) findViewById(R.id.content);

		textView_wuJiangYu = (TextView) findViewById(R.id.TextView_rainList_wuJiangYu);
		linearLayout_botm = (LinearLayout) findViewById(R.id.LinearLayout_rainList_botm);
		// The handle arrow flips with the drawer state: down when open, up when closed.
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				imageView_slid.setImageResource(R.drawable.down);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				imageView_slid.setImageResource(R.drawable.up);
			}
		});

	}

	// 区分历史还是实时的回调
	@Override
	public void onDataUpdate(int requestCode, String requestResult) {
		super.onDataUpdate(requestCode, requestResult);
		if (requestCode == Constants.RAIN_REALTIME_LIST) {
			// An empty live reply only stops the pull indicators and shows a toast, keeping
			// whatever was displayed.
			if (requestResult.equals(Constants.NO_MORE)) {
				onLoad();
				Toast.makeText(App.get(), "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				list_rainInfo = JsonUtil.JsonStrToObjectList(requestResult,
						RainInfo.class);

				// A null or empty parse result changes nothing on screen.
				if (list_rainInfo != null && list_rainInfo.size() > 0) {
					// 雨量降序排列
					Collections.sort(list_rainInfo, new Comparator<RainInfo>() {

						@Override
						public int compare(RainInfo lhs, RainInfo rhs) {
							// The operands are reversed to sort in descending order, so index 0 is
							// the wettest station; the summary and the chart scale both rely on
							// this.
							return rhs.getDRP().compareTo(lhs.getDRP());
						}

					});
					mListView.setVisibility(View.VISIBLE);
					adapter = new RainAdapter(this, list_rainInfo);
					mListView.setAdapter(adapter);

					// Because the list is sorted descending, a zero at the top means no station
					// reported more than zero, so the no-rain text replaces the summary row.
					if (list_rainInfo.get(0).getDRP() == 0) {
						linearLayout_botm.setVisibility(View.GONE);
						textView_wuJiangYu.setVisibility(View.VISIBLE);

					} else {
						linearLayout_botm.setVisibility(View.VISIBLE);
						textView_wuJiangYu.setVisibility(View.GONE);

						// Maps intv back to the same labels the popup offers; any other value
						// leaves the previous text.
						if (intv.equals("10")) {
							textView_shiDuan.setText("10分钟");
						} else if (intv.equals("30")) {
							textView_shiDuan.setText("30分钟");
						} else if (intv.equals("60")) {
							textView_shiDuan.setText("1小时");
						} else if (intv.equals("180")) {
							textView_shiDuan.setText("3小时");
						} else if (intv.equals("360")) {
							textView_shiDuan.setText("6小时");
						} else if (intv.equals("720")) {
							textView_shiDuan.setText("12小时");
						} else if (intv.equals("1440")) {
							textView_shiDuan.setText("24小时");
						}
						textView_maxStation.setText(list_rainInfo.get(0)
								.getSTNM());
						textView_maxValue.setText(list_rainInfo.get(0).getDRP()
								+ "mm");
					}

					// Both arrays are rebuilt for every live reply, sized to the station count.
					str_stationName = new String[list_rainInfo.size()];
					double_rain_value = new double[list_rainInfo.size()];
					for (int i = 0; i < list_rainInfo.size(); i++) {

						str_stationName[i] = list_rainInfo.get(i).getSTNM();
						double_rain_value[i] = list_rainInfo.get(i).getDRP();
					}

					// 纵轴最大值比最大雨量高出20%
					rainValueMax = list_rainInfo.get(0).getDRP()
							+ list_rainInfo.get(0).getDRP() * 0.2;

					/**
					 * 柱状图布局
					 */
					linearLayout_content.removeAllViews();
					// The chart scale is the top value plus 20%; for example, a top reading of 25
					// mm gives 25 + 5 = 30. The container is emptied first, so only one chart is
					// ever shown.
					initBarView(str_stationName, double_rain_value, this);
				}
			}
		} else if (requestCode == Constants.RAIN_QUERY_REALTIME) {
			// An empty history reply shows the nothing dialog if no list is displayed yet;
			// otherwise it only ends the pull with a toast.
			if (requestResult.equals(Constants.NO_MORE) && list_rainInfo == null) {
				PrivateDialog.showNothingDialog(this, linearLayout_waitting,
						backButtonListener);
			} else if (requestResult.equals(Constants.NO_MORE) && list_rainInfo != null) {
				Toast("没有了");
				onLoad();
			} else {
				list_rainInfo = JsonUtil.JsonStrToObjectList(requestResult, RainInfo.class);

				// isLoadMore is set only by load more, so a page is appended to the existing adapter;
				// otherwise the reply replaces the list.
				if (isLoadMore) {
					// 第几页调用接口
					onLoad();
					// The new page is added after the existing rows rather than replacing them.
					adapter.addArray(list_rainInfo);
					adapter.notifyDataSetChanged();// 加载更多数据
				} else {
					mListView.setVisibility(View.VISIBLE);
					// A first page or a refresh builds a new adapter, discarding earlier pages.
					adapter = new RainAdapter(this, list_rainInfo);
					mListView.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onDataError(int requestCode) {
		super.onDataError(requestCode);
		if (requestCode == Constants.RAIN_REALTIME_LIST) {
			// A live failure shows the list again, since a duration change hides it before
			// sending.
			mListView.setVisibility(View.VISIBLE);
		} else if (requestCode == Constants.RAIN_QUERY_REALTIME && isLoadMore) {
			// A failed history load-more gives its page back and ends the indicator.
			page = page - 1;
			onLoad();
		}
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		// Emptying the held list before the refetch lets the view show no rows while the request
		// is pending.
		if (list_rainInfo != null) {
			list_rainInfo.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// 清空页数
		page = 1;
		// 清空标志位
		isLoadMore = false;
		if (NetworkState.hasInternet(this)) {
			if (isRealTime) {
				App.get().getAllRainData(Constants.RAIN_REALTIME_LIST,
						GlobalVariable.getDomainName(this) + "/queryRealTimeRainfallInfo",
						getRealTimeAjaxParams());
				// onLoad is called right after sending, so the pull indicator stops before the
				// reply arrives.
				onLoad();
			} else if (!isRealTime) {
				App.get().onRefreshData(
						Constants.RAIN_QUERY_REALTIME,
						GlobalVariable.getDomainName(this)
								+ "/queryRealTimeRainfallInfo",
						getHistroyAjaxParams());
				onLoad();
			}
		} else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoadMore() {
		if (NetworkState.hasInternet(this)) {
			// Page and flag change before the mode check, so they also move in live mode. The live
			// list is a single full set, so only a toast is shown there.
			page = page + 1;
			isLoadMore = true;
			if (isRealTime) {
				Toast("已显示全部测站");
				onLoad();
			} else if (!isRealTime) {
				// Asks for the incremented page with the current filters; the reply arrives under
				// the history request code and is appended.
				App.get().onLoadMoreData(
						Constants.RAIN_QUERY_REALTIME,
						GlobalVariable.getDomainName(this)
								+ "/queryRealTimeRainfallInfo",
						page, getHistroyAjaxParams());
			}
		} else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators; every request path calls it once
	 * its outcome is known.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 matches the one used in onClick to open the query screen. Only result 101
		// switches to history mode, and nothing in this class switches back.
		if (requestCode == 100
				&& resultCode == 101) {
			isRealTime = false;
			// Clearing the list makes an empty "1001" reply on -507 show the nothing dialog
			// instead of the "没有了" toast; the filter query starts again from its first page.
			list_rainInfo = null;
			page = 1;
			isLoadMore = false;
			// 收缩
			mDrawer.setVisibility(View.GONE);
			stcd = data.getStringExtra("stcd"); // 测站编码
			stnm = data.getStringExtra("stnm"); // 测站名称
			addvcd = data.getStringExtra("addvcd"); // 行政区划编码
			rvnm = data.getStringExtra("rvnm"); // 流域名称
			minDRP = data.getStringExtra("minDRP"); // 最小雨量
			warnStatus = data.getStringExtra("warnStatus"); // 预警状态
			// The duration extra must be present, because equals is called on it; it is then
			// mapped to the header label the same way as in the summary.
			intv = data.getStringExtra("duration"); // 时间段
			if (intv.equals("10")) {
				textView_drution.setText("10分钟");
			} else if (intv.equals("30")) {
				textView_drution.setText("30分钟");
			} else if (intv.equals("60")) {
				textView_drution.setText("1小时");
			} else if (intv.equals("180")) {
				textView_drution.setText("3小时");
			} else if (intv.equals("360")) {
				textView_drution.setText("6小时");
			} else if (intv.equals("720")) {
				textView_drution.setText("12小时");
			} else if (intv.equals("1440")) {
				textView_drution.setText("24小时");
			}
			// The list stays hidden until the history reply makes it visible again.
			mListView.setVisibility(View.GONE);
			App.get().onRefreshData(
					Constants.RAIN_QUERY_REALTIME,
					GlobalVariable.getDomainName(this)
							+ "/queryRealTimeRainfallInfo",
					getHistroyAjaxParams());
		}
	}

	// 封装历史参数
	private AjaxParams getHistroyAjaxParams() {
		// The filter fields are only set in onActivityResult, and this builder is only reached in
		// history mode, which that same method enables.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("stcd", stcd);
		ajaxParams.put("stnm", stnm);
		ajaxParams.put("addvcd", addvcd);
		ajaxParams.put("rvnm", rvnm);
		ajaxParams.put("minDRP", minDRP);
		ajaxParams.put("warnStatus", warnStatus);
		ajaxParams.put("duration", intv);

		return ajaxParams;

	}

	// 封装实时参数
	private AjaxParams getRealTimeAjaxParams() {
		// Live requests carry only the duration.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("duration", intv);
		return ajaxParams;
	}

	/**
	 * 响应各个控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Opens the query screen for a result, handled in onActivityResult.
		if (v == imageView_query) {
			Intent intent = new Intent();
			intent.setClass(RainActivity.this, RainQueryActivity.class);
			startActivityForResult(intent, 100);
		} else if (v == textView_drution) {
			timePopWindow = new TimePopView(RainActivity.this, itemsOnClick,
					"10分钟", "30分钟", "1小时", "3小时", "6小时", "12小时", "24小时");
			// The popup is sized in dp (200 by 280) and dropped 1 dp below the duration header.
			timePopWindow.setWidth(ScreenUtil.dip2px(this, 200));
			timePopWindow.setHeight(ScreenUtil.dip2px(this, 280));
			timePopWindow.showAsDropDown(
					findViewById(R.id.TextView_rain_head_drution),
					ScreenUtil.dip2px(this, 0), ScreenUtil.dip2px(this, 1));
		}

	}

	/**
	 * popupwindow的点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the list is reloaded, so it does not stay open over
			// the new data.
			if (timePopWindow != null) {
				timePopWindow.dismiss();
			}

			// Changing the duration starts over from the first page and replaces the list; without
			// an earlier list an empty "1001" history reply shows the nothing dialog.
			list_rainInfo = null;
			isLoadMore = false;
			page = 1;// 重置页数

			// The clicked item view holds the label; its text both updates the header and selects
			// intv.
			TextView timeText = (TextView) v
					.findViewById(R.id.Textview_pop_time_text);
			String text = timeText.getText().toString();
			textView_drution.setText(text);
			// A label outside these seven leaves intv at its previous value.
			if (text.equals("10分钟")) {
				intv = "10";
			} else if (text.equals("30分钟")) {
				intv = "30";
			} else if (text.equals("1小时")) {
				intv = "60";
			} else if (text.equals("3小时")) {
				intv = "180";
			} else if (text.equals("6小时")) {
				intv = "360";
			} else if (text.equals("12小时")) {
				intv = "720";
			} else if (text.equals("24小时")) {

				intv = "1440";
			}

			// Hidden until the reply arrives for the new duration.
			mListView.setVisibility(View.GONE);

			// The mode set by onActivityResult picks the endpoint parameters and the reply code,
			// which decides how onDataUpdate handles the data.
			if (!isRealTime) {// 历史
				App.get().onRefreshData(
						Constants.RAIN_QUERY_REALTIME,
						GlobalVariable.getDomainName(RainActivity.this)
								+ "/queryRealTimeRainfallInfo",
						getHistroyAjaxParams());
			} else {// 实时
				App.get().getAllRainData(
						Constants.RAIN_REALTIME_LIST,
						GlobalVariable.getDomainName(RainActivity.this)
								+ "/queryRealTimeRainfallInfo",
						getRealTimeAjaxParams());
			}
		}

	};

	/**
	 * 柱状图方法
	 * 
	 * @param stationName
	 *            站点名称
	 * @param rain_value
	 *            雨量值
	 * @param context
	 *            context对象
	 */
	private void initBarView(String[] stationName, double[] rain_value,
			Context context) {

		ChartValueInfo barChart = new ChartValueInfo(10);
		barChart.setValues(rain_value);
		barChart.setAxisLabels(stationName); // 为单类型条形图，设置其显示的名称
		// The axis top comes from rainValueMax, which is computed from the largest reading before
		// this is called.
		barChart.setMaxValue(rainValueMax);

		// ---------- 生成单类型条形图 ----------
		barCharViewGenerator = new BarCharViewGenerator();
		barGraphicView = barCharViewGenerator.generateSingleBarGraphic(context,
				barChart);

		// The chart view is added to the drawer's content container, which onDataUpdate emptied
		// first.
		linearLayout_content.addView(barGraphicView);

	}

}
