/*
 * Shows broadcast phone contacts grouped by department in an expanded tree. When the fragment
 * becomes visible with nothing loaded and a network is present, it asks App for contacts with
 * searchType 1. The TELEPHONE_BROADCAST_PHONE reply is parsed and grouped by department name into
 * groupList and map. Both are handed to the adapter, and then every group is expanded.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.BroadCastPhoneAdapter;
import com.meldevo.mtmews.county.model.BroadCastPhoneInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WarningMachineFragment extends BaseFragment{
	private View view;
	private LinearLayout linearLayout_waiting;
	private ExpandableListView mListView;
	private List<BroadCastPhoneInfo> broadList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.warning_pepole, container, false);
		init();
		PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waiting);
		return view;
	}

	private void init() {
		linearLayout_waiting = (LinearLayout) view.findViewById(R.id.LinearLayout_contactes_Waitting);
		mListView = (ExpandableListView) view.findViewById(R.id.listview_contacts);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// broadList stays null until a reply arrives. Without a network only a message is shown,
		// and the request is tried again the next time the fragment becomes visible.
		if (isVisibleToUser && broadList == null) {
			if (NetworkState.hasInternet(getActivity())) {
				App.get().getContactsData(setContacts(), Constants.TELEPHONE_BROADCAST_PHONE);
			}else {
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * groupList keeps department names in the order they are first seen, and map holds each
	 * department's entries in reply order.
	 */
	List<String> groupList = null;
	HashMap<String, List<BroadCastPhoneInfo> > map;  //为展开后的Group 添加数据
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if (type == Constants.TELEPHONE_BROADCAST_PHONE) {
			broadList = JsonUtil.JsonStrToObjectList(result, BroadCastPhoneInfo.class);
			map = new HashMap<String, List<BroadCastPhoneInfo> >();
			groupList = new ArrayList<String>();
			for( int i=0; i<broadList.size(); i++){
				BroadCastPhoneInfo info = broadList.get(i);
				String groupName =  info.getDepartmentName();

				// Entries from departments A, B, A give groupList [A, B], with two entries under A
				// and one under B. A null department name forms its own group.
				if( groupList.contains(groupName)){
					List<BroadCastPhoneInfo> childList = map.get(groupName);
					childList.add(info);
				}
				else{
					List<BroadCastPhoneInfo> childList = new ArrayList<BroadCastPhoneInfo>();
					childList.add(info);
					map.put(groupName, childList);
					groupList.add(groupName);
				}
			}
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(new BroadCastPhoneAdapter(groupList,map,getActivity()));
			// Groups can only be expanded after the adapter is set, since expandGroup uses the
			// adapter's group count.
			for (int i = 0; i < groupList.size(); i++) {
				mListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onDataError(int type) {
		// Failures go only to BaseFragment, so the list and waiting panel are left as they are.
		super.onDataError(type);
	}
	
	private Map<String, String> setContacts(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchType", "1");
		map.put("username", "");
		map.put("deptname", "");
		return map;
	}
}
