/*
 * Binds RainHistroyInfo records to list rows, and each row's details button opens
 * RainHistroyDetailActivity for that row's station. The caller's list is kept and extended in
 * place by addArray. getView fills every row from the record at its position and attaches a
 * ClickEnvent bound to that record. The start and end dates given at construction are shared by
 * all rows and go out with every detail request.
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

import java.util.List;

public class TodayRainHistroyAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Kept as passed, so it must be non-null; addArray appends to this same object, and the list
	 * view refreshes only after notifyDataSetChanged.
	 */
	private List<RainHistroyInfo> rainInfo_list;
	private RainHistroyInfo mInfo;
	private ViewHolder mHolder;
	protected Context context;

	/**
	 * This date range is sent unchanged for every row, under the keys startTime and endTime.
	 */
	private String startDate;
	private String endDate;

	public TodayRainHistroyAdapter(Context context,
			List<RainHistroyInfo> rainInfo_list, String startDate,
			String endDate) {
		inflater = LayoutInflater.from(context);
		this.rainInfo_list = rainInfo_list;
		this.context = context;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * 追加数据到列表
	 * 
	 * @param rainInfo_list
	 */
	public void addArray(List<RainHistroyInfo> rainInfo_list) {
		this.rainInfo_list.addAll(rainInfo_list);
	}

	@Override
	public int getCount() {
		return rainInfo_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 项xml转换成view
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rain_histroy_list_item,
					null);
		}
		// 视图和变量绑定
		mHolder = new ViewHolder();
		// Lookups and setTag run on every call, for new and recycled rows alike.
		mHolder.textView_stationName = (TextView) convertView
				.findViewById(R.id.TextView_rainInfo_item_stationName);
		mHolder.textView_stationCoding = (TextView) convertView
				.findViewById(R.id.TextView_rainInfo_item_stationCoding);
		mHolder.textView_time = (TextView) convertView
				.findViewById(R.id.TextView_rainHistroy_item_laiBaoShiJian);
		mHolder.textView_rain_of_day = (TextView) convertView
				.findViewById(R.id.TextView_rainHistroy_item_DRP);
		mHolder.button_detail = (Button) convertView
				.findViewById(R.id.Button_rainHistroy_item_details);
		convertView.setTag(mHolder);
		// 获取数据
		mInfo = rainInfo_list.get(position);

		mHolder.textView_stationName.setText(mInfo.getSTNM());
		mHolder.textView_stationCoding.setText(mInfo.getSTCD());
		// The third text field shows ADDVNM as given, with no trimming.
		mHolder.textView_time.setText(mInfo.getADDVNM());
		// A null DRP shows no rainfall.
		if (mInfo.getDRP() != null) {
			// Rainfall gets a unit with a space, e.g. DRP 12.5 shows "12.5 mm".
			mHolder.textView_rain_of_day.setText(mInfo.getDRP() + " mm");
		} else {
			mHolder.textView_rain_of_day.setText("");
		}

		// 监听器跳转页面
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));

		return convertView;
	}

	class ViewHolder {

		TextView textView_stationName;

		TextView textView_stationCoding;

		TextView textView_time;

		TextView textView_rain_of_day;

		Button button_detail;
	}

	/**
	 * 
	 * <p>
	 * 监听事件 ，跳转到雨量历史详情页面
	 * <p>
	 */
	class ClickEnvent implements View.OnClickListener {
		/**
		 * The record is captured at bind time, so each row's button opens its own station even
		 * after mInfo is reused.
		 */
		private RainHistroyInfo rainHistroyInfo;

		ClickEnvent(RainHistroyInfo rainHistroyInfo) {
			this.rainHistroyInfo = rainHistroyInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Button_rainHistroy_item_details:
				Intent intent = new Intent(context,
						RainHistroyDetailActivity.class);
				intent.putExtra("stcd", rainHistroyInfo.getSTCD());
				intent.putExtra("startTime", startDate);
				intent.putExtra("endTime", endDate);
				// type is always the fixed string "0" when sent from this adapter.
				intent.putExtra("type", "0");
				// With FLAG_ACTIVITY_CLEAR_TOP, if a detail activity already runs in the task, the
				// activities above it are finished instead of a second copy stacking on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				break;
			}
		}
	}

}
