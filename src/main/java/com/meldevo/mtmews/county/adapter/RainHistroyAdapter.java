/*
 * Binds historical rainfall records to rows showing station name, code, administrative name and
 * formatted daily rainfall. The start and end dates fixed at construction are shared by every row
 * and sent with the station code to RainHistroyDetailActivity when a row's detail button is
 * pressed. addArray appends to the constructor's list without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.RainHistroyDetailActivity;
import com.meldevo.mtmews.county.model.RainHistroyInfo;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

/**
 * 历史起始时间降水ListView适配器
 */
public class RainHistroyAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<RainHistroyInfo> rainInfo_list = null;

	protected Context context;

	private ViewHolder mHolder;
	private RainHistroyInfo mInfo;
	/**
	 * Passed unchanged as "startTime" and "endTime" to the detail screen; the adapter never parses
	 * them.
	 */
	private String startDate;
	private String endDate;

	public RainHistroyAdapter(Context context, List<RainHistroyInfo> rainInfo_list, String startDate, String endDate) {
		inflater = LayoutInflater.from(context);
		this.rainInfo_list = rainInfo_list;
		this.context = context;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Appends to the caller's list in place; the view refreshes only after notifyDataSetChanged.
	 */
	public void addArray(List<RainHistroyInfo> list) {
		rainInfo_list.addAll(list);
	}

	public int getCount() {
		return rainInfo_list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.rain_histroy_list_item, null);
		}
		// A new holder is built on every call, even for recycled rows.
		mHolder = new ViewHolder();

		mHolder.textView_stationName = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_stationName);
		mHolder.textView_stationCoding = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_stationCoding);
		mHolder.textView_time = (TextView) convertView.findViewById(R.id.TextView_rainHistroy_item_laiBaoShiJian);
		//本日降水
		mHolder.textView_rain_of_day = (TextView) convertView.findViewById(R.id.TextView_rainHistroy_item_DRP);
		mHolder.button_detail = (Button) convertView.findViewById(R.id.Button_rainHistroy_item_details);

		convertView.setTag(mHolder);

		mInfo = rainInfo_list.get(position);

		mHolder.textView_stationName.setText(mInfo.getSTNM());
		mHolder.textView_stationCoding.setText(mInfo.getSTCD());
		// This view is filled with getADDVNM.
		mHolder.textView_time.setText(mInfo.getADDVNM());
		//本日降水
		mHolder.textView_rain_of_day.setText("");
		if (null != mInfo.getDRP()) {
			if (!mInfo.getDRP().equals("")) {
				// A DRP of "12.5" is parsed to 12.5 and formatted by StringUtils.substringFloat
				// before " mm" is added; non-numeric text throws NumberFormatException.
				mHolder.textView_rain_of_day.setText(StringUtils.substringFloat(Double.parseDouble(mInfo.getDRP())) + " mm");
			}
		}

		// The listener captures this row's record, since mInfo is overwritten by the next bind.
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));

		return convertView;
	}

	class ClickEnvent implements View.OnClickListener {
		private RainHistroyInfo rainHistroyInfo;

		ClickEnvent(RainHistroyInfo rainHistroyInfo) {
			this.rainHistroyInfo = rainHistroyInfo;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.Button_rainHistroy_item_details) {
				Intent intent = new Intent(context, RainHistroyDetailActivity.class);
				intent.putExtra("stcd", rainHistroyInfo.getSTCD());
				intent.putExtra("startTime", startDate);
				intent.putExtra("endTime", endDate);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 控件容器
	 */
	class ViewHolder {
		TextView textView_stationName;//站名
		TextView textView_stationCoding;//站码
		TextView textView_time;//来报时间
		TextView textView_rain_of_day;//本日降水
		Button button_detail;
	}

}
