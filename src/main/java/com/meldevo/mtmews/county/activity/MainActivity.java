/*
 * Runs the county emergency home screen. onCreate empties the local station table, starts the
 * floating service, sends a batch of App requests and wires up the tiles, and onDataUpdate then
 * dispatches each response on its type code into tile text, "flood" preferences, shared Constants
 * maps or the station database. County geometry is read from the "gis_geometry" preferences when
 * cached and requested otherwise; once parsed, a feature code goes through mHandler to register
 * JPush alias and tags for the stored userId. Tiles open feature screens with request code 100, so
 * returning from them repeats the summary requests, and the drawer offers an update notice,
 * shutdown and logout.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.DrawerListViewAdapter;
import com.meldevo.mtmews.county.model.EarlyWarning;
import com.meldevo.mtmews.county.model.Feature;
import com.meldevo.mtmews.county.model.GisPointInfo;
import com.meldevo.mtmews.county.model.RainInfos;
import com.meldevo.mtmews.county.model.StationDB;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.model.WaterInfos;
import com.meldevo.mtmews.county.model.XunChaGaiYao;
import com.meldevo.mtmews.county.service.FloatService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 应急主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mEarlyWarningServiceLayout = null;
	private RelativeLayout mRainLayout = null;
	private RelativeLayout mWaterLayout = null;
	private RelativeLayout mPatrolLayout = null;
	private RelativeLayout mMediaLayout = null;
	private RelativeLayout mWeatherInfoLayout = null;
	private RelativeLayout mGisQueryLayout = null;
	private RelativeLayout unblocked_layout = null;
	private RelativeLayout mEarlyCommunicationLayout = null;
	private RelativeLayout mChatLayout = null;
	private ImageView mDrawerMenuImage = null;
	private DrawerLayout mDrawerLayout = null;
	private ListView mDrawerListView = null;
	private List<XunChaGaiYao> xunChaList = null;
	private DrawerListViewAdapter mDrawerListViewAdapter = null;
	private Dialog dialog = null;
	private TextView mEarlyWarningTextView = null;
	private TextView mNewProductionTextView = null;
	private TextView mInnerWarnTextView = null;
	private TextView mOutWarnTextView = null;
	private TextView mRainfallTextView = null;
	private TextView mHyetalTextview = null;
	private TextView mMaxRainNameTextView = null;
	private TextView mMaxDrp = null;
	private TextView mRiverTextView = null;
	private TextView mReservoirTextView = null;
	private TextView mGuardAgainstTextView = null;
	private TextView mFloodLimitTextview = null;
	/**
	 * The "flood" preferences, written through mEditor, receive the summary values each
	 * set*ViewValue method shows on the tiles.
	 */
	private SharedPreferences mFloodPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	public Intent floatServiceIntent = null;
	/**
	 * Last parsed rain summary, held in a static field so it outlives this instance; null until
	 * the first successful RAIN_INFOS response.
	 */
	public static RainInfos mRainInfos = null;
	/**
	 * Starts as the editor of the "check" preferences, but the GIS_GEOMETRY branch of onDataUpdate
	 * replaces it with an editor of gisPreferences.
	 */
	private SharedPreferences sharepreferences;
	private SharedPreferences.Editor editor;
	/**
	 * The "loginId" preferences; their "userId" value drives JPush tagging and the danger-report
	 * extra.
	 */
	private SharedPreferences preferences = null;
	private SharedPreferences gisPreferences;
	/**
	 * Message code that mHandler treats as a request to set JPush alias and tags, with a feature
	 * code carried in msg.obj.
	 */
	private static final int MSG_SET_TAGS = 1003;
	/**
	 * Read from the launching intent's extras; only the value "0" lets the chat tile open the
	 * friend list.
	 */
	private String statusIm;
	/**
	 * Station database shared with every SaveStationToDb thread; it is created and emptied in
	 * onCreate before any station request is sent.
	 */
	public static FinalDb fdb;
	private TextView tvXunCha;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WindowManager mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕的宽度和高度
		Constants.mScreenWidth = mManager.getDefaultDisplay().getWidth();
		Constants.mScreenHeight = mManager.getDefaultDisplay().getHeight();
		
		JPushInterface.init(getApplicationContext());
		// deleteAll runs before the three getAllStations requests below, so the table is rebuilt
		// from this launch's responses instead of adding to rows kept from earlier runs.
		fdb =	FinalDb.create(MainActivity.this, "station_all.db");
		//先删除数据库所有值
		fdb.deleteAll(StationDB.class);
		
		// 之前已经登录
		preferences = getSharedPreferences("loginId", Context.MODE_PRIVATE);
		// Dismissed by the first onDataUpdate or onDataError call of any type, not after all
		// requests finish.
		dialog = PrivateDialog.showProcessDialog(this);
		floatServiceIntent = new Intent(this, FloatService.class);
		startService(floatServiceIntent);
		App.get().getRainInfos();
		App.get().getWaterInfos();
		App.get().getEarlyWarningInfos();
		App.get().TimeValue();
		initView();
		registView();
		App.get().getXunChaGaiYao();
		
		App.get().getFeatures();
		gisPreferences = this.getSharedPreferences("gis_geometry", Context.MODE_PRIVATE);
		 // 将返回结果保存到变量中
	    String gisStr = gisPreferences.getString("gisStr","");
	    //如果gisStr是空的则去网络请求，反之 则直接取本地
	    if(gisStr.length()<=0){
	    	App.get().getCountyGeometry();
	    }else {
	    	Constants.countryMap=getFeature();
	    	Constants.areaName=getAreaName();
	    	 // key ends as whichever map key the iteration visits last; with one feature that is
	    	 // its CODE, and with none it stays null and no tagging message is sent.
	    	 String key = null;
				Set<Map.Entry<String, GisPointInfo>> set = getFeature().entrySet();
				Iterator<Map.Entry<String, GisPointInfo>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, GisPointInfo> entry = iter.next();
				 key=entry.getKey();
				}
				if (key != null) {
					Message tagsMessage = new Message();
					tagsMessage.what=MSG_SET_TAGS;
					tagsMessage.obj=key;
					mHandler.sendMessage(tagsMessage);
				}
	    	
	    }
		//初始化所有站点
		App.get().getAllStations("0",Constants.STATION_RAIN);
		App.get().getAllStations("1",Constants.STATION_HEDAO);
		App.get().getAllStations("2",Constants.STATION_SHUIKU);
		
	     sharepreferences = getSharedPreferences("check", Context.MODE_PRIVATE);
	     editor = sharepreferences.edit();
	     // MyUICheckUpdateCallback has an empty onCheckComplete, so nothing on this screen reacts
	     // when the update check finishes.
	     BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
	    
	}
	/**
	 * True only when an active network exists and reports itself connected; the JPush callback
	 * uses it to decide whether a timed-out registration is retried.
	 */
	private static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		return (info != null && info.isConnected());
	}
	
	/**
	 * Reads statusIm, binds every tile view and builds a fresh drawer adapter. onActivityResult
	 * calls it again, which finds the same views and replaces the adapter; click listeners set by
	 * registView stay attached to those views.
	 */
	private void initView() {
		Bundle bundle=this.getIntent().getExtras();
	    if(bundle!=null){
	        statusIm=bundle.getString("statusIm");
	    }
		mFloodPreferences = getSharedPreferences("flood", Context.MODE_PRIVATE);
		mEditor = mFloodPreferences.edit();
		mDrawerMenuImage = (ImageView) findViewById(R.id.drawer_menu_image);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.sideslip_layout);
		mEarlyWarningServiceLayout = (RelativeLayout) findViewById(R.id.early_warning_service_layout);
		mRainLayout = (RelativeLayout) findViewById(R.id.rain_layout);
		mWaterLayout = (RelativeLayout) findViewById(R.id.water_layout);
		mPatrolLayout = (RelativeLayout) findViewById(R.id.patrol_layout);
		mMediaLayout = (RelativeLayout) findViewById(R.id.relayout_main_media);
		mWeatherInfoLayout = (RelativeLayout) findViewById(R.id.weather_info_layout);
		mGisQueryLayout = (RelativeLayout) findViewById(R.id.gis_query_layout);
		mEarlyCommunicationLayout = (RelativeLayout) findViewById(R.id.early_communication_layout);
		mDrawerListView = (ListView) findViewById(R.id.drawer_listview);
		mDrawerListViewAdapter = new DrawerListViewAdapter(this, getDrawerData());
		mDrawerListView.setAdapter(mDrawerListViewAdapter);
		mEarlyWarningTextView = (TextView) findViewById(R.id.early_warning_textview);
		mNewProductionTextView = (TextView) findViewById(R.id.new_production_textview);
		mInnerWarnTextView = (TextView) findViewById(R.id.inner_warn_textview);
		mOutWarnTextView = (TextView) findViewById(R.id.out_warn_textview);
		mRainfallTextView = (TextView) findViewById(R.id.rainfall_textview);
		mHyetalTextview = (TextView) findViewById(R.id.hyetal_textview);
		mMaxRainNameTextView = (TextView) findViewById(R.id.max_rain_name_textview);
		mMaxDrp = (TextView) findViewById(R.id.max_drp);
		mRiverTextView = (TextView) findViewById(R.id.river_textview);
		mReservoirTextView = (TextView) findViewById(R.id.reservoir_textview);
		mGuardAgainstTextView = (TextView) findViewById(R.id.guard_against_textview);
		mFloodLimitTextview = (TextView) findViewById(R.id.flood_limit_textview);
		mChatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
		unblocked_layout = (RelativeLayout) findViewById(R.id.unblocked_layout);
	}

	/**
	 * Must run after initView, since every line dereferences a view initView looked up.
	 */
	private void registView() {
		mEarlyWarningServiceLayout.setOnClickListener(this);
		mRainLayout.setOnClickListener(this);
		mWaterLayout.setOnClickListener(this);
		mPatrolLayout.setOnClickListener(this);
		mMediaLayout.setOnClickListener(this);
		mWeatherInfoLayout.setOnClickListener(this);
		mGisQueryLayout.setOnClickListener(this);
		mEarlyCommunicationLayout.setOnClickListener(this);
		mChatLayout.setOnClickListener(this);
		unblocked_layout.setOnClickListener(this);
		mDrawerListView.setOnItemClickListener(new DrawerListOnItemClickListener());
		mDrawerMenuImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer slides from the right edge, so open and close both use Gravity.RIGHT
				// and a tap toggles its state.
				if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				} else {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every tile except the unblocked-rate one starts its screen with request code 100, so
		// onActivityResult refreshes the summaries on return; the unblocked-rate screen uses
		// startActivity and triggers no refresh.
		switch (v.getId()) {
		case R.id.rain_layout:
			Intent rainIntent = new Intent(MainActivity.this, RainActivity.class);
			startActivityForResult(rainIntent, 100);
			break;
		case R.id.water_layout:
			Intent waterIntent = new Intent(MainActivity.this, WaterActivity.class);
			startActivityForResult(waterIntent, 100);
			break;
		case R.id.weather_info_layout:
			Intent weatherIntent = new Intent(MainActivity.this, MeteorologyActivity.class);
			startActivityForResult(weatherIntent, 100);
			break;
		case R.id.gis_query_layout:
			Intent gisIntent = new Intent(MainActivity.this, GisActivity.class);
			gisIntent.putExtra("type", "1000");
			startActivityForResult(gisIntent, 100);
			break;
		case R.id.early_communication_layout:
			Intent contactsIntent = new Intent(MainActivity.this, ContactsActivity.class);
			startActivityForResult(contactsIntent, 100);
			break;
		case R.id.chat_layout:
			// Comparing from the literal side keeps a null statusIm, from an intent without
			// extras, on the toast branch.
			if ("0".equals(statusIm)) {
				Intent chatIntent = new Intent(MainActivity.this, ChatFriendListActivity.class);
				startActivityForResult(chatIntent, 100);
			}else {
				Toast("即时通讯未能成功登录");
			}
			
			break;
		case R.id.early_warning_service_layout:
			Intent warningIntent = new Intent(MainActivity.this, WarningActivity.class);
			warningIntent.putExtra("warn_type","2");
			startActivityForResult(warningIntent, 100);
			break;
		case R.id.patrol_layout:
			Intent patrolIntent = new Intent(MainActivity.this, MovingPatrolActivity.class);
			startActivityForResult(patrolIntent, 100);
			break;
		case R.id.unblocked_layout:
			Intent unblockedIntent = new Intent(MainActivity.this, UnblockedRateActivity.class);
			startActivity(unblockedIntent);
			break;
		case R.id.relayout_main_media:
			Intent mediaIntent = new Intent(MainActivity.this, DangerReprotActivity.class);
			mediaIntent.putExtra("type", 2);
			// excuteId is the stored userId, or an empty string when none was saved.
			mediaIntent.putExtra("excuteId",preferences.getString("userId",""));
			startActivityForResult(mediaIntent, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取侧拉菜单数据源
	 * 
	 * @return
	 */
	private ArrayList<Map<String, Object>> getDrawerData() {
		// The insertion order fixes the positions DrawerListOnItemClickListener switches on: 0 is
		// the update notice, 1 closes the program and 2 logs out.
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> updateItem = new HashMap<String, Object>();
		updateItem.put("title", "检测更新");
		updateItem.put("icon", R.drawable.cebianlan_tuichu);
		list.add(updateItem);

		Map<String, Object> closeItem = new HashMap<String, Object>();
		closeItem.put("title", "关闭程序");
		closeItem.put("icon", R.drawable.close_program);
		list.add(closeItem);
		
		Map<String, Object> logoutItem = new HashMap<String, Object>();
		logoutItem.put("title", "退出登录");
		logoutItem.put("icon", R.drawable.exit_login);
		list.add(logoutItem);
		
		return list;
	}

	/**
	 * Dispatches each response on its type code: summaries go to tiles and the "flood"
	 * preferences, GIS results to Constants maps and the gis cache, and station lists to
	 * background database threads.
	 */
	@Override
	public void onDataUpdate(int type, String result) {
		// Runs for every response type, so the first answer to arrive closes the dialog even while
		// the other requests are pending.
		PrivateDialog.dismissDialog(dialog);
		if (type == Constants.TIME_VALUE) {
			// 解析时间值
			Constants.DURATION_TIME = (ArrayList<TimeValue>) JsonUtil.JsonStrToObjectList(result, TimeValue.class);
		} else if (type == Constants.WATER_INFOS) {
			WaterInfos mWaterInfos = JsonUtil.JsonStrToObject(result, WaterInfos.class);
			setWaterViewValue(mWaterInfos);
		} else if (type == Constants.RAIN_INFOS) {
			// An empty result is shown as a connection problem; otherwise the payload sits under
			// "DATA", and a JSONException is only logged, leaving mRainInfos and the rain tiles
			// unchanged.
			if ("".equals(result)) {
				Toast("连接异常...");
			}else {
				try {
					JSONObject object = new JSONObject(result);
					String json_result = object.getString("DATA");
					mRainInfos = JsonUtil.JsonStrToObject(json_result, RainInfos.class);
					setRainInfosViewValue(mRainInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		} else if (type == Constants.EARLY_WARNING) {
			EarlyWarning mEarlyWarning = JsonUtil.JsonStrToObject(result, EarlyWarning.class);
			setEarlyWarningViewvalue(mEarlyWarning);
		} else if (type == Constants.GIS_FEATURES) {
			
			// Builds a CODE to point map from the "features" array, where a repeated CODE keeps
			// the later feature; if "features" is missing the empty map still replaces
			// Constants.townMap.
			List<Feature> list = new ArrayList<Feature>();
			HashMap<String, GisPointInfo> hashMap = new HashMap<String, GisPointInfo>();
			try {
				JSONObject jsonObj = new JSONObject(result);
				String json_result = jsonObj.getString("features");

				list = JsonUtil.JsonStrToObjectList(json_result,
						Feature.class);
				for (int i = 0; i < list.size(); i++) {
					Feature feature = list.get(i);
					GisPointInfo gisPointInfo = new GisPointInfo();
					String code = feature.getAttributes().getCODE();
					String name = feature.getAttributes().getNAME();
					gisPointInfo.setNAME(name);
					gisPointInfo.setX(feature.getGeometry().getX());
					gisPointInfo.setY(feature.getGeometry().getY());
					hashMap.put(code, gisPointInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Constants.townMap = hashMap;
			Log.i("site", "Constants.townMap==" + Constants.townMap);
		}else if (type == Constants.GIS_GEOMETRY) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String json_result = jsonObj.getString("features");
				// The raw array is cached first because getFeature and getAreaName read it back
				// from gisPreferences rather than from result; the cached copy also lets onCreate
				// skip the geometry request on the next launch.
				editor = gisPreferences.edit();
				editor.putString("gisStr", json_result);
				editor.commit();
				Constants.countryMap=getFeature();
				Constants.areaName=getAreaName();
				 String key = null;
					Set<Map.Entry<String, GisPointInfo>> set = getFeature().entrySet();
					Iterator<Map.Entry<String, GisPointInfo>> iter = set.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, GisPointInfo> entry = iter.next();
					 key=entry.getKey();
					}
					if (key != null) {
						Message msg = new Message();
						msg.what=MSG_SET_TAGS;
						msg.obj=key;
						Log.e("key", key);
						mHandler.sendMessage(msg);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("site", "Constants.countryMap==" + Constants.countryMap);
		}
		else if(type == Constants.STATION_RAIN){
			// Each station list is parsed and saved on its own thread so the writes stay off the
			// main thread; the three threads may run at the same time against the shared fdb.
			new SaveStationToDb(result,"0").start();
		}
		else if(type == Constants.STATION_HEDAO){
			new SaveStationToDb(result,"1").start();
		}else if(type == Constants.STATION_SHUIKU){
			new SaveStationToDb(result,"2").start();
		}
	}
	
	/**
	 * Carries one response string and its TYPE value into saveStationToDb on a background thread.
	 */
	private class SaveStationToDb extends Thread{
		private String result;
		private String type;
		
		public SaveStationToDb(String result,String type) {
			super();
			this.result = result;
			this.type = type;
		}

		@Override
		public void run(){
			saveStationToDb(result,type);
		}
	}
	
	/**
	 * Stamps each parsed StationDB with the TYPE string and saves the rows one at a time; a null
	 * parse result saves nothing. For example, a rain response listing 40 stations adds 40 rows
	 * whose TYPE is "0".
	 */
	private void saveStationToDb(String result,String type){
		List<StationDB> stationInfoList=JsonUtil.JsonStrToObjectList(result, StationDB.class);
		List<StationDB> stationList=new ArrayList<StationDB>();
		if (stationInfoList!=null) {
			for (int i = 0; i < stationInfoList.size(); i++) {
				stationInfoList.get(i).setTYPE(type);
				stationList.add(stationInfoList.get(i));
			}
		}
		if (stationList!=null) {
			for (int i = 0; i < stationList.size(); i++) {
				StationDB info=stationList.get(i);
				fdb.save(info);
			}
		}
	}
	
	/**
	 * Shows and stores only the first summary entry; with an empty list neither the tiles nor the
	 * "flood" preferences change.
	 */
	private void setEarlyWarningViewvalue(EarlyWarning mEarlyWarning) {
		if (mEarlyWarning.getRealtimeWarningSummary().size() > 0) {
			EarlyWarning.RealtimeWarningSummary infos = mEarlyWarning.getRealtimeWarningSummary().get(0);
			mEarlyWarningTextView.setText(infos.getWarnTotal());
			mNewProductionTextView.setText(infos.getNewTotal());
			mInnerWarnTextView.setText(infos.getInnerWarn());
			mOutWarnTextView.setText(infos.getOutWarn());
			mEditor.putString("warningTotal", infos.getWarnTotal());
			mEditor.putString("newProduction", infos.getNewTotal());
			mEditor.putString("innerWarn", infos.getInnerWarn());
			mEditor.putString("outWarn", infos.getOutWarn());
			mEditor.commit();
		}

	}

	/**
	 * With no stats all four keys are stored as "0" while the tiles keep their previous text. With
	 * RIVERTOTAL "12", the river tile reads "12个" and "riverwayTotal" stores "12".
	 */
	private void setWaterViewValue(WaterInfos mWaterInfos) {
		if (mWaterInfos.getWorningStats() != null && mWaterInfos.getWorningStats().size() > 0) {
			mRiverTextView.setText(mWaterInfos.getWorningStats().get(0).getRIVERTOTAL() + "个");
			mReservoirTextView.setText(mWaterInfos.getWorningStats().get(0).getRSVRTOTAL() + "个");
			mGuardAgainstTextView.setText(mWaterInfos.getWorningStats().get(0).getWARNRIVERTOTAL() + "个");
			mFloodLimitTextview.setText(mWaterInfos.getWorningStats().get(0).getWARNRSVRTOTAL() + "个");
			mEditor.putString("riverwayTotal", mWaterInfos.getWorningStats().get(0).getRIVERTOTAL());
			mEditor.putString("reservoir", mWaterInfos.getWorningStats().get(0).getRSVRTOTAL());
			mEditor.putString("guardAgainst", mWaterInfos.getWorningStats().get(0).getWARNRIVERTOTAL());
			mEditor.putString("floodLimit", mWaterInfos.getWorningStats().get(0).getWARNRSVRTOTAL());

		} else {
			mEditor.putString("riverwayTotal", "0");
			mEditor.putString("reservoir", "0");
			mEditor.putString("guardAgainst", "0");
			mEditor.putString("floodLimit", "0");
		}
		
		mEditor.commit();
	}

	/**
	 * An empty TOTAL or RAN_ST_TOTAL blanks its tile instead of showing a bare "个". With no data
	 * rows, "maxDrp" is stored as "0" while the max-station tiles keep their old text; getData()
	 * must return a list.
	 */
	private void setRainInfosViewValue(RainInfos mRainInfos) {
		if(("").equals(mRainInfos.getTOTAL())){
			mRainfallTextView.setText("");
		}else {
			mRainfallTextView.setText(mRainInfos.getTOTAL() + "个");
		}
		if(("").equals(mRainInfos.getRAN_ST_TOTAL())){
			mHyetalTextview.setText("");
		}else {
			mHyetalTextview.setText(mRainInfos.getRAN_ST_TOTAL() + "个");
		}
		if (mRainInfos.getData().size() > 0) {
			mMaxRainNameTextView.setText(mRainInfos.getData().get(0).getMAXSTNM());
			mMaxDrp.setText(mRainInfos.getData().get(0).getMAXDRP() + "mm");
			mEditor.putString("maxDrp", mRainInfos.getData().get(0).getMAXDRP());
		} else {
			mEditor.putString("maxDrp", "0");
		}
		mEditor.putString("rainTotal", mRainInfos.getTOTAL());
		mEditor.putString("currentRain", mRainInfos.getRAN_ST_TOTAL());
		mEditor.putString("hourRainTotal", mRainInfos.getONE_HOUR_TOTA());
		mEditor.commit();
	}

	/**
	 * Only request code 100 triggers the refresh, which repeats the four summary requests and
	 * initView; resultCode and data are not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			App.get().getRainInfos();
			App.get().getWaterInfos();
			App.get().getEarlyWarningInfos();
			App.get().TimeValue();
			initView();
		}
	}

	/**
	 * Closes the drawer first, then acts on the row position defined by getDrawerData.
	 */
	class DrawerListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			Class<?> cls = null;
			boolean flag = false;
			switch (position) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				// This row only shows a fixed notice; the Baidu update check started in onCreate
				// runs separately.
				builder.setTitle("提示").setIcon(R.drawable.logo).setMessage("暂无更新,请耐心等候.").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				flag = false;
				break;
			case 1:
				//关闭程序
				stopService(floatServiceIntent);
				App.get().stopService();
				finish();
				System.exit(0);
				flag = false;
				break;
			case 2:
				//退出登录
				stopService(floatServiceIntent);
				App.get().stopService();
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				System.exit(0);
				flag = false;
				break;
			}
			if (flag != false) {
				Intent intent = new Intent(MainActivity.this, cls);
				startActivity(intent);
			}
		}
	}
	
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {

        }
    }
	
	/**
	 * After BaseActivity's handling, an error of any type only closes the progress dialog and
	 * leaves every tile unchanged.
	 */
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		PrivateDialog.dismissDialog(dialog);
	}
	
	/**
	 * Receives JPush results for setAliasAndTags: code 0 is logged as success, 6002 may schedule a
	 * retry, and any other code is only logged.
	 */
	private final TagAliasCallback mTagsAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.e("MainActivity", logs);
                break;
                
            // Code 6002 is a timeout; the same alias and tags are retried after 60 000 ms, but only
            // when a network is active at the time of failure.
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.e("MainActivity", logs);
                // 延迟 60 秒来调用 Handler 设置别名
                if(isConnected(getApplicationContext())){
                	// The retry passes this same callback, so another timeout schedules another
                	// retry as long as a network is active.
                	mHandler.postDelayed(new Runnable() {
                		public void run() {
                			JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mTagsAliasCallback);
                		}
                	}, 1000 * 60);
                }else{
                    Log.e("MainActivity", "No network");
                }
                
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e("MainActivity", logs);
            }
        }
        
    };


/**
 * Bound to the looper of the thread that builds the activity. MSG_SET_TAGS sets the stored userId
 * as the alias with two tags made from the feature code in msg.obj, and does nothing when no
 * userId is stored; for code "A" and userId "u" the tags are "A_u" and "A".
 */
@SuppressLint("HandlerLeak")
private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                
                case MSG_SET_TAGS:
                	if (preferences.getString("userId", null)!=null) {
                		 // 调用 JPush 接口来设置别名和标签。
                		try {
                			Set<String> tagSet=new HashSet<String>();
                			tagSet.add(msg.obj+"_"+preferences.getString("userId", null));
                			tagSet.add(msg.obj+"");
                			JPushInterface.setAliasAndTags(getApplicationContext(), preferences.getString("userId", null),tagSet, mTagsAliasCallback);
                		} catch (Exception e) {
                			Log.e("推送","set转换失败!");
                		}
                       
					}
                    break;
                default:
                }
        }
};

/**
 * Parses the cached "gisStr" JSON on every call and maps each CODE to a GisPointInfo holding its
 * NAME and coordinates; a later feature with the same CODE replaces the earlier one.
 */
public HashMap<String, GisPointInfo> getFeature() {

	List<Feature> list = new ArrayList<Feature>();
	HashMap<String, GisPointInfo> hashMap = new HashMap<String, GisPointInfo>();
	list = JsonUtil.JsonStrToObjectList(gisPreferences.getString("gisStr","") , Feature.class);
	for (int i = 0; i < list.size(); i++) {
		Feature feature = list.get(i);
		GisPointInfo gisPointInfo = new GisPointInfo();
		String name = feature.getAttributes().getNAME();
		String code = feature.getAttributes().getCODE();
		gisPointInfo.setNAME(name);
		gisPointInfo.setX(feature.getGeometry().getX());
		gisPointInfo.setY(feature.getGeometry().getY());
		hashMap.put(code, gisPointInfo);
	}
	return hashMap;
}
/**
 * Returns the NAME of the last feature in the cached array, or null when the array is empty.
 */
public String getAreaName() {
	String  name = null;
	List<Feature> list = new ArrayList<Feature>();
	list = JsonUtil.JsonStrToObjectList(gisPreferences.getString("gisStr","") , Feature.class);
	for (int i = 0; i < list.size(); i++) {
		Feature feature = list.get(i);
	    name = feature.getAttributes().getNAME();
	}
	return name;
}
/**
 * 监听back键
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the activity and stops App's service, then still hands the key to the
	// superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		App.get().stopService();
	}
	return super.onKeyDown(keyCode, event);
}
}
