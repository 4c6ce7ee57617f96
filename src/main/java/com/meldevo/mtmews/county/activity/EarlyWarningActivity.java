/*
 * Lists real-time warnings for one status filter in a list with pull-to-refresh and load-more. The
 * launching intent supplies the title and a position, which getAjaxParams turns into request
 * parameters. The first page is fetched in onCreate, pulling down refetches page 1, and pulling up
 * asks for the next page. Replies arrive in onDataUpdate, which shows a nothing-found view, shows
 * a no-more toast, sets a fresh adapter or appends to the current one, using loadingMore and page
 * to tell these cases apart.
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
import com.meldevo.mtmews.county.adapter.WarnAreaAdapter;
import com.meldevo.mtmews.county.model.WarnAreaInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 预警
 */
public class EarlyWarningActivity extends BaseActivity implements CustomListView.IXListViewListener {
	private RelativeLayout mBreakLayout = null;
	private TextView mTitleTextView = null;
	private Intent intent = null;
	private int position;
	private LinearLayout mEarlyWarningLayout = null;
	private CustomListView mXLiseView = null;
	/**
	 * Created by the first non-empty page reply; later load-more pages are appended to it.
	 */
	private WarnAreaAdapter adapter = null;
	/**
	 * True while the latest request is a load-more; set by onLoadMore and cleared by onRefresh.
	 */
	private boolean loadingMore = false;
	/**
	 * Page number of the latest request, starting at 1.
	 */
	private int page = 1;
	/**
	 * Holds the most recently parsed page, not the whole list. It stays null until data arrives,
	 * and onDataUpdate uses that to detect an empty first result.
	 */
	private List<WarnAreaInfo> mAreaInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_early_warning);
		// Read before initView, which takes the title from it.
		intent = getIntent();
		initView();
		PrivateDialog.showProcessDialog(this, mXLiseView, mEarlyWarningLayout);
		// position selects the warning-status filter; 1 to 4 all hit the same servlet and differ
		// only in the parameters from getAjaxParams, and any other value sends no request.
		position = intent.getIntExtra("position", -1);
		switch (position) {
		case 1:
			App.get().onRefreshData(Constants.WARNNING_AREA_LIST,
					GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", getAjaxParams());
			break;
		case 2:
			App.get().onRefreshData(Constants.WARNNING_AREA_LIST,
					GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", getAjaxParams());
			break;
		case 3:
			App.get().onRefreshData(Constants.WARNNING_AREA_LIST,
					GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", getAjaxParams());
			break;
		case 4:
			App.get().onRefreshData(Constants.WARNNING_AREA_LIST,
					GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", getAjaxParams());
			break;

		default:
			break;
		}
	}

	private void initView() {
		mBreakLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mBreakLayout.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(intent.getStringExtra("title"));
		mEarlyWarningLayout = (LinearLayout) findViewById(R.id.early_warning_layout);
		mXLiseView = (CustomListView) findViewById(R.id.early_warning_listview);
		mXLiseView.setPullRefreshEnable(true);
		mXLiseView.setPullLoadEnable(true);
		mXLiseView.setXListViewListener(this);
	}

	/**
	 * Stops both indicators, because this runs after either a refresh or a load-more.
	 */
	private void onLoad() {
		mXLiseView.stopRefresh();
		mXLiseView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets to page 1 and loadingMore false so the next response replaces the
		// adapter instead of appending.
		if (mAreaInfoList != null) {
			mAreaInfoList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		page = 1;
		loadingMore = false;
		App.get().onRefreshData(Constants.WARNNING_AREA_LIST,
				GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", getAjaxParams());
	}

	@Override
	public void onLoadMore() {
		// When offline, no request is made and page stays as it was.
		if (NetworkState.hasInternet(this)) {
			loadingMore = true;
			// page is advanced before the request, so from page 1 the first pull-up asks for page
			// 2.
			page += 1;
			App.get().onLoadMoreData(Constants.WARNNING_AREA_LIST,
					GlobalVariable.getDomainName(this) + "/servlet/RealtimeWarningServlet", page, getAjaxParams());
		} else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if (type == Constants.WARNNING_AREA_LIST) {
			// NO_MORE before any data has arrived means an empty result, so the nothing-found view
			// replaces the list.
			if (result.equals(Constants.NO_MORE) && mAreaInfoList == null) {
				PrivateDialog.showNothingDialog(this, mEarlyWarningLayout, backButtonListener);
			} else if (result.equals(Constants.NO_MORE) && mAreaInfoList != null) {
				onLoad();
				Toast.makeText(App.get(), "没有了", Toast.LENGTH_SHORT).show();
			} else {
				// Any other reply is parsed as a JSON array of WarnAreaInfo.
				mAreaInfoList = JsonUtil.JsonStrToObjectList(result, WarnAreaInfo.class);
				if (mAreaInfoList.size() > 0) {
					mXLiseView.setVisibility(View.VISIBLE);
					// loadingMore true means a load-more response, appended to the existing adapter; this
					// relies on the adapter already being created by an earlier page.
					if (loadingMore) {
						adapter.addArray(mAreaInfoList);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new WarnAreaAdapter(this, mAreaInfoList);
						mXLiseView.setAdapter(adapter);
					}
					onLoad();
				}
			}
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// Shown for every error type, before the type check.
		mXLiseView.setVisibility(View.VISIBLE);
		if (type == Constants.WARNNING_AREA_LIST) {
			// A failed load-more gives its page back, so the next one asks for it again.
			if (loadingMore) {
				page -= 1;
			}
			onLoad();
		}
	}

	/**
	 * Every request sends type "2". Positions 2, 3 and 4 add warnStatus "0", "10" and "20", while
	 * position 1 sends only type. For example, position 3 gives type=2 and warnStatus=10.
	 */
	private AjaxParams getAjaxParams() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("type", "2");
		switch (position) {
		case 2:
			ajaxParams.put("warnStatus", "0");
			break;
		case 3:
			ajaxParams.put("warnStatus", "10");
			break;
		case 4:
			ajaxParams.put("warnStatus", "20");
			break;
		}
		return ajaxParams;
	}
}
