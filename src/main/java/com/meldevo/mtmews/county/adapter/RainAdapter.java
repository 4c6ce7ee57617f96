/*
 * Binds rain station records to rows showing name, code, area, interval label, warning value,
 * daily rainfall and an alarm icon. Each row's detail button captures its RainInfo and starts
 * RainDetailActivity with its station code, status and interval. addArray appends to the list
 * given to the constructor without notifying, so the caller must call notifyDataSetChanged for new
 * rows to appear.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.RainDetailActivity;
import com.meldevo.mtmews.county.model.RainInfo;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

/**
 * 雨量信息行布局适配器
 */
public class RainAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The caller's list object; addArray mutates it in place.
	 */
	private List<RainInfo> rainInfo_list = null;

	protected Context context;

	private ViewHolder mHolder;
	private RainInfo mInfo;

	public RainAdapter(Context context, List<RainInfo> rainInfo_list) {
		inflater = LayoutInflater.from(context);
		this.rainInfo_list = rainInfo_list;
		this.context = context;
	}

	/**
	 * Appends only; the list view does not refresh until notifyDataSetChanged is called.
	 */
	public void addArray(List<RainInfo> list) {
		rainInfo_list.addAll(list);
	}

	public int getCount() {
		return rainInfo_list.size();
	}

	/**
	 * Returns the position, not the RainInfo.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.rain_list_item, null);
		}
		// A new holder is built on every call, even for recycled rows.
		mHolder = new ViewHolder();

		mHolder.textView_stationName = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_stationName);
		mHolder.imageView_aram = (ImageView) convertView.findViewById(R.id.ImageView_rain_item_baoJing);
		mHolder.textView_stationCoding = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_stationCoding);
		mHolder.textView_area = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_area);
		mHolder.textView_time = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_shiduan);
		//当日降水
		mHolder.textView_rain_of_day = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_rainOfDay);
		// 时段长度降水
		mHolder.textView_shiDuanChang = (TextView) convertView.findViewById(R.id.TextView_rainInfo_item_shiduanchang);
		mHolder.button_detail = (Button) convertView.findViewById(R.id.Button_rainInfo_item_details);

		convertView.setTag(mHolder);

		mInfo = rainInfo_list.get(position);

		mHolder.textView_stationName.setText(mInfo.getSTNM());
		mHolder.textView_stationCoding.setText(mInfo.getSTCD());
		mHolder.textView_area.setText(mInfo.getADNM());

		// INTV is compared as a string of minutes; any unlisted value such as "120" sets no text,
		// so a recycled row keeps its previous label, and a null INTV throws NullPointerException.
		if (mInfo.getINTV().equals("10")) {
			mHolder.textView_time.setText("10分钟");

		} else if (mInfo.getINTV().equals("30")) {
			mHolder.textView_time.setText("30分钟");
		} else if (mInfo.getINTV().equals("60")) {
			mHolder.textView_time.setText("1小时");
		} else if (mInfo.getINTV().equals("180")) {
			mHolder.textView_time.setText("3小时");
		} else if (mInfo.getINTV().equals("360")) {
			mHolder.textView_time.setText("6小时");
		} else if (mInfo.getINTV().equals("720")) {
			mHolder.textView_time.setText("12小时");
		} else if (mInfo.getINTV().equals("1440")) {
			mHolder.textView_time.setText("24小时");
		}

		//报警值
		if (mInfo.getWARN_VALUE() != null && !mInfo.getWARN_VALUE().equals("")) {
			mHolder.textView_shiDuanChang.setText(
					StringUtils.substringFloat(Double.parseDouble(mInfo.getWARN_VALUE())) + " mm");
		} else {
			mHolder.textView_shiDuanChang.setText("0 mm");
		}
		//当日降水
		if (null != mInfo.getDRP()) {
			// Daily rainfall is shown as received, without the number formatting applied to the
			// warning value.
			mHolder.textView_rain_of_day.setText(mInfo.getDRP() + " mm");
		} else {
			mHolder.textView_rain_of_day.setText("");
		}

		// A null status hides the alarm icon.
		if (null != mInfo.getSTATUS()) {
			// Only the status "1" shows the warning icon; every other value hides it.
			if (mInfo.getSTATUS().equals("1")) {
				mHolder.imageView_aram.setBackgroundResource(R.drawable.warning);
				mHolder.imageView_aram.setVisibility(View.VISIBLE);
			} else {
				mHolder.imageView_aram.setVisibility(View.GONE);
			}
		} else {
			mHolder.imageView_aram.setVisibility(View.GONE);
		}

		// The listener captures this row's RainInfo, since mInfo is overwritten by the next bind.
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));

		return convertView;
	}

	class ClickEnvent implements View.OnClickListener {
		private RainInfo rainInfo;

		ClickEnvent(RainInfo rainInfo) {
			this.rainInfo = rainInfo;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.Button_rainInfo_item_details) {
				Intent intent = new Intent(context, RainDetailActivity.class);
				intent.putExtra("stcd", rainInfo.getSTCD());
				intent.putExtra("status", rainInfo.getSTATUS());
				intent.putExtra("intv", rainInfo.getINTV());
				// CLEAR_TOP removes activities above an existing RainDetailActivity instead of
				// stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 控件容器
	 */
	class ViewHolder {
		TextView textView_stationName;//站名
		ImageView imageView_aram;
		TextView textView_area;//区域
		TextView textView_stationCoding;//站码
		TextView textView_time;//时段长
		TextView textView_rain_of_day;//本日降水
		TextView textView_shiDuanChang;//时段长降水
		Button button_detail;
	}

}
