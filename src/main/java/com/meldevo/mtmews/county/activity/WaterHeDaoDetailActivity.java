/*
 * Shows one river station's details, either live or over a past time span, as chosen by the
 * querType extra. onCreate calls init to read the intent extras and bind the views, opens a
 * progress dialog, then asks App to fetch the data. The answer arrives later in onDataUpdate or
 * onDataError, and both close the dialog. onDataUpdate parses the JSON into the static
 * list_heDaoDetail, fills the summary views and puts the graph fragment in place. onClick then
 * switches between the graph and list fragments, toggles which series the graph draws through four
 * show flags that setGraph turns into a new fragment, and opens GisActivity centred on the
 * station.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.HeDaoGraphFragment;
import com.meldevo.mtmews.county.fragment.HeDaoListFragment;
import com.meldevo.mtmews.county.model.WaterHeDaoDetailInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

/**
 * 
 * @包名：com.meldevo.mtmews.county.activity
 * @类名：WaterHeDaoDetailActivity
 * @describe：水情要素___河道详情
 */
public class WaterHeDaoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout relativeLayout_left;
	private RelativeLayout relativeLayout_status;// 河道警戒状态
	private LinearLayout linearLayout_chexBox;
	private TextView textView_center;
	private TextView textView_stationName;
	private TextView textView_stationCoding;
	private TextView textView_river;// 河流名称
	private TextView textView_warnValue;// 警戒值

	private TextView textView_shuiWei;// 实时水位
	private TextView textView_shuiWei_flag;// 实时水位的标签
	private TextView textView_liuLiang;// 实时流量
	private TextView textView_liuLiang_flag;// 实时流量的标签
	private TextView textView_shuiShi;// 水势
	private TextView textView_strtus;// 告警状态
	private TextView textView_area;// 行政区划
	private TextView textView_zheXianTu;// 折线图
	private TextView textView_lieBiao;// 列表
	
	private RelativeLayout relativeLayout_yuZhi;//水情要素___阈值的区域
	private RelativeLayout relativeLayout_shuiShi;//水情要素___水势的区域

	
	/**
	 * init fills these from the intent extras; each stays null when its key, or the whole bundle,
	 * is missing.
	 */
	private String stnm; // 测站名称
	private String rvnm; // 河流名称
	private String stcd; // 测站编码
	private String stauts;// 超警戒状态
	private String addvcd;// 行政区划
	private String rwptnnm;// 河流水势

	private String startTime;//开始时间
	private String endTime;//结束时间
	
	/**
	 * "1" asks for live data and "2" for history; onCreate calls equals on it, so the extra must
	 * be present.
	 */
	private String querType = null;// 查询类型

	private HeDaoGraphFragment graphFragment;
	private HeDaoListFragment listFragemnt;
	/**
	 * Parsed result of the latest fetch, held statically so it can be reached without a reference
	 * to the activity. Live mode reads its last record, while history mode, the GIS button and the
	 * warning-box checks read its first.
	 */
	public static List<WaterHeDaoDetailInfo> list_heDaoDetail;//河道详情数据

	private CheckBox boxOne;
	private CheckBox boxTwo;
	private CheckBox boxThree;
	private CheckBox boxFour;
	/**
	 * These flags set which series the graph draws, in HeDaoGraphFragment's argument order: level,
	 * flow, warning flow, warning level. Level and flow start on; the two warning series start
	 * off.
	 */
	private boolean showWaterLevel = true;
	private boolean showFlow = true;
	private boolean showWarningFlow;
	private boolean showWarningLevel;
	
	private TextView TextView_time;//历史查询纪录时间显示
	
	private ImageView mIntoGisImage = null;
	
	/**
	 * Progress dialog opened in onCreate and dismissed by either data callback.
	 */
	private Dialog dialog;
	
	/**
	 * init must run before the branch because it fills querType, stcd and the two times from the
	 * extras. The fetch is asynchronous, so nothing is shown until onDataUpdate or onDataError is
	 * called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_hedao_detail);
		init();
		dialog = PrivateDialog.showProcessDialog(this);
		if (querType.equals("1")) {// 实时
			App.get().WaterRealTimeDetail(stcd);
			relativeLayout_yuZhi.setVisibility(View.VISIBLE);//有阈值的区域出现
		} else if (querType.equals("2")) {// 历史
			// The range label is shown only when both times arrived.
			if(startTime!=null&&endTime!=null){
				TextView_time=(TextView) findViewById(R.id.tv_water_history_time);
				TextView_time.setVisibility(View.VISIBLE);
				TextView_time.setText(startTime+"至"+endTime);
			}
			// A single day ends at 23:59:00, as the result list asks. When endTime is today or
			// later by gapDays, the current hour is appended, for example "10:00:00" from a time of
			// day starting "10"; otherwise the day ends at 08:00:00.
			if(startTime.equals(endTime)){
				endTime=endTime+" 23:59:00";
			}else if(StringUtils.gapDays(DateUtil.getTodayDate(), endTime)<=0){
				endTime=endTime+" "+DateUtil.getTimeOfDay().substring(0,2)+":00"+":00";
			}else{
				endTime=endTime+" "+"08:00:00";
			}
			// The start always sits at 08:00:00 of its day, and this happens after the end has
			// been adjusted, because the branches above compare the bare day strings.
			startTime=startTime+" "+"08:00:00";
			App.get().WaterHistroyDetail(stcd,startTime, endTime );
		}
	}

	// 初始化信息
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stnm = bundle.getString("stnm");
			rvnm=bundle.getString("rvnm");
			stcd = bundle.getString("stcd");
			stauts = bundle.getString("stauts");
			rwptnnm = bundle.getString("rwptnnm");
			querType = bundle.getString("querType");
			addvcd = bundle.getString("addvcd");
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
		}
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		relativeLayout_status=(RelativeLayout) findViewById(R.id.Relative_HeDaodetail_gaoJingZhuangTai);
		textView_center = (TextView) findViewById(R.id.TextView_head_center);
		textView_center.setText("河道站详情");
		textView_stationName = (TextView) findViewById(R.id.TextView_HeDaodetail_stationName);
		textView_stationName.setText(stnm);
		textView_stationCoding = (TextView) findViewById(R.id.TextView_HeDaodetail_stationCoding);
		textView_stationCoding.setText(stcd);
		textView_shuiWei_flag=(TextView) findViewById(R.id.TextView_hedaoDetail_shiShiShuiWei);
		textView_liuLiang_flag=(TextView) findViewById(R.id.TextView_hedaoDetail_shiShiLiuLiang);
		textView_shuiWei = (TextView) findViewById(R.id.TextView_HeDaodetail_shuiWei);
		textView_liuLiang = (TextView) findViewById(R.id.TextView_HeDaodetail_liuLiang);
		textView_shuiShi = (TextView) findViewById(R.id.TextView_HeDaodetail_shuiShi);
		textView_strtus = (TextView) findViewById(R.id.TextView_HeDaodetail_gaoJingZhuangTai);
		textView_area = (TextView) findViewById(R.id.TextView_HeDaodetail_xingZhengQuHua);
		// The river name is replaced from the fetched record in both modes; the area text is
		// replaced only in history mode.
		textView_area.setText(addvcd);
		textView_river = (TextView) findViewById(R.id.TextView_HeDaodetail_river);
		textView_river.setText(rvnm);
		textView_warnValue = (TextView) findViewById(R.id.TextView_HeDaodetail_chaoJingZhi);
		textView_zheXianTu = (TextView) findViewById(R.id.TextView_waterHeDaoDetail_zheXianTu);
		textView_zheXianTu.setText("过程线");
		textView_zheXianTu.setOnClickListener(this);
		textView_lieBiao = (TextView) findViewById(R.id.TextView_waterHeDaoDetail_lieBiao);
		textView_lieBiao.setText("数据列表");
		textView_lieBiao.setOnClickListener(this);
		relativeLayout_yuZhi=(RelativeLayout) findViewById(R.id.RelativeLayout_heDao_detail_yuZhi);
		relativeLayout_shuiShi=(RelativeLayout) findViewById(R.id.RelativeLayout_heDaoDetail_ShuiShi);
		// 复选判断
		linearLayout_chexBox = (LinearLayout) findViewById(R.id.LiearLayout_waterHeDao_Deatil_checBox);
		// The four boxes, both tabs and the GIS image all share this activity as their listener,
		// and onClick tells them apart by reference.
		boxOne = (CheckBox) findViewById(R.id.checkbox_one);
		boxOne.setOnClickListener(this);
		boxTwo = (CheckBox) findViewById(R.id.checkbox_two);
		boxTwo.setOnClickListener(this);
		boxThree = (CheckBox) findViewById(R.id.checkbox_three);
		boxThree.setOnClickListener(this);
		boxFour = (CheckBox) findViewById(R.id.checkbox_four);
		boxFour.setOnClickListener(this);
		//点击查看gis
		mIntoGisImage = (ImageView) findViewById(R.id.into_gis_image);
		mIntoGisImage.setOnClickListener(this);
	}

	// 服务数据返回及隐藏等待框
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// The dialog is closed for every callback type, before the result is checked.
		dialog.dismiss();
		
		if (type == Constants.WATER_HEDAO_DETAIL) {
			// Cleared first so that a NO_MORE answer leaves no records from an earlier fetch.
			list_heDaoDetail = null;
			textView_shuiWei_flag.setText("实时水位");
			textView_liuLiang_flag.setText("实时流量");
			relativeLayout_shuiShi.setVisibility(View.VISIBLE);//水情的要素出现
			// NO_MORE means the station has no data: the series boxes and GIS button are hidden,
			// and the graph is never added.
			if (result.equals(Constants.NO_MORE)) {
				linearLayout_chexBox.setVisibility(View.GONE);
				Toast("此测站无实时数据");
				mIntoGisImage.setVisibility(View.GONE);
			} else {
				list_heDaoDetail = JsonUtil.JsonStrToObjectList(result,
						WaterHeDaoDetailInfo.class);
				if (list_heDaoDetail != null) {
					if (list_heDaoDetail.size() > 0) {
						// Live mode reads the last record. The GIS button appears only when that
						// record has both latitude and longitude.
						int last=list_heDaoDetail.size()-1;//水情最后的数据
						//决定是否显示GIS
						if(list_heDaoDetail.get(last).getLTTD()!=null&&
								list_heDaoDetail.get(last).getLGTD()!=null){
							mIntoGisImage.setVisibility(View.VISIBLE);
						}else{
							mIntoGisImage.setVisibility(View.GONE);
						}
						//实时水位和实时流量
						textView_shuiWei.setText(list_heDaoDetail.get(last).getZ()+"m");
						textView_liuLiang.setText(list_heDaoDetail.get(last).getQ()+"m³/s");
						//水势
						if(TextUtils.isEmpty(rwptnnm)){
							textView_shuiShi.setText("未知");
						}else {
							textView_shuiShi.setText(rwptnnm);
						}
						// 状态
						if (stauts!=null&&stauts.equals("0")) {
							// "0" means normal; any other non-null status shows the warning text
							// in orange, and a null status leaves the text as the layout set it.
							textView_strtus.setText("正常");
						} else if (stauts!=null&&!stauts.equals("0")) {
							textView_strtus.setText("超警戒");
							textView_strtus.setTextColor(0xFFFF6600); // 状态的颜色
						}
						//警戒值
						if (list_heDaoDetail.get(last).getWARN_VALUE() !=null
								&& !list_heDaoDetail.get(last).getWARN_VALUE().equals("")) {
							// The value is parsed as a double and reformatted by
							// StringUtils.substringFloat. Live mode appends the "m" unit; history
							// mode shows the number without it.
							double warnValue = Double.parseDouble(list_heDaoDetail.get(last)
									.getWARN_VALUE());
							textView_warnValue.setText(StringUtils.substringFloat(warnValue)+"m");
						}
						//河流名称
						textView_river.setText(list_heDaoDetail.get(last)
								.getRVNM());
						// The graph appears only after a non-empty parse; an empty list leaves the
						// content area as it was.
						setDefaultFragment();
					}
				}
			}
		} else if (type == Constants.WATER_HEDAO_HISTROY_DETAIL) {
			// History mode reuses the same two value views for the highest and lowest level of the
			// span, and hides the warning-status row.
			textView_shuiWei_flag.setText("最高水位");
			textView_liuLiang_flag.setText("最低水位");
			relativeLayout_status.setVisibility(View.GONE);//历史河道详情，超警戒状态隐藏
			// Unlike live mode, the old list is not cleared first, so a NO_MORE answer keeps any
			// earlier records.
			if (result.equals(Constants.NO_MORE)) {
				Toast("此测站无历史数据");
				mIntoGisImage.setVisibility(View.GONE);
			} else {
				list_heDaoDetail = JsonUtil.JsonStrToObjectList(result,
						WaterHeDaoDetailInfo.class);
				if (list_heDaoDetail != null) {
					if (list_heDaoDetail.size() > 0) {
						//决定是否显示GIS
						if(list_heDaoDetail.get(0).getLTTD()!=null&&
								list_heDaoDetail.get(0).getLGTD()!=null){
							mIntoGisImage.setVisibility(View.VISIBLE);
						}else{
							mIntoGisImage.setVisibility(View.GONE);
						}
						//最高水位和最低水位
						textView_shuiWei.setText(list_heDaoDetail.get(0).getMaxz()+"m");
						textView_liuLiang.setText(list_heDaoDetail.get(0).getMinz()+"m");
						//警戒值
						if (list_heDaoDetail.get(0).getWARN_VALUE() != null
								&& !list_heDaoDetail.get(0).getWARN_VALUE().equals("")) {
							double warnValue = Double.parseDouble(list_heDaoDetail
									.get(0).getWARN_VALUE());
							textView_warnValue.setText(StringUtils.substringFloat(warnValue));
						}
						//河道名称
						textView_river.setText(list_heDaoDetail.get(0).getRVNM());
						//行政区划
						textView_area.setText(list_heDaoDetail.get(0).getADNM());
						setDefaultFragment();
					}
				}
			}
		}
	}

	// 服务数据错误及隐藏等待框
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// Only a live failure clears the shared list; a history failure keeps whatever the list
		// held.
		if (type == Constants.WATER_HEDAO_DETAIL) {
			dialog.dismiss();
			list_heDaoDetail = null;
		} else if (type == Constants.WATER_HEDAO_HISTROY_DETAIL) {
			dialog.dismiss();
		}
	}

	// 界面加载时默认执行
	private void setDefaultFragment() {
		// Marks the graph tab as selected, with a dark background and yellow text, and shows the
		// list tab grey with white text; onClick uses the same colours.
		textView_zheXianTu.setBackgroundColor(0xFF151515);
		textView_zheXianTu.setTextColor(0xFFFFCC00);
		textView_lieBiao.setBackgroundColor(0xFF373737);
		textView_lieBiao.setTextColor(0xFFFFFFFF);
		// An existing graph fragment is reused, so flags chosen earlier through setGraph survive a
		// later data callback.
		if (graphFragment == null) {
			// Default series: water level and flow on, the two warning series off, matching the initial
			// showWaterLevel and showFlow values.
			graphFragment = new HeDaoGraphFragment(true, true, false, false);
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		fTransaction.replace(R.id.FrameLayout_waterHeDaoDetail_content,
				graphFragment);
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		//跳转到 折线图
		if (v == textView_zheXianTu) {
			textView_zheXianTu.setBackgroundColor(0xFF151515);
			textView_zheXianTu.setTextColor(0xFFFFCC00);
			textView_lieBiao.setBackgroundColor(0xFF373737);
			textView_lieBiao.setTextColor(0xFFFFFFFF);
			linearLayout_chexBox.setVisibility(View.VISIBLE);
			if (graphFragment == null) {
				graphFragment = new HeDaoGraphFragment(true, true, false, false);
			}
			// Graph and list live in two separate containers. Switching hides one and shows the
			// other, and the series boxes are visible only with the graph.
			ft.replace(R.id.FrameLayout_waterHeDaoDetail_content,
					graphFragment);
			findViewById(R.id.FrameLayout_waterHeDaoDetail_content2)
					.setVisibility(View.GONE);
			findViewById(R.id.FrameLayout_waterHeDaoDetail_content)
					.setVisibility(View.VISIBLE);
			ft.commit();
		// 跳转到 列表
		} else if (v == textView_lieBiao) {
			textView_lieBiao.setBackgroundColor(0xFF151515);
			textView_lieBiao.setTextColor(0xFFFFCC00);
			textView_zheXianTu.setBackgroundColor(0xFF373737);
			textView_zheXianTu.setTextColor(0xFFFFFFFF);
			linearLayout_chexBox.setVisibility(View.GONE);
			// The list fragment is built once and reused on later clicks.
			if (listFragemnt == null) {
				listFragemnt = new HeDaoListFragment();
			}
			ft.replace(R.id.FrameLayout_waterHeDaoDetail_content2,
					listFragemnt);
			findViewById(R.id.FrameLayout_waterHeDaoDetail_content).setVisibility(
					View.GONE);
			findViewById(R.id.FrameLayout_waterHeDaoDetail_content2).setVisibility(
					View.VISIBLE);
			ft.commit();
			
		// 水位复选1
		} else if (v == boxOne) {
			// The show flags are meant to mirror which series are drawn; clicking the only
			// selected series is refused so at least one line stays.
			if (showWaterLevel && !showFlow && !showWarningFlow && !showWarningLevel) {
				Toast("请至少选择一条数据");
				boxOne.setChecked(false);
			} else {
				// Boxes one and two are inverted: a checked box means its series is turned
				// off.
				if (boxOne.isChecked()) {
					// Example: with only level on, clicking box one hits the guard above and
					// nothing is redrawn. With level and flow both on, ticking it sets
					// showWaterLevel false and redraws flow alone.
					showWaterLevel = false;
				} else {
					showWaterLevel = true;
				}
				setGraph();
			}
			// 水位复选2
		} else if (v == boxTwo) {
			// Same guard as box one, applied when flow is the only series shown.
			if (!showWaterLevel && showFlow && !showWarningFlow && !showWarningLevel) {
				Toast("请至少选择一条数据");
				boxTwo.setChecked(false);
			} else {
				if (boxTwo.isChecked()) {
					showFlow = false;
				} else {
					showFlow = true;
				}
				setGraph();
			}
			// 流量复选1
		} else if (v == boxThree) {
			// Warning flow can be added only when the first record has a WRQ value; otherwise the
			// box is unticked and the flag stays as it is. With no records the check is skipped.
			if (list_heDaoDetail != null && list_heDaoDetail.size() > 0
					&& list_heDaoDetail.get(0).getWRQ() == null) {
				Toast("此测站暂无警戒流量数据");
				boxThree.setChecked(false);
			} else {
				// Boxes three and four are not inverted: a tick turns the series on, and a refused
				// untick puts the tick back.
				if (!showWaterLevel && !showFlow && showWarningFlow && !showWarningLevel) {
					Toast("请至少选择一条数据");
					boxThree.setChecked(true);
				} else {
					if (boxThree.isChecked()) {
						showWarningFlow = true;
					} else {
						showWarningFlow = false;
					}
					setGraph();
				}
			}
			// 流量复选2
		} else if (v == boxFour) {
			// Same check on the WRZ value, for the warning-level series.
			if (list_heDaoDetail != null && list_heDaoDetail.size() > 0
					&& list_heDaoDetail.get(0).getWRZ() == null) {
				Toast("此测站暂无警戒流量数据");
				boxFour.setChecked(false);
			} else {
				if (!showWaterLevel && !showFlow && !showWarningFlow && showWarningLevel) {
					Toast("请至少选择一条数据");
					boxFour.setChecked(true);
				} else {
					if (boxFour.isChecked()) {
						showWarningLevel = true;
					} else {
						showWarningLevel = false;
					}
					setGraph();
				}
			}
		}else if(v == mIntoGisImage){
			// Coordinates come from the first record: LGTD is passed as centerLocx and LTTD as
			// centerLocy. If either is empty, a message is shown instead.
			if(TextUtils.isEmpty(list_heDaoDetail.get(0).getLGTD())||TextUtils.isEmpty(list_heDaoDetail.get(0).getLTTD())){
				Toast.makeText(this, "该测站没有经纬度信息", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent(this,GisActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("water", "0");
			intent.putExtra("centerLocx", list_heDaoDetail.get(0).getLGTD());
			intent.putExtra("centerLocy", list_heDaoDetail.get(0).getLTTD());
			startActivity(intent);
		}

	}

	// 复选框重新绘图
	private void setGraph() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Because the field is cleared first, the check below always passes, so each call builds a
		// new fragment from the four current flags. Later graph-tab clicks reuse this newest
		// fragment.
		graphFragment = null;
		if (graphFragment == null) {
			graphFragment = new HeDaoGraphFragment(showWaterLevel, showFlow, showWarningFlow,
					showWarningLevel);
		}
		ft.replace(R.id.FrameLayout_waterHeDaoDetail_content, graphFragment);
		ft.commit();
	}
}
