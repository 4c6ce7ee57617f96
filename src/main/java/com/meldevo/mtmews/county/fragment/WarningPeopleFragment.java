/*
 * Shows the phone book grouped by its GROUP field in an expanded tree. The request is sent from
 * init while the view is created, with searchType 0, instead of waiting for the fragment to become
 * visible. The TELEPHONE_BOOK reply is grouped into groupList and map in first-seen order, given
 * to the adapter, and every group is expanded.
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
import com.meldevo.mtmews.county.adapter.ContactsAdapter;
import com.meldevo.mtmews.county.model.ContactesInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WarningPeopleFragment extends BaseFragment{
	private View view;
	private List<ContactesInfo> allContactList;
	private LinearLayout linearLayout_waiting;
	private ExpandableListView mListView;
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
		// allContactList is set only by a reply, so a fragment instance that already received one
		// does not request again when its view is rebuilt.
		if (allContactList == null) {
			if (NetworkState.hasInternet(getActivity())) {
				App.get().getContactsData(setContacts(), Constants.TELEPHONE_BOOK);
			}else {
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visibility changes do nothing extra here, because loading starts in init.
		super.setUserVisibleHint(isVisibleToUser);
	}

	List<String> groupList = null;
	HashMap<String, List<ContactesInfo> > map;  //为展开后的Group 添加数据
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		if (type == Constants.TELEPHONE_BOOK) {
			allContactList = JsonUtil.JsonStrToObjectList(result, ContactesInfo.class);
			map = new HashMap<String, List<ContactesInfo> >();
			groupList = new ArrayList<String>();
			for( int i=0; i<allContactList.size(); i++){
				ContactesInfo info = allContactList.get(i);
				// Entries with GROUP values X, Y, X give groupList [X, Y], with two children under
				// X and one under Y.
				String groupName = info.getGROUP();
				if( groupList.contains(groupName)){
					List<ContactesInfo> childList = map.get(groupName);
					childList.add(info);
				}
				else{
					List<ContactesInfo> childList = new ArrayList<ContactesInfo>();
					childList.add(info);
					map.put(groupName, childList);
					groupList.add(groupName);
				}
			}
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(new ContactsAdapter(groupList,map,getActivity()));
			// Every group is opened after the adapter is set, so all contacts are visible without
			// tapping.
			for (int i = 0; i < groupList.size(); i++) {
				mListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
	}
	
	private Map<String, String> setContacts(){
		Map<String, String> map = new HashMap<String, String>();
		// Only searchType differs from the broadcast contacts request, which uses "1".
		map.put("searchType", "0");
		map.put("username", "");
		map.put("deptname", "");
		return map;
	}
}
