/*
 * Shows a paged list of station warnings from the RealtimeWarningServlet endpoint, requested with
 * type 1 and empty startTime, endTime and adcd. The first request is made when the fragment
 * becomes visible and nothing has loaded yet; replies reach onDataUpdate or onDataError for the
 * WARNNING_STATION_LIST type. Pull-to-refresh clears the rows and starts again at page 1. Pull-up
 * raises page, sets isLoadMore and appends the reply to the adapter. If a load-more fails,
 * onDataError lowers page again. page, isLoadMore and adapter link the request methods to the
 * reply handlers.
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
import com.meldevo.mtmews.county.adapter.WarnStationAdapter;
import com.meldevo.mtmews.county.model.WarnStationInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 站点预警
 */
@SuppressLint("ValidFragment")
public class StationWarningFragment extends BaseFragment implements CustomListView.IXListViewListener{
	private View view;
	private CustomListView mListView;
	private LinearLayout linearLayout_waitting;
	private WarnStationAdapter adapter;
	private List<WarnStationInfo> list_stationInfo;
	private int page = 1;
	private boolean isLoadMore = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.warning_station_list, container, false);
		init();
		PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waitting);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// list_stationInfo stays null until a non-"1001" reply is parsed. This first request is
		// sent without the network check that onLoadMore makes.
		if (isVisibleToUser && list_stationInfo == null) {
			String url = GlobalVariable.getDomainName(getActivity()) + "/servlet/RealtimeWarningServlet";
			App.get().onRefreshData(Constants.WARNNING_STATION_LIST, url, getAjaxParams());
		}
	}
	
	private void init(){
		mListView = (CustomListView) view.findViewById(R.id.listview_warning_station);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		linearLayout_waitting = (LinearLayout) view.findViewById(R.id.LinearLayout_warning_station_Waitting);
	}
	
	/**
	 * The same parameters are used for every request; the page number travels separately through
	 * onLoadMore.
	 */
	private AjaxParams getAjaxParams(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("type", "1");
		ajaxParams.put("startTime", "");
		ajaxParams.put("endTime", "");
		ajaxParams.put("adcd", "");
		return ajaxParams;
	}
	
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if (type == Constants.WARNNING_STATION_LIST) {
			// A "1001" reply before any data shows the nothing-found panel. After data has loaded,
			// it only tells the user there is no more and stops the indicators.
			if(result.equals("1001") && list_stationInfo == null){
				PrivateDialog.showNothingDialog(getActivity(), linearLayout_waitting,backButtonListener);
			}else if(result.equals("1001") && list_stationInfo != null){
				Toast("没有了");
				onLoad();
			}else{
				// Each reply replaces list_stationInfo with just that page.
				list_stationInfo = JsonUtil.JsonStrToObjectList(result, WarnStationInfo.class);
				// isLoadMore stays true after a load-more until onRefresh resets it.
				if (isLoadMore) {
					onLoad();
					adapter.addArray(list_stationInfo);
					adapter.notifyDataSetChanged();
				}else {
					mListView.setVisibility(View.VISIBLE);
					adapter = new WarnStationAdapter(getActivity(), list_stationInfo);
					mListView.setAdapter(adapter);
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
					// Records when the reply was handled as the list's refresh time.
					mListView.setRefreshTime(formatter.format(curDate));
				}
			}
		}
	}
	
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		if (type == Constants.WARNNING_STATION_LIST) {
			// A failed first load leaves the list hidden; a failed refresh or load-more keeps the
			// rows shown, and a failed load-more asks for the same page again next time.
			if (adapter == null) {
				mListView.setVisibility(View.GONE);
			} else if (isLoadMore) {
				page--;
			}
			// Stops both indicators on every failure of this type, whatever branch was taken
			// above.
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Before the first response there are no rows to clear yet.
		if (adapter != null) {
			list_stationInfo.clear();
			adapter.notifyDataSetChanged();
		}
		// page returns to 1 and isLoadMore is cleared before the request, so the reply rebuilds
		// the adapter.
		page = 1;
		isLoadMore = false;
		String url = GlobalVariable.getDomainName(getActivity()) + "/servlet/RealtimeWarningServlet";
		App.get().onRefreshData(Constants.WARNNING_STATION_LIST, url, getAjaxParams());
		// The refresh indicator stops as soon as the request is sent.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (NetworkState.hasInternet(getActivity())) {
			// page is raised before the request, so the first load-more asks for page 2.
			// onDataError lowers it again if that request fails.
			page++;
			isLoadMore = true;
			App.get().onLoadMoreData(Constants.WARNNING_STATION_LIST, 
					GlobalVariable.getDomainName(getActivity()) + "/servlet/RealtimeWarningServlet", page, getAjaxParams());
		}else {
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
