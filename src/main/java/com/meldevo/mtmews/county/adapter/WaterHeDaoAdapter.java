/*
 * Adapts a list of river station records for a list view, one row per record, built from the
 * water_hedao_list_item layout. getView binds the station's name, time, level, flow, status text
 * and warning value, putting fallback text in place of missing values. It shows an alarm icon only
 * when querType is "1". Each row's detail button gets a listener that holds that row's record and
 * opens WaterHeDaoDetailActivity with the station's fields and querType as extras. addArray
 * appends more records to the same list that getView reads.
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
import com.meldevo.mtmews.county.activity.WaterHeDaoDetailActivity;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;

import java.util.List;

public class WaterHeDaoAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * Shared by every getView call and overwritten on each bind, so it only ever holds the last
	 * row bound; click handling uses the record captured in ClickEnvent instead.
	 */
	private WaterHeDaoInfo mInfo;
	private ViewHolder mHolder;
	private List<WaterHeDaoInfo> waterHeDaoInfo_list;
	/**
	 * Decides whether getView may show the alarm icon, and is forwarded unchanged to the detail
	 * screen.
	 */
	private String querType;
	protected Context context;
	
	/**
	 * Keeps the caller's list by reference, so addArray grows that same list and changes the
	 * caller sees also change what the adapter shows.
	 */
	public WaterHeDaoAdapter(Context context,List<WaterHeDaoInfo> waterHeDaoInfo_list,String querType){
		this.inflater = LayoutInflater.from(context);
		this.waterHeDaoInfo_list = waterHeDaoInfo_list;
		this.context = context;	
		this.querType = querType;
	}
	
	//加载更多时使用
	public void addArray(List<WaterHeDaoInfo> waterHeDaoInfo_list){
		// Only appends and does not call notifyDataSetChanged, so the list view picks up the new
		// rows only once the adapter is notified.
		this.waterHeDaoInfo_list.addAll(waterHeDaoInfo_list);
	}
	
	@Override
	public int getCount() {
		return waterHeDaoInfo_list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the WaterHeDaoInfo, so getItem gives
		// callers an index rather than the record.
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
			// Inflates only when there is no recycled view; the null parent is why InflateParams
			// is suppressed.
			convertView = inflater.inflate(R.layout.water_hedao_list_item, null);	
		}
		// A fresh holder is built and every view is looked up again on each call, whether the row
		// view is new or recycled.
		mHolder = new ViewHolder();
		mHolder.textView_stationName = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_stationName);
		mHolder.textView_TM = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_TM);
		mHolder.imageView_baoJing = (ImageView) convertView.findViewById(R.id.ImageView_water_hedao_item_baoJing);
		mHolder.textView_shiShiShuiWei = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishishuiwei);
		mHolder.textView_shiShiLiuLiang = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishiliuliang);
		mHolder.textView_shuiShi = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shuishi);
		mHolder.textView_chaoJingZhi = (TextView) convertView.findViewById(R.id.TextView_water_hedao_item_chaojingzhi);
		mHolder.button_detail = (Button) convertView.findViewById(R.id.Button_water_hedao_item_details);
		
		convertView.setTag(mHolder);

		mInfo = waterHeDaoInfo_list.get(position);
		mHolder.textView_stationName.setText(mInfo.getSTNM());
		// A null time shows no time.
		if(mInfo.getTM() != null){
			// An empty time is written as is, which clears any text left on a recycled row.
			if(mInfo.getTM().equals("")){
				mHolder.textView_TM.setText(mInfo.getTM());
			}else{
				try {
					// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
					// "yyyy-MM-dd HH:mm"; a shorter string throws, the catch swallows it, and the
					// view keeps its earlier text.
					mHolder.textView_TM.setText(mInfo.getTM().substring(0, 16));
				} catch (Exception e) {
				}
			}
		}else{
			mHolder.textView_TM.setText("");
		}
		if(mInfo.getSTATUS() != null){
			// Outside querType "1" the icon keeps the layout's visibility; a null status hides it.
			if(querType.equals("1")){
				// Under querType "1", only status "1" shows the warning icon; any other status
				// hides it.
				if(mInfo.getSTATUS().equals("1")){//报警
					mHolder.imageView_baoJing.setVisibility(View.VISIBLE);
					mHolder.imageView_baoJing.setBackgroundResource(R.drawable.warning);
				}else{
					mHolder.imageView_baoJing.setVisibility(View.GONE);
				}
			}
		}else{
			mHolder.imageView_baoJing.setVisibility(View.GONE);
		}
		// A null or empty level shows a bare "0" with no unit; otherwise the metre unit is
		// appended, e.g. "12.5" shows "12.5m".
		if(mInfo.getZ() != null && !mInfo.getZ().equals("")){
			mHolder.textView_shiShiShuiWei.setText(mInfo.getZ()+"m");
		}else{
			mHolder.textView_shiShiShuiWei.setText("0");
		}
		if(mInfo.getQ() != null && !mInfo.getQ().equals("")){
			mHolder.textView_shiShiLiuLiang.setText(mInfo.getQ()+"m³/s");
		}else{
			mHolder.textView_shiShiLiuLiang.setText("0");
		}
		// A missing status text falls back to the fixed placeholder string.
		if(mInfo.getRWPTNNM() != null && !mInfo.getRWPTNNM().equals("")){
			mHolder.textView_shuiShi.setText(mInfo.getRWPTNNM());
		}else{
			mHolder.textView_shuiShi.setText("未知");
		}
		if(mInfo.getWARN_VALUE() != null && !mInfo.getWARN_VALUE().equals("")){
			mHolder.textView_chaoJingZhi.setText(mInfo.getWARN_VALUE()+"m");
		}else{
			mHolder.textView_chaoJingZhi.setText("0");
		}
		
		// A new listener per bind captures this row's record, so a click opens the row the button
		// belongs to even after mInfo has moved on.
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));
		return convertView;
	}

	class ViewHolder{
		TextView textView_stationName;
		TextView textView_TM;
		ImageView imageView_baoJing;
		TextView textView_shiShiShuiWei;
		TextView textView_shiShiLiuLiang;
		TextView textView_shuiShi;
		TextView textView_chaoJingZhi;
		Button button_detail;
	}
	
	class ClickEnvent implements View.OnClickListener{
		private WaterHeDaoInfo waterHeDaoInfo;

		ClickEnvent(WaterHeDaoInfo waterHeDaoInfo){
			this.waterHeDaoInfo = waterHeDaoInfo;
		}
		@Override
		public void onClick(View v) {
			// The id check limits the action to the detail button.
			if(v.getId() == R.id.Button_water_hedao_item_details){
				Intent intent = new Intent(context,WaterHeDaoDetailActivity.class);
				
				// CLEAR_TOP means that if the detail activity is already in the task, the
				// activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// These keys must match what the detail activity reads: status goes under
				// "stauts", and "addvcd" carries the ADNM value.
				intent.putExtra("stcd", waterHeDaoInfo.getSTCD());
				intent.putExtra("stnm", waterHeDaoInfo.getSTNM());
				intent.putExtra("rvnm", waterHeDaoInfo.getRVNM());
				intent.putExtra("stauts", waterHeDaoInfo.getSTATUS());
				intent.putExtra("rwptnnm", waterHeDaoInfo.getRWPTNNM());
				intent.putExtra("querType", querType);
				intent.putExtra("addvcd", waterHeDaoInfo.getADNM());
				context.startActivity(intent);
			}
		}
		
	}
}
