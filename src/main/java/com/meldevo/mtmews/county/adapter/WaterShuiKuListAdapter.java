/*
 * Adapts a list of reservoir history records for a list view, one row per record. Each row shows a
 * shortened time, the RZ level in metres and the W value with the 百万m³ unit. The W value goes into
 * the view that the shared layout names for flow. Nothing is cached beyond the list reference, and
 * the row count follows the list's size.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.WaterShuiKuDetailInfo;

import java.util.List;

/**
 * Lists a reservoir's history rows, reusing the river history layout and ids.
 */
public class WaterShuiKuListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private WaterShuiKuDetailInfo mInfo;
	private ViewHolder mHolder;
	private List<WaterShuiKuDetailInfo> list_shuiKuDetail;
	protected Context context;
	/**
	 * Stores the caller's list by reference, so later changes to it show up on the next redraw.
	 */
	public WaterShuiKuListAdapter(Context context,List<WaterShuiKuDetailInfo> list){
		this.inflater = LayoutInflater.from(context);
		this.list_shuiKuDetail = list;
		this.context = context;	
	}
	
	@Override
	public int getCount() {
		return list_shuiKuDetail.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.water_sametime_hedao_list_item, null);	
		}
		mHolder = new ViewHolder();
		mHolder.textView_date = (TextView) convertView.findViewById(R.id.TextView_sameTime_hedao_list_item_date);
		mHolder.textView_shuiWei = (TextView) convertView.findViewById(R.id.TextView_sameTime_hedao_list_item_shuiWei);
		mHolder.textView_liuLiang = (TextView) convertView.findViewById(R.id.TextView_sameTime_hedao_list_item_liuLiang);
		convertView.setTag(mHolder);
		mInfo = list_shuiKuDetail.get(position);	
		// Cuts "yyyy-MM-dd HH:mm:ss" down to "MM-dd HH:mm"; a null time or one shorter than 16
		// characters throws.
		mHolder.textView_date.setText(mInfo.getTM().substring(5,16));
		// A null RZ is not replaced; concatenation turns it into "nullm".
		mHolder.textView_shuiWei.setText(mInfo.getRZ()+"m");
		// W fills the view whose id names flow, so its unit differs from what the river adapter
		// puts there.
		mHolder.textView_liuLiang.setText(mInfo.getW()+"百万m³");		
		return convertView;
	}

	class ViewHolder{
		TextView textView_date;
		TextView textView_shuiWei;
		TextView textView_liuLiang;
	}
}
