/*
 * Lists history readings as rows of a shortened timestamp and a value with an mm suffix, one row
 * per record in the list passed to the constructor, which the adapter holds without copying.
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
import com.meldevo.mtmews.county.model.RainHistroyDetailInfo;

import java.util.List;

public class DetailListHistroyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<RainHistroyDetailInfo.data> sameTime_list;
	protected Context context;
	private ViewHolder mHolder;
	private RainHistroyDetailInfo.data mInfo;

	public DetailListHistroyAdapter(Context context,
			List<RainHistroyDetailInfo.data> list) {
		inflater = LayoutInflater.from(context);
		this.sameTime_list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sameTime_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {		
			convertView = inflater.inflate(R.layout.detail_list_item, null);
		}
		
		// A fresh holder is made on each call and stored as the tag, but this adapter never reads
		// it back.
		mHolder =new ViewHolder();
		mHolder.textView_date = ((TextView) convertView.findViewById(R.id.TextView_sameTime_list_item_date));
		mHolder.textView_value = ((TextView) convertView.findViewById(R.id.TextView_sameTime_list_item_value));
		convertView.setTag(mHolder);
		
		mInfo = sameTime_list.get(position);
		
		// No exception is caught here, so TM must be non-null and at least 16 characters long or
		// getView throws. For "yyyy-MM-dd HH:mm:ss" the slice from 5 to 16 gives "MM-dd HH:mm".
		mHolder.textView_date.setText(mInfo.getTM().substring(5,16));
 		mHolder.textView_value.setText(mInfo.getDRP() + "mm");
		
		return convertView;
	}

	class ViewHolder {
		TextView textView_date;
		TextView textView_value;
	}

}
