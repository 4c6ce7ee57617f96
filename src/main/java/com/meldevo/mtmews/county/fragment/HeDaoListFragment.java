/*
 * Shows the river station detail rows from WaterHeDaoDetailActivity's static list in a plain list
 * view. The order of calls is fixed: inflate the layout, look up the list view, then attach the
 * adapter.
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
import com.meldevo.mtmews.county.activity.WaterHeDaoDetailActivity;
import com.meldevo.mtmews.county.adapter.WaterHeDaoListAdapter;
import com.meldevo.mtmews.county.model.WaterHeDaoDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 河道详细面板列表
 */
@SuppressLint("ValidFragment")
public class HeDaoListFragment extends Fragment{
	
	/**
	 * List fragment for the river station's detail rows, newest first.
	 */
	private View view;
	private ListView mListView;
	private WaterHeDaoListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shuiku_detail_list, container, false);
		// init must run first, because setAdapter uses the list view that init finds.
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
		List<WaterHeDaoDetailInfo> list_heDao = WaterHeDaoDetailActivity.list_heDaoDetail;
		// A null list leaves the list view without an adapter, so it stays empty. An empty list
		// gets an adapter with no rows.
		if(list_heDao != null){
			// A reversed copy, so the shared list keeps its oldest-first order for the chart.
			List<WaterHeDaoDetailInfo> list_show = new ArrayList<WaterHeDaoDetailInfo>(list_heDao);
			Collections.reverse(list_show);
			adapter = new WaterHeDaoListAdapter(getActivity(), list_show);
			mListView.setAdapter(adapter);
		}
	}
}
