/*
 * Lists river station water records with station name, time, water level, flow and a
 * water-situation label. A warning icon appears when the query type is "1" and the record's status
 * is not "0". The query type and the start and end times given to the constructor apply to every
 * row. They are sent, with the record's own fields, to WaterHeDaoDetailActivity when a row's
 * detail button is clicked.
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

public class HeDaoHistroyAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<WaterHeDaoInfo> waterHeDaoInfo_list;
	private String querType;
	private String startTime,endTime;
	protected Context context;
	private ViewHolder mHolder;
	private WaterHeDaoInfo mInfo;

	public HeDaoHistroyAdapter(Context context,
			List<WaterHeDaoInfo> list_HeDaoInfo, String querType,
			String startTime, String endTime) {
		inflater = LayoutInflater.from(context);
		this.waterHeDaoInfo_list = list_HeDaoInfo;
		this.context = context;
		this.querType = querType;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Appends to the list given to the constructor, which the adapter holds and the caller may
	 * still share. Calling notifyDataSetChanged is left to the caller.
	 */
	public void addArray(List<WaterHeDaoInfo> list){	
		waterHeDaoInfo_list.addAll(list);	
	}
	
	@Override
	public int getCount() {
		return waterHeDaoInfo_list.size();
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
			convertView = inflater.inflate(R.layout.water_hedao_histroy_list_item, null);
		}
		
		mHolder =new ViewHolder();
		mHolder.textView_stationName = ((TextView) convertView.findViewById(R.id.TextView_water_hedao_item_stationName));
		mHolder.textView_TM = ((TextView) convertView.findViewById(R.id.TextView_water_hedaoHistroy_item_TM));
		mHolder.imageView_baoJing = (ImageView) convertView.findViewById(R.id.ImageView_water_hedao_item_baoJing);
		mHolder.textView_shiShiShuiWei = ((TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishishuiwei));
		mHolder.textView_shiShiLiuLiang = ((TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shishiliuliang));
		mHolder.textView_shuiShi = ((TextView) convertView.findViewById(R.id.TextView_water_hedao_item_shuishi));
		mHolder.button_detail = ((Button) convertView.findViewById(R.id.Button_water_hedao_item_details));
		
		convertView.setTag(mHolder);
		
		mInfo = waterHeDaoInfo_list.get(position);
		
		mHolder.textView_stationName.setText(mInfo.getSTNM());
		// substring(0,16) keeps "yyyy-MM-dd HH:mm" from a longer timestamp and throws if TM is
		// shorter. A null TM shows no time.
		if(mInfo.getTM()!=null){
		mHolder.textView_TM.setText(mInfo.getTM().substring(0,16));
		}else{
		mHolder.textView_TM.setText("");
		}
		// The icon is cleared first because a reused row can still carry the warning from an
		// earlier record. Only the branch below sets it again.
		mHolder.imageView_baoJing.setBackgroundResource(0);
		/**
		 * 先判断查询方式是实时数据还是当前汛情，如果是当前汛情，则加报警标识
		 */
		if ("1".equals(querType)) {// 当前信息
			/**
			 * 水位等级 ＝ "0" 表示正常状态，不加报警标识；只要水位等级≠"0"，则加报警标识
			 */
			if (!mInfo.getSTATUS().equals("0")) {
				// getSTATUS() must be non-null when querType is "1".
				mHolder.imageView_baoJing.setBackgroundResource(R.drawable.warning);
			}
		} 
		// Level, flow and situation each fall back to "无" when null or empty. Level gets an "m"
		// suffix and flow gets "m³/s", so a Z of "12.3" shows as "12.3m".
		if (mInfo.getZ()!=null&&!mInfo.getZ().equals("")){
		mHolder.textView_shiShiShuiWei.setText(mInfo.getZ()+"m");
		}else{
		mHolder.textView_shiShiShuiWei.setText("无");	
		}
		if(mInfo.getQ() != null && !mInfo.getQ().equals("")) {
		mHolder.textView_shiShiLiuLiang.setText(mInfo.getQ()+"m³/s");
		}else{
		  mHolder.textView_shiShiLiuLiang.setText("无");	
		}
		if(mInfo.getRWPTNNM()!=null&&!mInfo.getRWPTNNM().equals("")){
		mHolder.textView_shuiShi.setText(mInfo.getRWPTNNM());
		}else{
		mHolder.textView_shuiShi.setText("无");	
		}
		// Each bind gives the button a new listener for this row's record, replacing any listener
		// a reused row still had.
		mHolder.button_detail.setOnClickListener(new ClickEnvent(mInfo));
		return convertView;
	}
	
	/**
	 * Holds the record for one row. The query type and time range it sends are adapter fields,
	 * read when the click happens.
	 */
	class ClickEnvent implements View.OnClickListener {

		private WaterHeDaoInfo waterHeDaoInfo;
		
		
		ClickEnvent(WaterHeDaoInfo waterHeDaoInfo) {
			this.waterHeDaoInfo = waterHeDaoInfo;
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.Button_water_hedao_item_details) {
				Intent intent = new Intent(context, WaterHeDaoDetailActivity.class);
				// The detail activity reads these extras by key, including "stauts" and "addvcd"
				// as spelt. The addvcd extra carries getADNM().
				intent.putExtra("stcd", waterHeDaoInfo.getSTCD());
				intent.putExtra("stnm", waterHeDaoInfo.getSTNM());
				intent.putExtra("stauts", waterHeDaoInfo.getSTATUS());
				intent.putExtra("rwptnnm", waterHeDaoInfo.getRWPTNNM());
				intent.putExtra("querType", querType);
				intent.putExtra("addvcd", waterHeDaoInfo.getADNM());
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				context.startActivity(intent);
			}
		}
		
	}

	class ViewHolder {
		TextView textView_stationName;
		TextView textView_TM;
		ImageView imageView_baoJing;
		TextView textView_shiShiShuiWei;
		TextView textView_shiShiLiuLiang;
		TextView textView_shuiShi;
		Button button_detail;
	}

}
