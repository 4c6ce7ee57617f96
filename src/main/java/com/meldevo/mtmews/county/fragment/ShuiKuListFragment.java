/*
 * Lists the detail records held by WaterShuiKuDetailActivity in reverse order. onCreateView
 * inflates the layout, finds the ListView in init and then attaches the adapter, so init must run
 * before setAdapter.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.WaterShuiKuDetailActivity;
import com.meldevo.mtmews.county.adapter.WaterShuiKuListAdapter;
import com.meldevo.mtmews.county.model.WaterShuiKuDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 水库详细面板列表
 */
@SuppressLint("ValidFragment")
public class ShuiKuListFragment extends Fragment{
	
	private View view;
	private ListView mListView;
	private WaterShuiKuListAdapter adapter;
/**
 *列表所需数据
 */
	private List<WaterShuiKuDetailInfo> list_shuiKu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shuiku_detail_list, container, false);
		init();
		setAdapter();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mListView = (ListView) view.findViewById(R.id.list_hedao_detail);
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// If the shared list is null, the ListView is left without an adapter and shows nothing.
		if(WaterShuiKuDetailActivity.list_shuiKuDetainInfo!= null){
			// A reversed copy of the latest reply, so the shared list keeps its oldest-first order
			// for the chart and the screen.
			list_shuiKu = new ArrayList<WaterShuiKuDetailInfo>(WaterShuiKuDetailActivity.list_shuiKuDetainInfo);
			Collections.reverse(list_shuiKu);
			// The adapter is given the reversed copy, not the shared list.
			adapter = new WaterShuiKuListAdapter(getActivity(), list_shuiKu);
			mListView.setAdapter(adapter);
		}
	}
}
