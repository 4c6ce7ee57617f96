/*
 * Shows a paged list of reservoirs from the RealRiverServlet endpoint, always requested with type
 * 2. The first request is made when the fragment becomes visible and no list has been parsed yet.
 * App sends replies to onDataUpdate or onDataError, which act only on the WATER_LIST_SHUIKU type.
 * Pull-to-refresh starts again at page 1, and pull-up asks for the next page and appends it. page
 * and isLoadMore are shared between the request methods and the reply handler, which uses
 * isLoadMore to choose between appending and rebuilding.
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
import com.meldevo.mtmews.county.adapter.WaterShuikuAdapter;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;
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
*@Description 水库列表
*/
@SuppressLint("ValidFragment")
public class ShuiKuWaterFragment extends BaseFragment implements CustomListView.IXListViewListener{
	private View view;
	private CustomListView mListView;
	private WaterShuikuAdapter adapter;
	private LinearLayout linearLayout_waiting;
	private int page = 1;
	private boolean isLoadMore = false;
	private List<WaterShuiKuInfo> list_shuiKu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.water_shuiku, container, false);
		init();
		PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waiting);
		return view;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// list_shuiKu stays null until a reply is parsed, so switching back to this tab after a
		// load does not fetch again.
		if (isVisibleToUser && list_shuiKu == null) {
			if (NetworkState.hasInternet(getActivity())) {
				App.get().onRefreshJsonData(Constants.WATER_LIST_SHUIKU, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", setMapParams());
			}else {
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
				// With no network on the first showing, the hosting activity is closed.
				getActivity().finish();
			}
		}
	}
	
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		if (type == Constants.WATER_LIST_SHUIKU) {
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if(type == Constants.WATER_LIST_SHUIKU){
			// A "1001" reply before any list exists does not take this branch; it is parsed like
			// any other reply.
			if(result.equals("1001") && list_shuiKu != null){
				onLoad();
				Toast("没有了");
			}else{
				// list_shuiKu is replaced by each reply, so it holds only the latest page, while
				// the adapter collects all appended pages.
				list_shuiKu = JsonUtil.JsonStrToObjectList(result, WaterShuiKuInfo.class);
				if (list_shuiKu.size() > 0) {
					// isLoadMore set by onLoadMore appends the new page; otherwise the adapter is
					// rebuilt from scratch.
					if (isLoadMore) {
						onLoad();
						adapter.addArray(list_shuiKu);
						adapter.notifyDataSetChanged();
					}else {
						mListView.setVisibility(View.VISIBLE);
						// The refresh time shown is when the reply was handled, not when it was
						// requested.
						Date curDate = new Date(System.currentTimeMillis());//获取当前时间
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
						mListView.setRefreshTime(formatter.format(curDate));
						adapter = new WaterShuikuAdapter(getActivity(), list_shuiKu,"1");
						mListView.setAdapter(adapter);
					}
				}else {
					// An empty page shows the nothing-found panel in place of the list, whether it
					// came from a refresh or a load-more.
					PrivateDialog.showNothingDialog(getActivity(), linearLayout_waiting,backButtonListener);
				}
			}
		}
	}
	
	private Map<String, String> setMapParams(){
		Map<String, String> map = new HashMap<String, String>();
		// The page number is not put in this map; onLoadMore passes it to App separately.
		map.put("type", "2");
		return map;
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		linearLayout_waiting = (LinearLayout) view.findViewById(R.id.LinearLayout_water_shuiKu_Waitting);
		mListView = (CustomListView) view.findViewById(R.id.listview_water_shuiku);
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
		// Clears the last parsed page before the new request, and isLoadMore is reset so the reply
		// rebuilds the adapter.
		list_shuiKu.clear();
		page = 1;
		isLoadMore = false;
		App.get().onRefreshJsonData(Constants.WATER_LIST_SHUIKU, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", setMapParams());
		// Stops the indicators straight after the request is sent, not when the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (NetworkState.hasInternet(getActivity())) {
			// page is raised before the request, so the first load-more after the initial page
			// asks for page 2.
			page++;
			isLoadMore = true;
			App.get().onLoadJsonMoreData(Constants.WATER_LIST_SHUIKU, GlobalVariable.getDomainName(getActivity()) + "/servlet/RealRiverServlet", page, setMapParams());
		}else {
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

}
