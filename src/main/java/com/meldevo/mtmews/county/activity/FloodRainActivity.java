/*
 * Shows a paged list of rainfall readings with pull-to-refresh and pull-up paging. Every request
 * goes through App with the RAIN_REALTIME_LIST type to the same queryRealTimeRainfallInfo URL.
 * Replies come back through onDataUpdate or onDataError. The page, isLoadMore and adapter fields
 * carry state between a request and its reply. The "position" extra chooses which query parameters
 * getAjaxParams sends.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.RainAdapter;
import com.meldevo.mtmews.county.model.RainInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 降雨量列表Activity(使用CustomListView实现下拉刷新和上拉加载更多)
 */
public class FloodRainActivity extends BaseActivity implements
		CustomListView.IXListViewListener {

	private RelativeLayout mBreakLayout = null; // 返回按钮
	private TextView mTitleTextView = null; // 页面头部title
	private Intent intent = null;
	private LinearLayout mRainLayout = null; // 降雨页面布局
	private CustomListView mXListView = null; // 可实现下拉刷新，上拉获取更多数据的listview
	private List<RainInfo> mRainInfo = null; // 具体降雨信息
	private RainAdapter adapter = null; // 降雨adapter
	private int page = 1; // 当前页码，默认是1
	/**
	 * Read from the "position" intent extra, or -1 when the extra is absent; it decides both
	 * whether onCreate sends a request and which parameters getAjaxParams builds.
	 */
	private int position;
	private boolean isLoadMore = false; // 是否为上拉加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flood_rain);
		// The intent must be assigned before intiView runs, because intiView reads the "title"
		// extra from it.
		intent = getIntent();
		intiView(); // 初始化页面
		position = intent.getIntExtra("position", -1);
		// The progress dialog goes up over the list and layout before any request is made.
		PrivateDialog
				.showProcessDialog(FloodRainActivity.this, mXListView, mRainLayout);
		// Positions 1, 2 and 3 send the identical call and differ only in getAjaxParams; any other
		// value, such as -1, sends no request.
		switch (position) {
		case 1:
			App.get()
					.onRefreshData(
							Constants.RAIN_REALTIME_LIST,
							GlobalVariable
					.getDomainName(FloodRainActivity.this)
									+ "/queryRealTimeRainfallInfo",
							getAjaxParams());
			break;
		case 2:
			App.get()
					.onRefreshData(
							Constants.RAIN_REALTIME_LIST,
							GlobalVariable
					.getDomainName(FloodRainActivity.this)
									+ "/queryRealTimeRainfallInfo",
							getAjaxParams());
			break;
		case 3:
			App.get()
					.onRefreshData(
							Constants.RAIN_REALTIME_LIST,
							GlobalVariable
					.getDomainName(FloodRainActivity.this)
									+ "/queryRealTimeRainfallInfo",
							getAjaxParams());
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化页面
	 */
	private void intiView() {
		mBreakLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mBreakLayout.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(intent.getStringExtra("title"));
		mRainLayout = (LinearLayout) findViewById(R.id.rain_layout);
		mXListView = (CustomListView) findViewById(R.id.rain_listview);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Page and isLoadMore are reset before the request so the reply is treated as page 1 and gets a
		// new adapter rather than being appended.
		if (mRainInfo != null) {
			// The list is cleared here, not set to null, so a later "1001" reply takes the toast
			// branch in onDataUpdate instead of the empty-page dialog.
			mRainInfo.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		page = 1;
		isLoadMore = false;
		App.get()
				.onRefreshData(
						Constants.RAIN_REALTIME_LIST,
						GlobalVariable
						.getDomainName(FloodRainActivity.this)
								+ "/queryRealTimeRainfallInfo",
						getAjaxParams());
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// The page is advanced before the request, e.g. from 1 to 2 on the first load-more; it is
		// rolled back when the request fails, not when the reply is "1001".
		page += 1;
		App.get()
				.onLoadMoreData(
						Constants.RAIN_REALTIME_LIST,
						GlobalVariable
						.getDomainName(FloodRainActivity.this)
								+ "/queryRealTimeRainfallInfo", page,
						getAjaxParams());
	}

	/**
	 * Both indicators are stopped whichever gesture started the request, so one method serves
	 * refresh, load-more and errors.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * 处理返回的数据，"1001"表示没有数据
	 */
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if (type == Constants.RAIN_REALTIME_LIST) {
			// mRainInfo is still null only when no reply has been parsed yet, so "1001" on the
			// first load shows the empty-page dialog with its back action.
			if (result.equals(Constants.NO_MORE)
					&& mRainInfo == null) {
				PrivateDialog
						.showNothingDialog(FloodRainActivity.this, mRainLayout, backButtonListener);
			} else {
				if (result.equals(Constants.NO_MORE)
						&& mRainInfo != null) {
					onLoad();
					mXListView.setVisibility(View.VISIBLE);
					Toast.makeText(App.get(), "没有了", Toast.LENGTH_SHORT)
							.show();
				} else {
					mXListView.setVisibility(View.VISIBLE);
					// mRainInfo is replaced by each reply's page rather than accumulated; only the
					// adapter gathers pages, through addArray.
					mRainInfo = JsonUtil.JsonStrToObjectList(result,
							RainInfo.class);
					if (mRainInfo != null && mRainInfo.size() > 0) {
						// isLoadMore stays true after a load-more until onRefresh resets it, and
						// it picks between appending and building a new adapter.
						if (isLoadMore) {
							adapter.addArray(mRainInfo);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new RainAdapter(FloodRainActivity.this, mRainInfo);
							mXListView.setAdapter(adapter);
						}
					}
				}
			}
			// Every reply of this type ends the refresh and load-more indicators.
			onLoad();
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// The list is made visible on any error, before the type is checked.
		mXListView.setVisibility(View.VISIBLE);
		if (type == Constants.RAIN_REALTIME_LIST) {
			// A failed load-more gives its page back, so the next load-more asks for it again.
			if (isLoadMore) {
				page -= 1;
			}
			onLoad();
		}
	}

	/**
	 * 获取请求参数
	 */
	private AjaxParams getAjaxParams() {
		AjaxParams ajaxParams = new AjaxParams();
		// For example, position 1 sends only duration, set to the code of the first DURATION_TIME
		// entry, while position 2 adds nqDRP "0" to that same duration.
		if (position == 1) {
			ajaxParams.put("duration", Constants.DURATION_TIME.get(0)
					.getItem_code()); // 实时降雨量
		} else if (position == 2) {
			ajaxParams.put("nqDRP", "0");
			ajaxParams.put("duration", Constants.DURATION_TIME.get(0)
					.getItem_code());
		} else {
			// This branch covers position 3 and every other value, and sends nqDRP "0" with a
			// fixed duration of "60".
			ajaxParams.put("nqDRP", "0");
			ajaxParams.put("duration", "60"); // 1小时降雨量
		}
		return ajaxParams;
	}

}
