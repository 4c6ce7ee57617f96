/*
 * Shows one station's rainfall detail. `init` reads the station code and time range from the
 * launching intent. `onCreate` then shows a progress dialog and asks `App` to fetch the detail at
 * day granularity. When the `RAIN_HISTROY_DETAIL` callback arrives, the JSON is parsed into the
 * static `rainHistroyDetailInfo`, the graph fragment is loaded and the header texts are filled.
 * The two tab labels swap the graph and list fragments in one container, and a popup switches
 * between day and month granularity and re-queries. `init` must run before the request is built,
 * because it sets `stcd`, `startTime` and `endTime`.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.RainGraphFragment;
import com.meldevo.mtmews.county.fragment.RainListFragmemnt;
import com.meldevo.mtmews.county.model.RainHistroyDetailInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.util.StringUtils;
import com.meldevo.mtmews.county.widget.TimePopView;

public class RainHistroyDetailActivity extends BaseActivity implements android.view.View.OnClickListener{

	private Logger logger = new Logger(RainHistroyDetailActivity.class);

	//雨情列表
	private RainListFragmemnt listFragment;
	//雨情柱状图
	private RainGraphFragment graphFragment;
	private RelativeLayout relativeLayout_left,relativeLayout_shiJianDuan;
	private TextView textView_stationName,textView_stationCoding,textView_center;
	private TextView textView_area,textView_shiJianKuaDu,textView_drp;
	private TextView textView_zhuZhuangTu,textView_lieBiao
		,time_space_text,time_space_label;
	private Dialog dialog;

	/**
	 * Holds the most recently parsed detail response. Because it is static, it outlives this
	 * activity instance and is overwritten by every successful response.
	 */
	public static RainHistroyDetailInfo rainHistroyDetailInfo;
	private RelativeLayout time_space_layout;
	private TimePopView timePopWindow;
	//时段
	private String timeSpace;
	//开始时间
	private String startTime;
	//结束时间
	private String endTime;
	//测站编码
	private String stcd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rain_histroy_detail);
		// The default granularity matches the "日" label that `init` puts into `time_space_text`.
		timeSpace = "day";
		init();
		// The dialog is created before the request so that both `onDataUpdate` and `onDataError`
		// can dismiss it.
		dialog = PrivateDialog.showProcessDialog(RainHistroyDetailActivity.this);
		// With type "0" the extras already carry full times and are sent unchanged. Otherwise they
		// are dates, and the window starts at 08:00:00 on `startTime`.
		if(getIntent().getStringExtra("type")!=null && getIntent().getStringExtra("type").equals("0")){
			App.get().RainHistroyDetail(stcd,startTime, endTime,timeSpace);
		}else{
			// Going by the range check in `timeSpaceOnClick`, a negative `gapDays(a, b)` means a
			// is before b. So `<= 0` here means `endTime` is today or later. In that case the
			// window ends at the current hour, taken as the first two characters of
			// `getTimeOfDay()`. For example, at 14:25 it ends at `endTime + " 14:00:00"`. For past
			// end dates it ends at 08:00:00.
			if(StringUtils.gapDays(DateUtil.getTodayDate(), endTime)<=0){
				App.get().RainHistroyDetail(stcd, startTime+" "+"08"+":00:00", endTime+" "+DateUtil.getTimeOfDay().substring(0, 2)+":00:00",timeSpace);
			}else{
				App.get().RainHistroyDetail(stcd, startTime+" "+"08"+":00:00", endTime+" "+"08"+":00:00",timeSpace);
			}
		}


	}
	/**
	 * 初始化组件
	 */
	private void init(){
		
		//获取前一页面传递的值
		Bundle bundle =getIntent().getExtras();
		if(bundle != null){
			// If the intent has no extras, these stay null and the request is built with null
			// station and times.
			stcd = bundle.getString("stcd");
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
		}

		relativeLayout_left = (RelativeLayout)findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		//设置整体页面的中head标签id，并设置标题“雨情详情”
		relativeLayout_shiJianDuan = (RelativeLayout)findViewById(R.id.RelativeLayout_RainHistroyDetail_shiJianDuan);
		relativeLayout_shiJianDuan.setOnClickListener(this);
		time_space_layout = (RelativeLayout) findViewById(R.id.time_space_layout);
		time_space_layout.setOnClickListener(this);
		textView_center = (TextView)findViewById(R.id.TextView_head_center);
		textView_center.setText("雨情详情");
		//设置雨情详情的部分id
		textView_stationName = (TextView)findViewById(R.id.TextView_RainHistroyDetail_stationName);
		textView_stationCoding = (TextView)findViewById(R.id.TextView_RainHistroyDetail_stationCoding);
		textView_area = (TextView)findViewById(R.id.TextView_RainHistroyDetail_area);
		textView_shiJianKuaDu = (TextView)findViewById(R.id.TextView_RainHistroyDetail_shiJianKuaDu);
		textView_drp = (TextView)findViewById(R.id.TextView_RainHistroyDetail_drp);

		textView_zhuZhuangTu = (TextView)findViewById(R.id.TextView_rainHistroyDetail_zhuZhuangTu);
		textView_zhuZhuangTu.setOnClickListener(this);
		textView_lieBiao = (TextView)findViewById(R.id.TextView_rainHistroyDetail_lieBiao);
		textView_lieBiao.setOnClickListener(this);
		time_space_text = (TextView)findViewById(R.id.time_space_text);
		time_space_text.setText("日");
	}



	@Override
	public void onDataUpdate(int type, String data) {
		super.onDataUpdate(type, data);
		// Callbacks for other request types are left to the base class.
		if(type==Constants.RAIN_HISTROY_DETAIL){
			dialog.dismiss();
			rainHistroyDetailInfo = JsonUtil.JsonStrToObject(data, RainHistroyDetailInfo.class);
			// The fragment is loaded before the text fields are filled, so it is shown even if
			// filling a field throws.
			setDefaultFragment();
			try{
				textView_stationName.setText(rainHistroyDetailInfo.getStnm());
				textView_stationCoding.setText(rainHistroyDetailInfo.getStcd());
				textView_area.setText(rainHistroyDetailInfo.getAdnm());

				// Type "0" times carry a time part, so only their dates are shown. Other types
				// already hold bare dates.
				if(getIntent().getStringExtra("type")!=null && getIntent().getStringExtra("type").equals("0")){
					textView_shiJianKuaDu.setText(startTime.split(" ")[0] + " 至 " + endTime.split(" ")[0]);
				}else{
					textView_shiJianKuaDu.setText(startTime+" 至 "+endTime);
				}
				
				// When the total is null or empty, `textView_drp` keeps whatever text it had.
				// Otherwise the value is parsed as a double, formatted by `substringFloat` and
				// suffixed with "mm".
				if(rainHistroyDetailInfo.getSumDrp()!=null && !rainHistroyDetailInfo.getSumDrp().equals(""))
					textView_drp.setText(StringUtils.substringFloat(Double.parseDouble(rainHistroyDetailInfo.getSumDrp()))+"mm");
			}catch(Exception e){

			}
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		if(type==Constants.RAIN_HISTROY_DETAIL){
			dialog.dismiss();
		}
	}

	/**
	 * 加载默认Fragment
	 */
	private void setDefaultFragment(){
		// The graph tab is marked selected (dark background, amber text) and the list tab
		// unselected, using the same scheme as `onClick`.
		textView_zhuZhuangTu.setBackgroundColor(0xFF151515);
		textView_zhuZhuangTu.setTextColor(0xFFFFCC00);
		textView_lieBiao.setBackgroundColor(0xFF373737);
		textView_lieBiao.setTextColor(0xFFFFFFFF);
		//雨情柱形图页面
		graphFragment = new RainGraphFragment(this,false,false);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		fTransaction.replace(R.id.FrameLayout_rainHistroyDetail_content,graphFragment);
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click, but it is only committed in the two tab branches.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if(v==textView_zhuZhuangTu){
			textView_zhuZhuangTu.setBackgroundColor(0xFF151515);
			textView_zhuZhuangTu.setTextColor(0xFFFFCC00);
			textView_lieBiao.setBackgroundColor(0xFF373737);
			textView_lieBiao.setTextColor(0xFFFFFFFF);
			// Each fragment is created once on first use and then reused, so switching tabs does
			// not rebuild it.
			if(graphFragment == null)	graphFragment = new RainGraphFragment(this,false,false);
			ft.replace(R.id.FrameLayout_rainHistroyDetail_content, graphFragment);
			ft.commit();
		}else if(v == textView_lieBiao){
			textView_lieBiao.setBackgroundColor(0xFF151515);
			textView_lieBiao.setTextColor(0xFFFFCC00);
			textView_zhuZhuangTu.setBackgroundColor(0xFF373737);
			textView_zhuZhuangTu.setTextColor(0xFFFFFFFF);
			// The list fragment is not recreated when new data arrives, unlike the graph fragment.
			if(listFragment == null)	listFragment = new RainListFragmemnt(false);
			ft.replace(R.id.FrameLayout_rainHistroyDetail_content, listFragment);
			ft.commit();
		}else if(v==relativeLayout_shiJianDuan){

		}
		else if(v == time_space_layout){ 
			// The popup offers "日" and "月", and its item clicks go to `timeSpaceOnClick`.
			timePopWindow = new TimePopView(this, timeSpaceOnClick,"日","月"); 
			timePopWindow.setWidth(ScreenUtil.dip2px(this, 200f)); 
			timePopWindow.setHeight(ScreenUtil.dip2px(this, 100f)); 
			timePopWindow.showAsDropDown(findViewById(R.id.time_space_text),ScreenUtil.dip2px(this, 0),ScreenUtil.dip2px(this, 1)); 
		} 
	}

	//时段选择监听
	private View.OnClickListener timeSpaceOnClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (timePopWindow != null) 
				timePopWindow.dismiss(); 
			// The label inside the clicked item decides the granularity. Any other label leaves
			// `timeSpace` unchanged but still triggers a re-query.
			TextView timeText = (TextView)v.findViewById(R.id.Textview_pop_time_text);
			String durTxt = timeText.getText().toString();
			time_space_text.setText(durTxt);
			if(durTxt.equals("日")){
				timeSpace = "day";
			}else if(durTxt.equals("月")){
				timeSpace = "month";
			}

			// Changing granularity re-queries whole days from 00:00:00 on startTime to 23:59:59 on
			// endTime (their date parts, as type "0" times carry a time), not the 08:00 window used
			// in onCreate.
			if(StringUtils.gapDays(endTime, startTime)<0){
				Toast("结束日期不能小于开始日期");
			}else{
				// The field is reassigned so that the next data callback dismisses this new
				// dialog.
				dialog = PrivateDialog.showProcessDialog(RainHistroyDetailActivity.this);
				App.get().RainHistroyDetail(stcd,startTime.split(" ")[0]+" "+"00"+":00:00", endTime.split(" ")[0]+" "+"23"+":59:59",timeSpace);
			}
		}};


		//时间跨度选择监听
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				if (timePopWindow != null) 
					timePopWindow.dismiss(); 
				LinearLayout parent = (LinearLayout)v.getParent(); 
				if (v == parent.getChildAt(0)) {
					startTime = StringUtils.delDays(endTime,1);
					textView_shiJianKuaDu.setText(startTime+" 至 "+endTime);
				} else if (v == parent.getChildAt(1)) {
					startTime = StringUtils.delDays(endTime,3);
					textView_shiJianKuaDu.setText(startTime+" 至 "+endTime);
				} else if (v == parent.getChildAt(2)) {
					startTime = StringUtils.delDays(endTime,10);
					textView_shiJianKuaDu.setText(startTime+" 至 "+endTime);
				} else if (v == parent.getChildAt(3)) {
					startTime = StringUtils.delDays(endTime,30);
					textView_shiJianKuaDu.setText(startTime+" 至 "+endTime);
				}

				if(StringUtils.gapDays(endTime, startTime)<0){
					Toast("结束日期不能小于开始日期");
				}else{
					dialog = PrivateDialog.showProcessDialog(RainHistroyDetailActivity.this);
					App.get().RainHistroyDetail(stcd,startTime+" "+"00"+":00:00", endTime+" "+"23"+":59:59",timeSpace);
				}
			}};
}
