/*
 * Shows a pull-to-refresh list of water readings whose kind comes from the "position" intent
 * extra. Positions 1 and 2 load WaterHeDaoInfo rows, and 3 and 4 load WaterShuiKuInfo rows. The
 * even positions add a warning filter to the request. onCreate and onRefresh request the first
 * page and onLoadMore requests the next page, all through App with the tag -118. onDataUpdate and
 * onDataError match that tag to handle the reply. The page counter and the isLoadMore flag are
 * shared by these callbacks and decide whether a reply replaces the list or is appended to it.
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
import com.meldevo.mtmews.county.adapter.WaterHeDaoAdapter;
import com.meldevo.mtmews.county.adapter.WaterShuikuAdapter;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloodWaterActivity extends BaseActivity implements CustomListView.IXListViewListener {
	// 返回按钮
	private RelativeLayout mBreakLayout = null;
	// 标题文字View
	private TextView mTitleTextView = null;
	// 当前意图
	private Intent intent = null;
	// 当前界面下标
	private int position;
	private LinearLayout mWaterLayout = null;
	// 刷新插件
	private CustomListView mXListView = null;
	// 河道
	private List<WaterHeDaoInfo> mWaterInfo = null;
	// 水库
	private List<WaterShuiKuInfo> mShuiKuInfo = null;
	// 适配器
	private WaterHeDaoAdapter adapter = null;
	private WaterShuikuAdapter shuikuadapter = null;

	// 刷新
	private boolean isLoadMore = false;
	// 页码
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flood_water);
		intent = getIntent();
		intiView();
		// A missing extra gives -1, which matches no case below, so no list request is sent for
		// it.
		position = intent.getIntExtra("position", -1);
		PrivateDialog.showProcessDialog(this, mXListView, mWaterLayout);
		// Every valid position sends the same request; only the parameter map that setRefreshMap
		// builds from position differs.
		switch (position) {
		case 1:
			App.get().onRefreshJsonData(-118, GlobalVariable.getDomainName(this)  + "/servlet/RealRiverServlet", setRefreshMap());
			break;
		case 2:
			App.get().onRefreshJsonData(-118, GlobalVariable.getDomainName(this)  + "/servlet/RealRiverServlet", setRefreshMap());
			break;
		case 3:
			App.get().onRefreshJsonData(-118, GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", setRefreshMap());
			break;
		case 4:
			App.get().onRefreshJsonData(-118, GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", setRefreshMap());
			break;
		}
	}

	private void intiView() {
		mBreakLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mBreakLayout.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(intent.getStringExtra("title"));
		mWaterLayout = (LinearLayout) findViewById(R.id.water_layout);
		mXListView = (CustomListView) findViewById(R.id.water_listview);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
	}

	/**
	 * 刷新
	 */
	private Map<String, String> setRefreshMap() {
		// Position 1 gives {type=1}, 2 gives {type=1, warnStatus=1}, 3 gives {type=2} and 4 gives
		// {type=2, warnStatus=1}; any other position yields an empty map.
		Map<String, String> map = new HashMap<>();
		if (position == 1 || position == 2) {
			map.put("type", "1");
		} else if (position == 3 || position == 4) {
			map.put("type", "2");
		}

		if (position == 2 || position == 4) {
			map.put("warnStatus", "1");
		}
		return map;
	}

	/**
	 * 加载
	 */
	private Map<String, String> setLoadMoreMap() {
		// Builds the same parameters as setRefreshMap for each position; the page number is passed
		// separately as an argument of onLoadJsonMoreData.
		Map<String, String> map = new HashMap<>();
		if (position == 1 || position == 2) {
			map.put("type", "1");
		} else if (position == 3 || position == 4) {
			map.put("type", "2");
		}

		if (position == 2 || position == 4) {
			map.put("warnStatus", "1");
		}
		return map;
	}

	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// Replies with any other tag are left to the base class; -118 is this screen's list
		// request.
		if (type == -118) {
			// A "1001" result counts as "no data" on the first load and as "no more" after a page
			// of this position's list (rivers or reservoirs) has already loaded.
			Object shown = position == 1 || position == 2 ? mWaterInfo : mShuiKuInfo;
			if (result.equals(Constants.NO_MORE) && shown == null) {
				mXListView.setVisibility(View.VISIBLE);
				Toast.makeText(App.get(), "无数据", Toast.LENGTH_SHORT).show();
			} else if (result.equals(Constants.NO_MORE) && shown != null) {
				mXListView.setVisibility(View.VISIBLE);
				onLoad();
				Toast.makeText(App.get(), "没有了", Toast.LENGTH_SHORT).show();
			} else {
				if (position == 1 || position == 2) {
					// mWaterInfo is overwritten with just this reply's rows, and in load-more mode
					// those rows are handed to the existing adapter through addArray.
					mWaterInfo = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
					mXListView.setVisibility(View.VISIBLE);
					// An empty parsed list leaves the current adapter and the rows on screen
					// unchanged.
					if (mWaterInfo.size() > 0) {
						// isLoadMore is true only after onLoadMore, so new rows are appended;
						// otherwise a new adapter replaces the whole list.
						if (isLoadMore) {
							adapter.addArray(mWaterInfo);
							adapter.notifyDataSetChanged();
						} else {
							mXListView.setVisibility(View.VISIBLE);
							adapter = new WaterHeDaoAdapter(this, mWaterInfo, "1");
							mXListView.setAdapter(adapter);
						}
					}
				} else if (position == 3 || position == 4) {
					// Follows the same flow as the river branch, using WaterShuiKuInfo rows and
					// shuikuadapter.
					mShuiKuInfo = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
					mXListView.setVisibility(View.VISIBLE);
					if (mShuiKuInfo.size() > 0) {
						if (isLoadMore) {
							shuikuadapter.addArray(mShuiKuInfo);
							shuikuadapter.notifyDataSetChanged();
						} else {
							mXListView.setVisibility(View.VISIBLE);
							shuikuadapter = new WaterShuikuAdapter(this, mShuiKuInfo, "1");
							mXListView.setAdapter(shuikuadapter);
						}
					}
				}
			}
			// Stops both indicators after every -118 reply, including the no-data and no-more
			// cases.
			onLoad();
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// The list is made visible for an error of any tag, but the page and the indicators are
		// touched only for -118.
		mXListView.setVisibility(View.VISIBLE);
		if (type == -118) {
			// A failed load-more gives its page back, so the next load-more asks for it again.
			if (isLoadMore) {
				page--;
			}
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Clears the last parsed list and redraws, so old rows vanish while the first page
		// reloads. Nothing is cleared if no reply has been parsed yet.
		if (position == 1 || position == 2) {
			if (mWaterInfo != null) {
				mWaterInfo.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (position == 3 || position == 4) {
			if (mShuiKuInfo != null) {
				mShuiKuInfo.clear();
				if (shuikuadapter != null) {
					shuikuadapter.notifyDataSetChanged();
				}
			}
		}
		// Resetting the page and isLoadMore here makes the next response rebuild the adapter instead of
		// appending to it.
		page = 1;
		isLoadMore = false;
		// The refresh request carries no page number, only the map from setRefreshMap.
		App.get().onRefreshJsonData(-118,  GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", setRefreshMap());
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so the first load-more asks for page 2; a
		// failed request gives it back.
		page++;
		isLoadMore = true;
		App.get().onLoadJsonMoreData(-118,  GlobalVariable.getDomainName(this) + "/servlet/RealRiverServlet", page, setLoadMoreMap());
	}

	private void onLoad() {
		// Called after every reply and error so that the CustomListView header and footer leave
		// their loading state.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}
}
