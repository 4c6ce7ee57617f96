/*
 * Binds records from WaterShuiKuInfo to list rows, and each row's details button starts
 * WaterShuiKuDetailActivity. The adapter keeps the caller's list object, so addArray appends into
 * that same list and getView reads it by position. Each getView call fills the row's text fields
 * from one record, showing "无" where RZ, W or RWPTNNM is null, and attaches a ClickEnvent that
 * holds that record. The query type and time range given at construction are shared by all rows
 * and go out with every detail request.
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
import com.meldevo.mtmews.county.activity.WaterShuiKuDetailActivity;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;

import java.util.List;

public class ShuiKuHistroyAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Held as given, not copied, and must be non-null, because getCount and getView call into it
	 * directly.
	 */
	private List<WaterShuiKuInfo> waterShuiKuInfo_list;
	/**
	 * mInfo and mHolder are scratch fields that every getView call overwrites; only the row being
	 * bound uses them.
	 */
	private WaterShuiKuInfo mInfo;
	private ViewHolder mHolder;
	protected Context context;

	/**
	 * The query type and time range are passed unchanged to the detail activity for every row.
	 */
	private String querType;
	private String startTime;
	private String endTime;

	public ShuiKuHistroyAdapter(Context context,
			List<WaterShuiKuInfo> waterShuiKuInfo_list, String querType,
			String startTime, String endTime) {
		inflater = LayoutInflater.from(context);
		this.waterShuiKuInfo_list = waterShuiKuInfo_list;
		this.context = context;
		this.querType = querType;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * 追加数据到列表
	 * 
	 * @param waterShuiKuInfo_list
	 */
	public void addArray(List<WaterShuiKuInfo> waterShuiKuInfo_list) {
		// Appends into the list supplied at construction, so the caller's list grows too; the list
		// view redraws only after notifyDataSetChanged is called.
		this.waterShuiKuInfo_list.addAll(waterShuiKuInfo_list);
	}

	@Override
	public int getCount() {
		return waterShuiKuInfo_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record; callers read the record from
		// the list themselves.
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
			convertView = inflater.inflate(R.layout.water_shuiku_histroy_list_item,
					null);
		}
		// 视图和变量绑定
		mHolder = new ViewHolder();
		// Views are looked up again and the tag is replaced on every call, so a row is bound the
		// same way whether it was just inflated or recycled.
		mHolder.textView_stationName = (TextView) convertView
				.findViewById(R.id.TextView_water_hedao_item_stationName);
		mHolder.textView_TM = (TextView) convertView
				.findViewById(R.id.TextView_water_shuiKuHistroy_item_TM);
		mHolder.textView_shiShiShuiWei = (TextView) convertView
				.findViewById(R.id.TextView_water_hedao_item_shishishuiwei);
		mHolder.textView_xuShuiLiang = (TextView) convertView
				.findViewById(R.id.TextView_water_hedao_item_shishiliuliang);
		mHolder.textView_shuiShi = (TextView) convertView
				.findViewById(R.id.TextView_water_hedao_item_shuishi);
		mHolder.button_detail = (Button) convertView
				.findViewById(R.id.Button_water_hedao_item_details);
		convertView.setTag(mHolder);
		// 获取数据
		mInfo = waterShuiKuInfo_list.get(position);
		// 绑定控件
		mHolder.textView_stationName.setText(mInfo.getSTNM());
		// Keeps the first 16 characters of TM, e.g. "2020-01-01 08:00:00" becomes "2020-01-01
		// 08:00"; a shorter non-null string throws. A null TM shows no time.
		if (mInfo.getTM() != null) {
			mHolder.textView_TM.setText(mInfo.getTM().substring(0, 16));
		} else {
			mHolder.textView_TM.setText("");
		}
		if (mInfo.getRZ() != null) {
			// Only the water level gets a unit, e.g. RZ "123.45" shows "123.45m"; W and RWPTNNM
			// below are shown as given.
			mHolder.textView_shiShiShuiWei.setText(mInfo.getRZ() + "m");
		} else {
			mHolder.textView_shiShiShuiWei.setText("无");
		}
		if (mInfo.getW() != null) {
			mHolder.textView_xuShuiLiang.setText(mInfo.getW());
		} else {
			mHolder.textView_xuShuiLiang.setText("无");
		}
		if (mInfo.getRWPTNNM() != null) {
			mHolder.textView_shuiShi.setText(mInfo.getRWPTNNM());
		} else {
			mHolder.textView_shuiShi.setText("无");
		}

		// 监听器跳转页面
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));

		return convertView;
	}

	class ViewHolder {

		TextView textView_stationName;

		TextView textView_TM;

		TextView textView_shiShiShuiWei;

		TextView textView_xuShuiLiang;
		
		TextView textView_shuiShi;

		Button button_detail;
	}

	/**
	 * 
	 * <p>
	 * 监听事件 ，跳转到水库详情页面
	 * <p>
	 */
	class ClickEnvent implements View.OnClickListener {
		/**
		 * The record is captured when the row is bound, so a click opens this row's record even
		 * after mInfo has moved on to later rows.
		 */
		private WaterShuiKuInfo waterShuiKuInfo;

		ClickEnvent(WaterShuiKuInfo waterShuiKuInfo) {
			this.waterShuiKuInfo = waterShuiKuInfo;
		}

		@Override
		public void onClick(View v) {
			// The listener is set only on the details button, so this case is the one that runs;
			// any other id does nothing.
			switch (v.getId()) {
			case R.id.Button_water_hedao_item_details:
				Intent intent = new Intent(context,
						WaterShuiKuDetailActivity.class);
				// Extras are keyed by fixed strings, so renaming a key here breaks any reader that
				// uses the old name.
				intent.putExtra("stcd", waterShuiKuInfo.getSTCD());
				intent.putExtra("stnm", waterShuiKuInfo.getSTNM());
				intent.putExtra("rvnm", waterShuiKuInfo.getRVNM());
				intent.putExtra("adnm", waterShuiKuInfo.getADNM());
				intent.putExtra("status", waterShuiKuInfo.getSTATUS());
				intent.putExtra("shuiShi", waterShuiKuInfo.getRWPTNNM());
				intent.putExtra("querType", querType);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				context.startActivity(intent);
				break;
			}
		}
	}

}
