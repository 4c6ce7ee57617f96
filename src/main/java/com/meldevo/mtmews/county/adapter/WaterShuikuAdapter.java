/*
 * Adapts a list of reservoir station records for a list view, one row per record, built from the
 * water_shuiku_list_item layout. Most of its views are found through the river item's ids. getView
 * binds name, time, RZ level, W storage, status text and warning value, putting fallback text in
 * place of missing values, and shows an alarm icon only for querType "1". Each detail button gets
 * a listener that holds its row's record and opens WaterShuiKuDetailActivity with station extras.
 * addArray appends more records to the same list getView reads.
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
import com.meldevo.mtmews.county.activity.WaterShuiKuDetailActivity;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;

import java.util.List;

public class WaterShuikuAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private WaterShuiKuInfo mInfo;
	private ViewHolder mHolder;
	private List<WaterShuiKuInfo> waterShuiKuInfo_list;
	private String querType;
	protected Context context;
	
	/**
	 * The list is kept by reference and shared with the caller, and addArray mutates it.
	 */
	public WaterShuikuAdapter(Context context,List<WaterShuiKuInfo> waterShuiKuInfo_list,String querType){
		this.inflater = LayoutInflater.from(context);
		this.waterShuiKuInfo_list = waterShuiKuInfo_list;
		this.context = context;	
		this.querType = querType;
	}
	
	//加载更多时使用
	public void addArray(List<WaterShuiKuInfo> waterShuiKuInfo_list){
		// Appends without notifying the adapter, so the list view shows the new rows only after
		// notifyDataSetChanged.
		this.waterShuiKuInfo_list.addAll(waterShuiKuInfo_list);
	}
	
	@Override
	public int getCount() {
		return waterShuiKuInfo_list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the record.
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
			convertView = inflater.inflate(R.layout.water_shuiku_list_item, null);	
		}
		// The holder is rebuilt and all views looked up again on every call, new or recycled.
		mHolder = new ViewHolder();
		// The layout must define these river item ids; only the time and warning views use
		// reservoir-specific ids.
		mHolder.textView_stationName = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_stationName);
		mHolder.textView_TM = (TextView) convertView.findViewById(R.id.TextView_water_shuiku_item_TM);
		mHolder.imageView_baoJing = (ImageView) convertView.findViewById(R.id.ImageView_water_hedao_item_baoJing);
		mHolder.textView_shiShiShuiWei = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishishuiwei);
		mHolder.textView_xuShuiLiang = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishiliuliang);
		mHolder.textView_shuiShi = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shuishi);
		mHolder.button_detail = (Button) convertView.findViewById(R.id.Button_water_hedao_item_details);
		mHolder.textView_yuZhi = (TextView) convertView.findViewById(R.id.TextView_water_shuiKu_item_chaojingzhi);
		convertView.setTag(mHolder);

		mInfo = waterShuiKuInfo_list.get(position);
		mHolder.textView_stationName.setText(mInfo.getSTNM());
		if(mInfo.getTM() != null){
			// An empty time is written as is, which clears text left on a recycled row.
			if(mInfo.getTM().equals("")){
				mHolder.textView_TM.setText(mInfo.getTM());
			}else{
				try {
					// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
					// "yyyy-MM-dd HH:mm"; a shorter string throws, the catch swallows it, and the
					// earlier text stays.
					mHolder.textView_TM.setText(mInfo.getTM().substring(0, 16));
				} catch (Exception e) {
				}
			}
		}else{
			mHolder.textView_TM.setText("");
		}
			
		// Only querType "1" marks alarms; any STATUS other than "0" counts as alarm, including
		// unknown values. Other rows show no icon.
		mHolder.imageView_baoJing.setBackgroundResource(0);
		// The background was reset to none just above, so a recycled row that showed the icon
		// loses it; the literal-first equals keeps a null querType from throwing.
		if("1".equals(querType)&&mInfo.getSTATUS() != null){
			// Status "0" leaves the background cleared.
			if(mInfo.getSTATUS().equals("0")){//正常
				
			}else{
				mHolder.imageView_baoJing.setBackgroundResource(R.drawable.warning);
			}
		}
		// A missing level shows a bare "0"; otherwise metres are appended, e.g. "85.2" shows
		// "85.2m".
		if(mInfo.getRZ() != null && !mInfo.getRZ().equals("")){
			mHolder.textView_shiShiShuiWei.setText(mInfo.getRZ()+"m");
		}else{
			mHolder.textView_shiShiShuiWei.setText("0");
		}
		// A missing W shows "0"; otherwise the 百万m³ unit is appended.
		if(mInfo.getW()!= null&&!mInfo.getW().equals("")){
			mHolder.textView_xuShuiLiang.setText(mInfo.getW()+"百万m³");
		}else{
			mHolder.textView_xuShuiLiang.setText("0");
		}
		
		//防汛水雨
		if(mInfo.getRWPTNNM()!= null&&!mInfo.getRWPTNNM().equals("")){
			mHolder.textView_shuiShi.setText(mInfo.getRWPTNNM());
		}else{
			mHolder.textView_shuiShi.setText("未知");
		}
		//预设值
		if(mInfo.getWARN_VALUE()!=null&&!mInfo.getWARN_VALUE().equals("")){
			// A missing warning value shows "0" without a unit.
			mHolder.textView_yuZhi.setText(mInfo.getWARN_VALUE()+"m");
		}else{
			mHolder.textView_yuZhi.setText("0");
		}
		// Each bind installs a new listener holding this row's record, so a click opens the right
		// station.
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));
		return convertView;
	}

	class ViewHolder{
		TextView textView_stationName;
		TextView textView_TM;
		ImageView imageView_baoJing;
		TextView textView_shiShiShuiWei;
		TextView textView_xuShuiLiang;
		TextView textView_shuiShi;
		TextView textView_yuZhi;
		Button button_detail;
	}
	
	class ClickEnvent implements View.OnClickListener{
		private WaterShuiKuInfo waterShuiKuInfo;

		ClickEnvent(WaterShuiKuInfo waterShuiKuInfo){
			this.waterShuiKuInfo = waterShuiKuInfo;
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.Button_water_hedao_item_details){
				Intent intent = new Intent(context,WaterShuiKuDetailActivity.class);
				// CLEAR_TOP closes any activities above an existing detail activity in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// These keys differ from the river adapter's: status goes under "status", ADNM
				// under "adnm", and RWPTNNM under "shuiShi".
				intent.putExtra("stcd", waterShuiKuInfo.getSTCD());
				intent.putExtra("stnm", waterShuiKuInfo.getSTNM());
				intent.putExtra("adnm", waterShuiKuInfo.getADNM());
				intent.putExtra("rvnm", waterShuiKuInfo.getRVNM());
				intent.putExtra("status", waterShuiKuInfo.getSTATUS());
				intent.putExtra("shuiShi", waterShuiKuInfo.getRWPTNNM());
				intent.putExtra("querType", querType);
				context.startActivity(intent);
			}
		}
	}
}
