/*
 * Shows the detail of one rain station and lets the user switch the interval, the view tab or open
 * the map. onCreate reads stcd, status and intv from the intent extras, shows a progress dialog
 * and asks App for the station's rainfall detail. The answer comes back through onDataUpdate or
 * onDataError with type RAIN_DETAIL. A parsed answer is stored in the static rainDetailInfo, which
 * fills the header fields and feeds the graph and list fragments that the two tab labels swap into
 * one container. Picking an interval from the pop-up rewrites intv and repeats the request, and
 * the map button passes a centre point and intv to GisActivity.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.RainGraphFragment;
import com.meldevo.mtmews.county.fragment.RainListFragmemnt;
import com.meldevo.mtmews.county.model.GisPointInfo;
import com.meldevo.mtmews.county.model.RainDetailInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.TimePopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RainDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView_center;    
    private RelativeLayout relativeLayout_left;    
    
    private TextView textView_stationName;    
    private TextView textView_stationCoding;    
    private TextView textView_area;    
    private TextView textView_river;    
    private TextView textView_drp;    
    private TextView textView_drution;  
    private TextView textView_stutrs;    
    private TextView textView_zhuZhuangTu;    
    private TextView textView_lieBiao;    
    
    private RainGraphFragment graphFragment; 
    private RainListFragmemnt listFragment; 
    
    private String stcd;    
    private String status;    
    /**
     * Interval in minutes as a string; init and itemsOnClick map it to and from the seven labels
     * ("60" is 1小时). It is sent with every RainDetail request and with the GisActivity intent.
     */
    private String intv; 
    
    /**
     * Static and reset to null in onCreate, so it stays null until a RAIN_DETAIL answer other than
     * NO_MORE arrives; the list tab does nothing while it is null.
     */
    public static RainDetailInfo rainDetailInfo;
    
    /**
     * Progress dialog of the pending request; each new request replaces it, and both callbacks
     * dismiss it.
     */
    private Dialog dialog;
    
    /**
     * 地图定位
     */
    private ImageView mIntoGisImage = null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rain_detail);  
        init();   
        
        // The dialog is shown before the request is sent, so whichever callback answers can
        // dismiss it.
        dialog = PrivateDialog.showProcessDialog(this);
        rainDetailInfo = null;
        App.get().RainDetail(stcd,intv);        
    }
    
    
    private void init(){    
        
        // Without extras, stcd, status and intv stay null.
        Bundle bundle=getIntent().getExtras();
        
        if(bundle != null){
            stcd = bundle.getString("stcd");
            status = bundle.getString("status");
            intv = bundle.getString("intv");
        }
        
        mIntoGisImage = (ImageView)findViewById(R.id.into_gis_image);
        mIntoGisImage.setOnClickListener(this);
        
        relativeLayout_left = (RelativeLayout)findViewById(R.id.RelativeLayout_head_left);
        relativeLayout_left.setOnClickListener(backButtonListener);
        
        textView_center = (TextView)findViewById(R.id.TextView_head_center);
        textView_center.setText("雨情详情");
        
        textView_zhuZhuangTu = (TextView)findViewById(R.id.TextView_rainDetail_zhuZhuangTu);
        textView_zhuZhuangTu.setOnClickListener(this);
        textView_lieBiao = (TextView)findViewById(R.id.TextView_rainDetail_lieBiao);
        textView_lieBiao.setOnClickListener(this);
        
        textView_stationName = (TextView)findViewById(R.id.TextView_RainDetail_stationName);
        textView_stationCoding = (TextView)findViewById(R.id.TextView_RainDetail_stationCoding);
        textView_area = (TextView)findViewById(R.id.TextView_RainDetail_area);
        textView_river = (TextView)findViewById(R.id.TextView_RainDetail_river);
        textView_drp = (TextView)findViewById(R.id.TextView_RainDetail_drp);
        textView_stutrs = (TextView)findViewById(R.id.TextView_RainDetail_Struts);
        
        textView_drution = (TextView)findViewById(R.id.tv_water_history_time);
        textView_drution.setVisibility(View.VISIBLE);
        textView_drution.setTextSize(17f);
        textView_drution.setOnClickListener(this);
        
		// Turns the minute value into its label, for example "180" shows 3小时; any other value
		// leaves the view's text as it was.
		if (intv.equals("10")) {
			textView_drution.setText("10分钟");			
		}else if((intv.equals("30"))){
			textView_drution.setText("30分钟");
		}else if((intv.equals("60"))){
			textView_drution.setText("1小时");
		}else if((intv.equals("180"))){
			textView_drution.setText("3小时");
		}else if((intv.equals("360"))){
			textView_drution.setText("6小时");
		}else if((intv.equals("720"))){
			textView_drution.setText("12小时");
		}else if((intv.equals("1440"))){
			textView_drution.setText("24小时");
		}        
        
    }
    
    public void onDataUpdate(int type, String result) {
        
        super.onDataUpdate(type, result);
        if(type == Constants.RAIN_DETAIL){        	
        	dialog.dismiss();
        	// NO_MORE means no data. The dialog is closed, and the views and rainDetailInfo keep
        	// whatever they held before.
        	if (result.equals(Constants.NO_MORE)) {
        		Toast("暂无数据");
        		return;
        	}
            rainDetailInfo = JsonUtil.JsonStrToObject(result, RainDetailInfo.class);            
            // Resets the tabs to the graph on every answer, including reloads after an interval
            // change.
            setDefaultFragment();            
            textView_stationName.setText(rainDetailInfo.getStnm());
            textView_stationCoding.setText(rainDetailInfo.getStcd());
            textView_area.setText(rainDetailInfo.getAdnm());
            textView_drp.setText(rainDetailInfo.getSumDrp() + "mm");

            // The map button is hidden only when the sum equals the string "0".
            if ("0".equals(rainDetailInfo.getSumDrp())) {
            	mIntoGisImage.setVisibility(View.GONE);
            } else {
            	mIntoGisImage.setVisibility(View.VISIBLE);
            }           


            textView_river.setText(rainDetailInfo.getRvnm());
			// Status "0" shows 正常 in green, "1" shows the warning grade name in orange, and
			// anything else blanks the field.
			if ("0".equals(rainDetailInfo.getStatus())) {
				textView_stutrs.setText("正常");
				textView_stutrs.setTextColor(0xFF009933);

			} else if("1".equals(rainDetailInfo.getStatus())){  
				textView_stutrs.setText(rainDetailInfo.getWarnGradeNm());
				textView_stutrs.setTextColor(0xFFFF6600);

			}else {
				textView_stutrs.setText("");
			}            
        }        
    }

    public void onDataError(int type) {
    	super.onDataError(type);
        // A failed request only closes the dialog; the views keep the last answer.
        if(type == Constants.RAIN_DETAIL){    
        	dialog.dismiss();
        }
    }
    
    /**
     * Always builds a new graph fragment and drops the list one, so a reload after an interval
     * change shows fresh data rather than the cached one.
     */
    private void setDefaultFragment(){
        // 设置背景
        textView_zhuZhuangTu.setBackgroundColor(0xFF151515);
        textView_zhuZhuangTu.setTextColor(0xFFFFCC00);
        textView_lieBiao.setBackgroundColor(0xFF373737);
        textView_lieBiao.setTextColor(0xFFFFFFFF);
        graphFragment = new RainGraphFragment(this,true,true);
        graphFragment.setDataInfos(rainDetailInfo.getData());
        listFragment = null;
        FragmentManager fragmentManager = getFragmentManager();
        // 使用FragmentManager管理Fragment
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        fTransaction.replace(R.id.FrameLayout_rainDetail_content, graphFragment);
        fTransaction.commit();
    }
       
    /**
     * A transaction is begun on every tap, but only the two tab branches commit it.
     */
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction ft = fm.beginTransaction();
        if(v == textView_zhuZhuangTu){
            // 设置背景
            textView_zhuZhuangTu.setBackgroundColor(0xFF151515);
            textView_zhuZhuangTu.setTextColor(0xFFFFCC00);
            textView_lieBiao.setBackgroundColor(0xFF373737);
            textView_lieBiao.setTextColor(0xFFFFFFFF);
            // 创建一个Fragment
            if(graphFragment == null){
                // This branch runs only before the first answer, so the fragment is created
                // without setDataInfos.
                graphFragment = new RainGraphFragment(this,true,true);
            }
            // 将fragment添加到相应的container中（记得commit）
            ft.replace(R.id.FrameLayout_rainDetail_content, graphFragment);
            ft.commit();
        }else if(v == textView_lieBiao && rainDetailInfo != null){
            // 设置背景
            textView_lieBiao.setBackgroundColor(0xFF151515);
            textView_lieBiao.setTextColor(0xFFFFCC00);
            textView_zhuZhuangTu.setBackgroundColor(0xFF373737);
            textView_zhuZhuangTu.setTextColor(0xFFFFFFFF);
            // 创建一个Fragment
            if(listFragment == null){
            	// The list gets a reversed copy, so getData() keeps its own order for the graph;
            	// points a, b, c are listed as c, b, a. The copy is built once per answer, because
            	// setDefaultFragment clears listFragment.
            	List<RainDetailInfo.data> dataInfos = new ArrayList<RainDetailInfo.data>();
            	dataInfos.addAll(rainDetailInfo.getData());       
            	Collections.reverse(dataInfos);
            	listFragment = new RainListFragmemnt(true);
            	listFragment.setDataInfos(dataInfos);
            }
            // 将fragment添加到相应的container中（记得commit）
            ft.replace(R.id.FrameLayout_rainDetail_content, listFragment);
            ft.commit();
        }else if(v ==textView_drution){
        	// The seven labels match the strings that itemsOnClick maps back to minutes. The
        	// pop-up is 200×280 dp and drops 1 dp below the interval label.
        	timePopWindow = new TimePopView(this, itemsOnClick,
        			"10分钟",
    				"30分钟",
    				"1小时",
    				"3小时",
    				"6小时","12小时","24小时");
        	timePopWindow.setWidth(ScreenUtil.dip2px(this, 200));
        	timePopWindow.setHeight(ScreenUtil.dip2px(this, 280));
        	
    		timePopWindow.showAsDropDown(this.findViewById(R.id.tv_water_history_time),
    				ScreenUtil.dip2px(this, 0), ScreenUtil.dip2px(this, 1));
		
        }else if (v == mIntoGisImage) {
			
    		Intent intent = new Intent( this, GisActivity.class );
    		
    		// Uses the station's coordinates when both are set. Otherwise it falls back to the
    		// last entry visited in Constants.countryMap, or sends null extras when that map is
    		// empty.
    		if (rainDetailInfo.getLgtd() != null && rainDetailInfo.getLttd() != null) {
    			intent.putExtra("centerLocx", rainDetailInfo.getLgtd());
        		intent.putExtra("centerLocy", rainDetailInfo.getLttd());
			} else {
				String centerLocx = null, centerLocy = null;
				if (Constants.countryMap.size() > 0) {
                    for (Map.Entry<String, GisPointInfo> entry : Constants.countryMap.entrySet()) {
                    	centerLocx = entry.getValue().getX();
                    	centerLocy = entry.getValue().getY();
                    }
                }
				intent.putExtra("centerLocx", centerLocx);
        		intent.putExtra("centerLocy", centerLocy);
			}
    		intent.putExtra("intv", intv);            
    		intent.putExtra("type", "0");
    		startActivity( intent );
			
		}
     
    }  
    /**
     * The latest interval pop-up; each tap on the interval label builds a new one, and
     * itemsOnClick dismisses it.
     */
    private TimePopView timePopWindow;
    
    // 为弹出窗口实现监听类
   	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
   		@SuppressLint("NewApi")
		public void onClick(View v) {
   			if (timePopWindow != null) {
   				timePopWindow.dismiss();
   			}
   			// The tapped row's label decides intv. A label outside the seven leaves intv
   			// unchanged, but the request is still sent again.
   			TextView timeText = (TextView) v.findViewById(R.id.Textview_pop_time_text);
   			String durTxt = timeText.getText().toString();
   			textView_drution.setText(durTxt);
   			if(durTxt.equals("10分钟")){
   				intv = "10";				
   			}else if(durTxt.equals("30分钟")){
   				intv = "30";
   			}else if(durTxt.equals("1小时")){
   				intv = "60";
   			}else if(durTxt.equals("3小时")){
   				intv = "180";
   			}else if(durTxt.equals("6小时")){
   				intv = "360";
   			}else if(durTxt.equals("12小时")){
   				intv = "720";
   			}else if(durTxt.equals("24小时")){
   				intv = "1440";
   			}   	
			// Same station with the new interval. rainDetailInfo is not cleared, so the list tab
			// keeps the old data until the answer arrives.
			dialog = PrivateDialog.showProcessDialog(RainDetailActivity.this);
			App.get().RainDetail(stcd,intv);        
   		} 		
   	};    
}
