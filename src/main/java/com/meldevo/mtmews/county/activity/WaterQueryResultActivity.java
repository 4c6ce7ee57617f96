/*
 * Shows the result of a water query as a list that can be pulled down to refresh and pulled up to
 * load more. init reads the query settings from the launching Intent's extras. onCreate, onRefresh
 * and onLoadMore then send a request through App: the realtime servlet with a string map when
 * qurType is "1", or the history servlet with AjaxParams when it is "2". The reply returns through
 * onDataUpdate, tagged with the request constant. station_type and histroy then pick one of four
 * adapters, and the isLoadMore flag decides whether the rows replace the adapter or are appended
 * to it. init must run before any request, because every request builder reads the fields it
 * fills.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.HeDaoHistroyAdapter;
import com.meldevo.mtmews.county.adapter.ShuiKuHistroyAdapter;
import com.meldevo.mtmews.county.adapter.WaterHeDaoAdapter;
import com.meldevo.mtmews.county.adapter.WaterShuikuAdapter;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Registered as the list's listener in init, so a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class WaterQueryResultActivity extends BaseActivity implements CustomListView.IXListViewListener {
	private LinearLayout linearLayout_waiting;
	private CustomListView mListView;
	private RelativeLayout relativeLayout_left;
	private TextView textView_center, tvTime;
	/**
	 * type_result is used only as the header title. station_type is sent as the "type" parameter
	 * and, together with histroy, selects the adapter for each reply.
	 */
	private String type_result, station_type;
	/**
	 * A qurType of "1" or "2" picks the request path, and any other value sends nothing.
	 * warnStatus is read only when qurType is "1", so it stays null otherwise.
	 */
	private String qurType, warnStatus;
	private String stcd;
	private String stnm;
	private String addvcd;
	private String rvnm, startTime, endTime, histroy;
	private WaterHeDaoAdapter adapter_heDao;
	private HeDaoHistroyAdapter adapter_heDao_histroy;
	private ShuiKuHistroyAdapter adapter_shuiku_histroy;
	private WaterShuikuAdapter adapter_shuiKu;
	/**
	 * Each list holds only the most recently parsed page, not every row shown. Null means no page
	 * of that kind has arrived yet, which decides between the "no more" toast and the nothing
	 * dialog.
	 */
	private List<WaterHeDaoInfo> list_heDao;
	private List<WaterShuiKuInfo> list_shuiKu;
	/**
	 * Page number sent with load-more requests. It starts at 1, so the first pull-up asks for page
	 * 2.
	 */
	private int page = 1;
	/**
	 * Read in onDataUpdate to choose between appending rows and building a fresh adapter.
	 */
	private boolean isLoadMore = false;

	/**
	 * qurType 为 1 时按预警状态获取数据，为 2 时按起止时间获取历史数据，并展示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_query_result);
		init();
		// The progress dialog works on mListView and the waiting layout, so init must already have
		// looked up those views.
		PrivateDialog.showProcessDialog(WaterQueryResultActivity.this, mListView, linearLayout_waiting);
		if ("1".equals(qurType)) {
			App.get().onRefreshJsonData(Constants.WATER_QUERY_REALTIME, GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", setRefreshMap());
		} else if ("2".equals(qurType)) {
			App.get().onRefreshData(Constants.WATER_QUERY_HISTORY, GlobalVariable.getDomainName(this) + "/servlet/FindRealTimeRiver", getAjaxParams());
		}
	}

	/**
	 * 历史水情查询的各个参数
	 */
	private AjaxParams getAjaxParams() {
		AjaxParams params = new AjaxParams();
		params.put("type", station_type);
		params.put("stcd", stcd);
		params.put("stnm", stnm);
		params.put("addvcd", addvcd);
		params.put("rvnm", rvnm);
		// The query window always starts at 08:00:00 on the start day.
		params.put("startTime", startTime + " 08:00:00");
		// The end has three cases. When the start and end days are equal, the window runs to
		// 23:59:00. When gapDays(today, endTime) is zero or less, the current hour is used; for
		// example, a time of day starting with "14" gives " 14:00:00". Otherwise the window ends
		// at 08:00:00 on the end day. startTime must be non-null here, and it is set only when
		// qurType is "2".
		if (startTime.equals(endTime)) {
			params.put("endTime", endTime + " 23:59:00");
		} else if (StringUtils.gapDays(DateUtil.getTodayDate(), endTime) <= 0) {
			params.put("endTime", endTime + " " + DateUtil.getTimeOfDay().substring(0, 2) + ":00:00");
		} else {
			params.put("endTime", endTime + " 08:00:00");
		}
		return params;
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// Later code calls equals on station_type and histroy, so a launch without those extras
		// throws when the first reply arrives.
		Bundle bundle = getIntent().getExtras();
		type_result = bundle.getString("type_result");
		station_type = bundle.getString("type");
		qurType = bundle.getString("qurType");
		stcd = bundle.getString("stcd");
		stnm = bundle.getString("stnm");
		addvcd = bundle.getString("addvcd");
		rvnm = bundle.getString("rvnm");
		histroy = bundle.getString("histroy");
		if ("1".equals(qurType)) {
			warnStatus = bundle.getString("warnStatus");
		}
		// The time label is looked up and shown only for history queries, so tvTime stays null for
		// other query types.
		if ("2".equals(qurType)) {
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
			tvTime = (TextView) findViewById(R.id.tv_water_history_time);
			tvTime.setVisibility(View.VISIBLE);
			tvTime.setText(startTime+"至"+endTime);
		}
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		textView_center = (TextView) findViewById(R.id.TextView_head_center);
		textView_center.setText(type_result);
		mListView = (CustomListView) findViewById(R.id.listview_query_water);
		linearLayout_waiting = (LinearLayout) findViewById(R.id.LinearLayout_query_water_Waitting);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * 预警查询请求的对应参数
	 */
	private Map<String, String> setRefreshMap() {
		// Extras that were absent go into the map as null values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", station_type);
		map.put("stcd", stcd);
		map.put("stnm", stnm);
		map.put("addvcd", addvcd);
		map.put("rvnm", rvnm);
		map.put("warnStatus", warnStatus);
		return map;
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page and isLoadMore makes the next result build a new adapter instead of appending
		// to the old one.
		page = 1;
		isLoadMore = false;
		if ("1".equals(qurType)) {
			App.get().onRefreshJsonData(Constants.WATER_QUERY_REALTIME, GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", setRefreshMap());
		} else if ("2".equals(qurType)) {
			App.get().onRefreshData(Constants.WATER_QUERY_HISTORY, GlobalVariable.getDomainName(this) + "/servlet/FindRealTimeRiver", getAjaxParams());
		}
		// onLoad runs right after the request is sent, so the refresh indicator stops without
		// waiting for the reply.
		onLoad();
	}

	/**
	 * 加载下一页
	 */
	@Override
	public void onLoadMore() {
		// isLoadMore is set before the request so the result is appended to the current adapter.
		isLoadMore = true;
		// page is increased before sending and is not lowered again when the reply is NO_MORE, so
		// each further pull-up asks for the next number.
		++page;
		if ("1".equals(qurType)) {
			App.get().onLoadJsonMoreData(Constants.WATER_QUERY_REALTIME, GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", page, setRefreshMap());
		} else if ("2".equals(qurType)) {
			App.get().onLoadMoreData(Constants.WATER_QUERY_HISTORY, GlobalVariable.getDomainName(this) + "/servlet/FindRealTimeRiver", page, getAjaxParams());
		}
	}

	/**
	 * Stops both the pull-down and the pull-up indicator. It is called after a refresh request and
	 * when a load-more reply brings rows or NO_MORE.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 根据返回结果更新列表
	 */
	@Override
	public void onDataUpdate(int type, String result) {
		// 调用父类方法
		super.onDataUpdate(type, result);
		// 用switch语句判断
		switch (type) {
		// 如果是预警水情请求，更新请求数据的界面
		case Constants.WATER_QUERY_REALTIME:
			// When histroy is "1", the adapters are built from the rows and qurType only. When it
			// is "2", the history adapters also receive startTime and endTime. Any other
			// combination of station_type and histroy leaves the list as it is.
			if (station_type.equals("1") && histroy.equals("1")) {
				// NO_MORE after a page has been shown stops the indicators and shows a toast.
				// NO_MORE before any page has arrived opens the nothing dialog instead.
				if (result.equals(Constants.NO_MORE) && list_heDao != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_heDao == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					// The field is overwritten with this page alone. An empty result skips both
					// appending and building a new adapter, so onLoad is not called for it.
					list_heDao = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_heDao.size() > 0) {
						// Appending needs an adapter of the same kind, built earlier by a non-load-more
						// result.
						if (isLoadMore) {
							// On load-more, onLoad is called only here, after rows have arrived.
							onLoad();
							adapter_heDao.addArray(list_heDao);
							adapter_heDao.notifyDataSetChanged();
						} else {
							// The list is made visible and given a new adapter, which drops any
							// rows shown before. This happens for the first reply and after every
							// refresh.
							mListView.setVisibility(View.VISIBLE);
							adapter_heDao = new WaterHeDaoAdapter(this, list_heDao, qurType);
							mListView.setAdapter(adapter_heDao);
						}
					}
				}
			} else if (station_type.equals("1") && histroy.equals("2")) {
				if (result.equals(Constants.NO_MORE) && list_heDao != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_heDao == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					list_heDao = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_heDao.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_heDao_histroy.addArray(list_heDao);
							adapter_heDao_histroy.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							// When qurType is "1", startTime and endTime are never set, so this
							// adapter receives null for both.
							adapter_heDao_histroy = new HeDaoHistroyAdapter(this, list_heDao, qurType, startTime, endTime);
							mListView.setAdapter(adapter_heDao_histroy);
						}
					}
				}
			} else if (station_type.equals("2") && histroy.equals("1")) {
				if (result.equals(Constants.NO_MORE) && list_shuiKu != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_shuiKu == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					// Same flow as the branches above, but for WaterShuiKuInfo rows kept in
					// list_shuiKu.
					list_shuiKu = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_shuiKu.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_shuiKu.addArray(list_shuiKu);
							adapter_shuiKu.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_shuiKu = new WaterShuikuAdapter(this, list_shuiKu, qurType);
							mListView.setAdapter(adapter_shuiKu);
						}
					}
				}
			} else if (station_type.equals("2") && histroy.equals("2")) {
				if (result.equals(Constants.NO_MORE) && list_shuiKu != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_shuiKu == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					list_shuiKu = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_shuiKu.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_shuiku_histroy.addArray(list_shuiKu);
							adapter_shuiku_histroy.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_shuiku_histroy = new ShuiKuHistroyAdapter(this, list_shuiKu, qurType, startTime, endTime);
							mListView.setAdapter(adapter_shuiku_histroy);
						}
					}
				}
			}
			break;
		// 如果是历史水情请求，更新界面
		case Constants.WATER_QUERY_HISTORY:
			// A history reply is handled exactly like a realtime reply, with the same four
			// branches and the same adapters, so changes to one case must be repeated in the
			// other.
			if (station_type.equals("1") && histroy.equals("1")) {
				if (result.equals(Constants.NO_MORE) && list_heDao != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_heDao == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					list_heDao = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_heDao.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_heDao.addArray(list_heDao);
							adapter_heDao.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_heDao = new WaterHeDaoAdapter(this, list_heDao, qurType);
							mListView.setAdapter(adapter_heDao);
						}
					}
				}
			} else if (station_type.equals("1") && histroy.equals("2")) {
				if (result.equals(Constants.NO_MORE) && list_heDao != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_heDao == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					list_heDao = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_heDao.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_heDao_histroy.addArray(list_heDao);
							adapter_heDao_histroy.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_heDao_histroy = new HeDaoHistroyAdapter(this, list_heDao, qurType, startTime, endTime);
							mListView.setAdapter(adapter_heDao_histroy);
						}
					}
				}
			} else if (station_type.equals("2") && histroy.equals("1")) {
				if (result.equals(Constants.NO_MORE) && list_shuiKu != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_shuiKu == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					list_shuiKu = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_shuiKu.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_shuiKu.addArray(list_shuiKu);
							adapter_shuiKu.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_shuiKu = new WaterShuikuAdapter(this, list_shuiKu, qurType);
							mListView.setAdapter(adapter_shuiKu);
						}
					}
				}
			} else if (station_type.equals("2") && histroy.equals("2")) {
				if (result.equals(Constants.NO_MORE) && list_shuiKu != null) {
					onLoad();
					Toast("没有了····");
				} else if (result.equals(Constants.NO_MORE) && list_shuiKu == null) {
					PrivateDialog.showNothingDialog(this, linearLayout_waiting, backButtonListener);
				} else {
					// As in the realtime case, the history adapter here gets the same startTime
					// and endTime that getAjaxParams used to build the query window.
					list_shuiKu = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
					// 如果请求数据不为空，更新数据
					if (list_shuiKu.size() > 0) {
						if (isLoadMore) {
							onLoad();
							adapter_shuiku_histroy.addArray(list_shuiKu);
							adapter_shuiku_histroy.notifyDataSetChanged();
						} else {
							mListView.setVisibility(View.VISIBLE);
							adapter_shuiku_histroy = new ShuiKuHistroyAdapter(this, list_shuiKu, qurType, startTime, endTime);
							mListView.setAdapter(adapter_shuiku_histroy);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 请求出错时显示列表
	 */
	@Override
	public void onDataError(int type) {
		// 调用父类方法
		super.onDataError(type);
		// 用switch语句判断
		switch (type) {
		// -212 请求出错，显示列表
		case Constants.WATER_QUERY_REALTIME:
			// When a request fails, the list is made visible and keeps whatever adapter it already
			// had. Both cases do the same thing after the base class has handled the error.
			mListView.setVisibility(View.VISIBLE);
			break;
		// -213 请求出错，显示列表
		case Constants.WATER_QUERY_HISTORY:
			mListView.setVisibility(View.VISIBLE);
			break;
		}
	}

}
