/*
 * Hosts the rainfall query screen, which opens on the real-time fragment. At start it asks `App`
 * for the administrative area list. The parsed `RegionInfo` is stored in the shared static
 * `Constants.regionInfo`, where other code can read it. The header switch opens a popup whose two
 * items swap the real-time and historical fragments in one container, and the header text is
 * updated to match.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.RainHistroyFragment;
import com.meldevo.mtmews.county.fragment.RainRealTimeFragment;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.RainInfoPopView;

public class RainQueryActivity extends BaseActivity implements android.view.View.OnClickListener{

	private RainRealTimeFragment rainTimeFragment;
	private RainHistroyFragment rainLiShiFragment;

	private RelativeLayout relativeLayout_left,relativeLayout_switch;
	private RainInfoPopView menuWindow;
	private TextView textView_switch,textView_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rain_query);
		init();
		// The default fragment is shown straight away, without waiting for the area request.
		setDefaultFragment();
		App.get().getArea(this);

	}
	/**
	 * 初始化组件
	 */
	private void init(){
		relativeLayout_left = (RelativeLayout)findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		//设置头部的标题
		textView_center = (TextView)findViewById(R.id.TextView_head_center);
		textView_center.setText("雨情查询");
		relativeLayout_switch = (RelativeLayout)findViewById(R.id.RelativeLayout_rainInfo_qiehuan);
		relativeLayout_switch.setOnClickListener(this);
		textView_switch = (TextView)findViewById(R.id.TextView_rainInfo_qiehuan);
	}

	@Override
	public void onDataUpdate(int type, String data) {
		super.onDataUpdate(type, data);
		// Each successful response replaces the shared region data. On failure only a toast is
		// shown, and any earlier value stays in place.
		if(type== Constants.ADMIN_AREA){
			Constants.regionInfo = JsonUtil.JsonStrToObject(data, RegionInfo.class);
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		if(type== Constants.ADMIN_AREA){
			Toast("获取行政区划失败");
		}
	}

	/**
	 * 加载默认Fragment
	 */
	private void setDefaultFragment(){
		// This instance is separate from `rainTimeFragment`, so the first real-time choice from
		// the popup still creates a new fragment.
		RainRealTimeFragment realTimeFragment = new RainRealTimeFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		fTransaction.replace(R.id.FrameLayout_rain_query_Content, realTimeFragment);
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		if(v==relativeLayout_switch){
			//弹出雨情切换弹出窗
			menuWindow = new RainInfoPopView(this, itemsOnClick,"实时降雨查询","历史降雨查询");
			menuWindow.setWidth(ScreenUtil.dip2px(this, 150f));
			menuWindow.setHeight(ScreenUtil.dip2px(this, 80f));
			//显示窗口
			menuWindow.showAsDropDown(findViewById(R.id.LinearLayout_biaoshi),ScreenUtil.dip2px(this, 0),ScreenUtil.dip2px(this, 1));
		}
	}

	//为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The popup is closed before the swap, whichever item was clicked.
			menuWindow.dismiss();
			//得到fragment管理器
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fTransaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
			case R.id.Textview_pop_rain_shishi:
				textView_switch.setText("实时雨情");
				// Each fragment is created lazily and reused on later switches.
				if(rainTimeFragment == null)	rainTimeFragment = new RainRealTimeFragment();
				fTransaction.replace(R.id.FrameLayout_rain_query_Content, rainTimeFragment);
				break;
			case R.id.Textview_pop_rain_tongqi:
				textView_switch.setText("历史雨情");
				if(rainLiShiFragment == null)	rainLiShiFragment = new RainHistroyFragment();
				fTransaction.replace(R.id.FrameLayout_rain_query_Content, rainLiShiFragment);
				break;
			// An unknown item id adds nothing, so the commit below runs an empty transaction.
			default:
				break;
			}
			fTransaction.commit();
		}

	};
}
