/*
 * Shows timed readings as rows of a shortened timestamp and a value with an mm suffix, one row per
 * record in the list given to the constructor, which is held and not copied.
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
import com.meldevo.mtmews.county.model.RainDetailInfo;

import java.util.List;

public class DetailListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<RainDetailInfo.data> sameTime_list;
	protected Context context;
	private ViewHolder mHolder;
	private RainDetailInfo.data mInfo;

	public DetailListAdapter(Context context,List<RainDetailInfo.data> sameTime_list){
		inflater = LayoutInflater.from(context);
		this.sameTime_list = sameTime_list;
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
	public View getView(int position,View convertView, ViewGroup parent) {

		if (convertView == null) {		
			convertView = inflater.inflate(R.layout.detail_list_item, null);
		}
		
		// The holder is rebuilt and its views are looked up again on every bind, whether or not
		// the row is reused.
		mHolder =new ViewHolder();
		mHolder.textView_date = ((TextView) convertView.findViewById(R.id.TextView_sameTime_list_item_date));
		mHolder.textView_value = ((TextView) convertView.findViewById(R.id.TextView_sameTime_list_item_value));
		convertView.setTag(mHolder);
		
		mInfo = sameTime_list.get(position);
		
		try {
			// For a "yyyy-MM-dd HH:mm:ss" time, substring(5,16) keeps "MM-dd HH:mm". A null TM or
			// one shorter than 16 characters throws. The catch then skips the value line as well,
			// so both texts stay as they were.
			mHolder.textView_date.setText(mInfo.getTM().substring(5,16));
			mHolder.textView_value.setText(mInfo.getDRP() + "mm");
		} catch (Exception e) {

		}
		return convertView;
	}


	class ViewHolder {
		TextView textView_date;
		TextView textView_value;
	}

}
