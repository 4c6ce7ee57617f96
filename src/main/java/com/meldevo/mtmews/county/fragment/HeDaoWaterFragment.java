/*
 * Loads the river station list from RealRiverServlet through the App's shared JSON loader and
 * shows it with pull-to-refresh and page-by-page loading. Requests start from onCreateView or
 * setUserVisibleHint. Their responses arrive later through onDataUpdate and onDataError, which act
 * only on Constants.WATER_LIST_HEDAO. The page and flag fields tell a response whether to build a
 * new adapter or append to the existing one. A non-null list_heDao marks that the first load has
 * arrived.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WaterHeDaoAdapter;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*@Description 河道列表
*/
@SuppressLint("ValidFragment")
public class HeDaoWaterFragment extends BaseFragment implements CustomListView.IXListViewListener{
	/**
	 * River station list with pull-to-refresh and paging; every request and response uses the
	 * type code -118.
	 */
	private View view;
	private CustomListView mListView;
	private WaterHeDaoAdapter adapter;
	private LinearLayout linearLayout_waiting;
	/**
	 * Page 1 is the first load. onLoadMore raises it before each request, and onRefresh resets it.
	 */
	private int page = 1;
	/**
	 * Stays true after a load-more request, so that request's response is appended to the adapter
	 * instead of replacing it.
	 */
	private boolean flag = false;
	private List<WaterHeDaoInfo> list_heDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.water_hedao, container, false);
		init();
		// The waiting indicator stands in for the list until a response arrives.
		PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waiting);
		// This is page 0: the pager marks it visible before it is attached, so the first load
		// starts here, once the fragment has its activity.
		if (getUserVisibleHint() && list_heDao == null) {
			loadFirst();
		}
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only the first time the page becomes visible after its view exists; a non-null
		// list means data has already arrived.
		if (isVisibleToUser && list_heDao == null && view != null) {
			loadFirst();
		}
	}
	
	private void loadFirst() {
		// Without a network connection, a toast is shown and the hosting activity is closed
		// instead of waiting.
		if (NetworkState.hasInternet(getActivity())) {
			App.get().onRefreshJsonData(Constants.WATER_LIST_HEDAO, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", setMapParams());
		}else {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}
	
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		if (type == Constants.WATER_LIST_HEDAO) {
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if(type == Constants.WATER_LIST_HEDAO){
			// "1001" with data already loaded means there are no more pages.
			if(result.equals("1001") && list_heDao != null){
				onLoad();
				Toast("没有了");
			}else{
				// Each response replaces this field. After a load-more, it holds only the latest
				// page, while the adapter holds every row shown.
				list_heDao = JsonUtil.JsonStrToObjectList(result, WaterHeDaoInfo.class);
				if (list_heDao.size() > 0) {
					if (flag) {
						onLoad();
						adapter.addArray(list_heDao);
						adapter.notifyDataSetChanged();
					}else {
						mListView.setVisibility(View.VISIBLE);
						Date curDate = new Date(System.currentTimeMillis());//获取当前时间
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
						// The refresh header shows when the list was last rebuilt.
						mListView.setRefreshTime(formatter.format(curDate));
						adapter = new WaterHeDaoAdapter(getActivity(), list_heDao,"1");
						mListView.setAdapter(adapter);
					}
				}else {
					// An empty result shows the nothing-found panel with the back listener.
					PrivateDialog.showNothingDialog(getActivity(), linearLayout_waiting,backButtonListener);
				}
			}
		}
	}
	
	private Map<String, String> setMapParams(){
		Map<String, String> map = new HashMap<String, String>();
		// The same single parameter, type 1, goes with the first page, refreshes and later pages
		// alike.
		map.put("type", "1");
		return map;
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		linearLayout_waiting = (LinearLayout) view.findViewById(R.id.LinearLayout_water_heDao_Waitting);
		mListView = (CustomListView) view.findViewById(R.id.listview_water_hedao);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		list_heDao.clear();
		// Page and flag are reset so the response takes the first-load branch and builds a new
		// adapter.
		page = 1;
		flag = false;
		App.get().onRefreshJsonData(Constants.WATER_LIST_HEDAO, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", setMapParams());
		// The refresh header is stopped at once, not when the response arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (NetworkState.hasInternet(getActivity())) {
			// Page is raised only when a request is actually sent. Without a network it stays the
			// same, so the next attempt asks for the same page.
			page++;
			flag = true;
			App.get().onLoadJsonMoreData(Constants.WATER_LIST_HEDAO, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", page, setMapParams());
		}else {
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

}
