/*
 * Shows a map of the county with one of five views picked from a popup menu: live rain, live
 * water, live warnings, rain isosurface and rain isoline. Picking a view puts a new GraphicsLayer
 * array in gLayers, sized for that view (14 for rain, 4 for water, 2 for warnings, 7 for the
 * contours). It then sends a request through App, or hands the contour query to
 * RainLineSurfaceMarkService. Responses come back to onDataUpdate under the same code that was
 * passed with the request; the matching mark service parses the list and draws it onto gLayers.
 * The filter dialogs and the contour activities change the layers later, through mHandler messages
 * and onActivityResult. position, mType, gLayers, showWay and rainScope are shared by all these
 * paths, so they must agree with the view on screen.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.GisRainDialogFragment;
import com.meldevo.mtmews.county.fragment.GisWaterDialogFragment;
import com.meldevo.mtmews.county.gis.EarlyWarningService;
import com.meldevo.mtmews.county.gis.GisService;
import com.meldevo.mtmews.county.gis.RainCaseMarkService;
import com.meldevo.mtmews.county.gis.RainLineSurfaceMarkService;
import com.meldevo.mtmews.county.gis.WaterCaseMarkService;
import com.meldevo.mtmews.county.model.GisAdminiEarlyWarning;
import com.meldevo.mtmews.county.model.GisEarlyWarning;
import com.meldevo.mtmews.county.model.RainGIS;
import com.meldevo.mtmews.county.model.WaterGIS;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * <p>
 * GIS地图
 * </p>
 */
public class GisActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public and static, so code outside this class can reach it; every view switch replaces it
	 * with a new progress dialog, and onDataError here dismisses the current one.
	 */
	public static Dialog dialog = null;
	// 行政预警
	public static List<GisAdminiEarlyWarning> mGisAdminiEarlyWarning = null;

	private RelativeLayout relativeLayout_back; // 返回按钮

	private TextView textView_center; // 标题

	private LinearLayout mGisNameLyaout = null; // 标识的线性布局
	/**
	 * Layers of the current view; its length tells which view built it, and the checkbox, filter
	 * and message handlers index into it by position, so a switch must replace it before drawing.
	 */
	private GraphicsLayer[] gLayers = null;

	private LinearLayout mTuglieLayout = null; // 图层的线性布局
	private LinearLayout mGisRainLayout = null;
	private LinearLayout mGisWaterLayout = null;
	private LinearLayout mGisLineSurface = null;
	private LinearLayout mTuglieLayouts = null;
	private LinearLayout mGisWarningLayout = null; // 实时预警的布局

	/**
	 * boxOne to boxSeven toggle gLayers[0] to gLayers[6] in onClick; they live in the inflated
	 * legend view, not in the activity layout.
	 */
	private CheckBox boxOne;
	private CheckBox boxTwo;
	private CheckBox boxThree;
	private CheckBox boxFour;
	private CheckBox boxFive;
	private CheckBox boxSix;
	private CheckBox boxSeven;
	/**
	 * Decimal coordinates of the station to centre on, filled by initCenterLoc only for the "0"
	 * and "1" launches.
	 */
	double centerLocx;
	double centerLocy;

	/**
	 * Legend view inflated in initView and added once to mTuglieLayout; its four sub-layouts are
	 * shown or hidden per view.
	 */
	private View mRainTuglieView = null;
	// 加载底图
	private String baseMapUrl = null;
	/**
	 * Every mark service is given this map along with baseMapUrl in initMap.
	 */
	private MapView mGisMap = null;

	private ImageView mFiltrateImage = null;

	private Button mTuglieButton = null;

	/**
	 * 1 asks RainLineSurfaceMarkService for an isosurface, 2 for an isoline; each contour path
	 * sets it before drawing.
	 */
	private int showType = 1; // GIS图类型

	private Intent intent = null;
	// 弹出菜单的选择项
	private String[] popupContent = { "实时雨情", "实时水情", "实时预警", "雨量等值面", "雨量等值线" };

	/**
	 * Rebuilt, together with its list, on every getPopupWindow call, so the item listener belongs
	 * to the newest popup.
	 */
	private PopupWindow mPopupWindow = null;

	private RelativeLayout relativeLayout_switch = null; // 切换按钮

	private View view = null;

	private ListView popupList = null;

	private TextView mGisTextView = null; // 标识
	
	/**
	 * Index into popupContent of the view on screen; onClick uses it to pick the filter action for
	 * the filter icon (0 rain dialog, 1 water dialog, 3 and 4 contour activities, 2 nothing).
	 */
	private int position; // 当前选中的菜单项

	/**
	 * Supplies one row per popupContent entry, each showing that entry's text; items carry no
	 * object and id 0, so clicks are told apart by position alone.
	 */
	class PopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Five rows, so menu positions run 0 to 4 and match the switch in onItemClick.
			return popupContent.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on each call, with its text set below.
			View view = LayoutInflater.from(GisActivity.this).inflate(
					R.layout.popup_content_list_item, null);

			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			// position is already below the array length because getCount returns that length, so
			// the modulo leaves it as is: 3 % 5 = 3.
			textView.setText(popupContent[position % popupContent.length]);
			return view;
		}

	}

	/**
	 * Builds the views first, then chooses the starting view from the "type" extra; every branch
	 * below depends on the fields initView has set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gis);

		// Only the constructor's own work is wanted here; the object is not kept.
		new GisService(GisActivity.this);
		initView();

		// Kept in a field because initCenterLoc and the centred branches of onDataUpdate read its
		// extras again later.
		mIntent = getIntent();
		mType = mIntent.getStringExtra("type");
		// "0" is a rain map centred on a station, "1" is a water map centred on a station, and
		// any other String opens the default rain view. GisQueryActivity's forms pass an int
		// "type", the index of the menu item to open.
		if (mType == null) {
			// getStringExtra returns null both when "type" is absent and when it holds an int, so
			// an int index is read here, 0 if absent.
			position = mIntent.getIntExtra("type", 0);
			// Width 0 is enough, since this popup is only used to run the item listener and is
			// never shown.
			getPopupWindow(0);
			// Runs the same onItemClick as a tap: it switches the view and sends the request. A
			// row view is built from the adapter because the listener reads its label TextView.
			popupList.performItemClick(popupList.getAdapter().getView(position, null, popupList), position, 0);
			// Does the dismiss work by hand: shows the progress dialog and sets the label, so type
			// 3 gives the label "雨量等值面".
			new popupOnDismissListener(popupContent[position]).onDismiss();
		} else if (mType.equals("0")) { // 雨情
			// The "intv" extra must be numeric, since parseInt throws otherwise; onDestroy clears
			// Constants.TIME again.
			Constants.TIME = DateUtil.getTimeFormat(Integer.parseInt(mIntent
					.getStringExtra("intv")));
			// Coordinates are parsed before the request, so they are ready when onDataUpdate
			// builds the centred GisService.
			initCenterLoc();
			// The intv extra is sent as is; the GIS_RAIN_INFOS response takes the centred "0"
			// branch of onDataUpdate.
			App.get().getGIS("/servlet/GisRainServlet",
					Constants.GIS_RAIN_INFOS, getAjaxParams(mIntent.getStringExtra("intv")));

		} else if (mType.equals("1")) {// 水情

			// 标识
			initCenterLoc();
			mGisTextView.setText("实时水情");
			mGisRainLayout.setVisibility(View.GONE); // 雨情
			mGisWaterLayout.setVisibility(View.VISIBLE); // 水情
			mFiltrateImage.setVisibility(View.VISIBLE);
			mGisLineSurface.setVisibility(View.GONE);

			mTuglieButton.setVisibility(View.VISIBLE); // 显示按钮
			mTuglieLayout.setVisibility(View.VISIBLE); // 显示图层

			// Each old layer is added to the map and then removed, so none of them stays on the
			// map before the new array replaces them.
			if (gLayers != null) {
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.addLayer(gLayers[i]);
				}
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.removeLayer(gLayers[i]);
				}
			}

			// Four water layers, the count the water filter flags in mHandler case 2 address.
			gLayers = new GraphicsLayer[4];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}
			App.get().getGIS("/servlet/GisRiverServlet",
					Constants.GIS_WATER_INFOS, null);
			// Makes the filter icon open the water dialog, as if the water menu item had been
			// picked.
			position=1;
		} else {// 默认进入的

		// 首先判断一下有没有网络
		if (NetworkState.hasInternet(GisActivity.this)) {
			dialog = PrivateDialog.showProcessDialog(this);
			// 进行初始话操作 刚开始进入显示的是雨情
			// 标识的变换
			mGisRainLayout.setVisibility(View.VISIBLE); // 雨情
			mGisWaterLayout.setVisibility(View.GONE); // 水情
			mFiltrateImage.setVisibility(View.VISIBLE);
			mGisLineSurface.setVisibility(View.GONE);
			// With no durations loaded, no request is sent and the progress dialog from above is
			// left showing; otherwise the first duration's item code is used.
			if (Constants.DURATION_TIME.size() > 0) {
				// 加载数据 并且初始化
				App.get().getGIS("/servlet/GisRainServlet", Constants.GIS_RAIN_INFOS,
								getAjaxParams(Constants.DURATION_TIME.get(0).getItem_code()));
			}
		} else {
			Toast.makeText(GisActivity.this, "无网络", Toast.LENGTH_SHORT).show();
			finish();
		}

		}
	}
	
	
	
	/**
	 * Fills centerLocx and centerLocy from the intent. A value holding °, ′ or ″ is converted by
	 * StringUtils.convertDegreeValue, and any other value must be a plain decimal for parseDouble.
	 * Both extras must be present, since contains is called on them directly.
	 */
	private void initCenterLoc(){
		String centerLocxStr = mIntent
				.getStringExtra("centerLocx");
		String centerLocyStr = mIntent
				.getStringExtra("centerLocy");
		
		if(centerLocxStr.contains("°") || centerLocxStr.contains("′")||centerLocxStr.contains("″")){
			centerLocx = StringUtils.convertDegreeValue(centerLocxStr);
		} else {
			centerLocx = Double.parseDouble(mIntent
					.getStringExtra("centerLocx"));
		}
		if(centerLocyStr.contains("°")  || centerLocyStr.contains("′") ||centerLocyStr.contains("″")){
			centerLocy = StringUtils.convertDegreeValue(centerLocyStr);
		} else {
			centerLocy = Double.parseDouble(mIntent
					.getStringExtra("centerLocy"));
		}
	}

	/**
	 * Wraps the duration code as JSON under "paramJson": time "1" becomes a JSON object with the
	 * single key intv set to "1".
	 */
	private AjaxParams getAjaxParams(String time) {
		AjaxParams ajaxParams = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("intv", time);
		String ret = JsonUtil.ObjectToJsonStr(map);
		ajaxParams.put("paramJson", ret);
		return ajaxParams;
	}

	// 初始化界面
	private void initView() {
		// 返回按钮
		relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_gis_left);
		relativeLayout_back.setOnClickListener(backButtonListener);

		/* 标题 GIS地图 */
		textView_center = (TextView) findViewById(R.id.TextView_gis_center);
		textView_center.setText("GIS地图");

		
		// mTuglieLayouts is looked up here but not read anywhere else in this class.
		mTuglieLayouts = (LinearLayout) findViewById(R.id.tuglie_layout);
		mFiltrateImage = (ImageView) findViewById(R.id.filtrate_image);
		// Taps on the filter icon go to onClick, which acts on the current position.
		mFiltrateImage.setOnClickListener(this);
		// 地理信息左上标识

		mGisNameLyaout = (LinearLayout) findViewById(R.id.LinearLayout_biaoshi);

		// 图层的布局 main里面显示
		mTuglieLayout = (LinearLayout) findViewById(R.id.gis_tuglie);

		// 把一个布局界面转到另一个界面 图层转换 雨情和显示

		mRainTuglieView = LayoutInflater.from(this).inflate(
				R.layout.gis_tuglie, null);
		// Looked up in the inflated view rather than the activity, because that view is attached
		// only further down.
		mGisRainLayout = (LinearLayout) mRainTuglieView
				.findViewById(R.id.gis_rain_layout);
		mGisWaterLayout = (LinearLayout) mRainTuglieView
				.findViewById(R.id.gis_water_layout);
		mGisLineSurface = (LinearLayout) mRainTuglieView
				.findViewById(R.id.gis_line_surface_layout);
		mGisWarningLayout = (LinearLayout) mRainTuglieView
				.findViewById(R.id.gis_warning_layout);

		// Starts in the rain legend, the view onCreate's default branch requests.
		mGisRainLayout.setVisibility(View.VISIBLE); // 显示雨情
		mGisWaterLayout.setVisibility(View.GONE); // 水情
		mFiltrateImage.setVisibility(View.VISIBLE);
		mGisLineSurface.setVisibility(View.GONE);
		mGisWarningLayout.setVisibility(View.GONE); // 实时预警

		// 切换按钮
		relativeLayout_switch = (RelativeLayout) findViewById(R.id.RelativeLayout_gis_qiehuan);
		// The switch button opens the view menu through onClick.
		relativeLayout_switch.setOnClickListener(this);

		// 地理信息中右上角标识
		mGisTextView = (TextView) findViewById(R.id.TextView_gis_infomation);

		// 从布局界面中获取的多选框
		boxOne = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_one);
		// Each legend checkbox goes to onClick, which sets one layer's visibility from its checked
		// state.
		boxOne.setOnClickListener(this);
		boxTwo = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_two);
		boxTwo.setOnClickListener(this);
		boxThree = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_three);
		boxThree.setOnClickListener(this);
		boxFour = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_four);
		boxFour.setOnClickListener(this);
		boxFive = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_five);
		boxFive.setOnClickListener(this);
		boxSix = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_six);
		boxSix.setOnClickListener(this);
		boxSeven = (CheckBox) mRainTuglieView
				.findViewById(R.id.checkBox_seven);
		boxSeven.setOnClickListener(this);

		// Only after this call do the legend widgets appear on screen.
		mTuglieLayout.addView(mRainTuglieView);

		mTuglieButton = (Button) findViewById(R.id.tuglie_btn); 
		

		// 初始化地图 获得地图对象
		baseMapUrl = getResources().getString(R.string.base_map_url);
		mGisMap = (MapView) findViewById(R.id.gis_maps);
	}

	/**
	 * Toggles the legend panel and swaps the button image to match: a hidden panel is shown with
	 * put_away_tuglie, a shown one is hidden with tuglie_btn.
	 */
	public void click(View view) {
		if (mTuglieLayout.getVisibility() == View.GONE) {
			mTuglieLayout.setVisibility(View.VISIBLE);
			mTuglieButton.setBackgroundResource(R.drawable.put_away_tuglie);
		} else {
			mTuglieLayout.setVisibility(View.GONE);
			mTuglieButton.setBackgroundResource(R.drawable.tuglie_btn);
		}

	}

	// 切换事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayout_gis_qiehuan: // 切换
			// The open station callout is hidden before a menu or filter opens over the map.
			Callout callout = mGisMap.getCallout();
			callout.hide();
			// Popup width is the label width plus the switch width less 35 px: 200 + 80 - 35 =
			// 245.
			getPopupWindow(mGisNameLyaout.getWidth()
					+ relativeLayout_switch.getWidth() - 35);
			mPopupWindow.showAsDropDown(mGisNameLyaout, 20, 0);
			break;
		case R.id.filtrate_image:
			Callout callout1 = mGisMap.getCallout();
			callout1.hide();
			
			// position was set by the last menu pick, so the filter icon acts on the view on
			// screen.
			switch (position) {
			case 0:  //进行雨情筛选
				
				// 跳转到对话框中去
				GisRainDialogFragment gisRainFragment = new GisRainDialogFragment(mHandler);
				gisRainFragment.show(getFragmentManager(), "gisRain");
				break;
			case 1: //水情
				GisWaterDialogFragment gisWaterFragment = new GisWaterDialogFragment(mHandler);
				gisWaterFragment.show(getFragmentManager(), "gisWater");
				break;
			case 2: //实时预警
				break;
			case 3: { //雨量等值面
				Intent intent = new Intent(this, LineSurfaceActivity.class);
				// LineSurfaceActivity answers under request code 100, which onActivityResult draws
				// as an isosurface (showType 1).
				startActivityForResult(intent, 100);
				
				break;
			}
			case 4: { //雨量等值线
				Intent intent = new Intent(this, SurfaceActivity.class);
				// SurfaceActivity answers under request code 200, drawn as an isoline (showType
				// 2).
				startActivityForResult(intent, 200);
				
				break;
			}
			}
			
			
			break;
		// Both branches pass the checked state, so layer 0 just follows the box.
		case R.id.checkBox_one:
			if(boxOne.isChecked()) {
				gLayers[0].setVisible(boxOne.isChecked());
			} else {
				gLayers[0].setVisible(boxOne.isChecked());
			}
			break;
		case R.id.checkBox_two:
			if(boxTwo.isChecked()) {
				gLayers[1].setVisible(boxTwo.isChecked());
			} else {
				gLayers[1].setVisible(boxTwo.isChecked());
			}
			break;
		case R.id.checkBox_three:
			if(boxThree.isChecked()) {
				gLayers[2].setVisible(boxThree.isChecked());
			} else {
				gLayers[2].setVisible(boxThree.isChecked());
			}
			break;
		case R.id.checkBox_four:
			if(boxFour.isChecked()) {
				gLayers[3].setVisible(boxFour.isChecked());
			} else {
				gLayers[3].setVisible(boxFour.isChecked());
			}
			break;
		case R.id.checkBox_five:
			// Index 4 and up exist only when gLayers holds at least five layers, as the 7-layer
			// contour and 14-layer rain arrays do.
			if(boxFive.isChecked()) {
				gLayers[4].setVisible(boxFive.isChecked());
			} else {
				gLayers[4].setVisible(boxFive.isChecked());
			}
			break;
		case R.id.checkBox_six:
			if(boxSix.isChecked()) {
				gLayers[5].setVisible(boxSix.isChecked());
			} else {
				gLayers[5].setVisible(boxSix.isChecked());
			}
			break;
		case R.id.checkBox_seven:
			if(boxSeven.isChecked()) {
				gLayers[6].setVisible(boxSeven.isChecked());
			} else {
				gLayers[6].setVisible(boxSeven.isChecked());
			}
			break;
		}
	}

	// 切换
	private void getPopupWindow(int width) {
		// Builds a new popup each time; the listener set below holds the whole view-switch logic
		// for taps and for the launch in onCreate.
		view = LayoutInflater.from(this).inflate(R.layout.pop_gis, null);

		popupList = (ListView) view.findViewById(R.id.popup_gis_list);
		popupList.setAdapter(new PopupWindowAdapter());

		mPopupWindow = new PopupWindow(view,width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key events such as back while it is shown.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 把pop的背景颜色换成透明色
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// position 为哪个位置
				position = location;
				TextView textView = (TextView) view
						.findViewById(R.id.popup_list_tv);
				// The label text goes into a new dismiss listener before dismiss, so that listener
				// updates the label and shows the progress dialog for this pick.
				mPopupWindow
						.setOnDismissListener(new popupOnDismissListener(
								textView.getText().toString()));
				mPopupWindow.dismiss();
				// Any value other than "0" and "1" makes onDataUpdate draw later responses without
				// centring on a station.
				mType="100";
				switch (location) {
				case 0:

					mGisRainLayout.setVisibility(View.VISIBLE); // 雨情布局
					mGisWaterLayout.setVisibility(View.GONE); // 水情
					mFiltrateImage.setVisibility(View.VISIBLE);
					mGisLineSurface.setVisibility(View.GONE);
					mTuglieButton.setVisibility(View.VISIBLE);
					mTuglieLayout.setVisibility(View.VISIBLE);
					mGisWarningLayout.setVisibility(View.GONE);  //实时预警

					mTuglieButton.setBackgroundResource(R.drawable.tuglie_btn);

					// Each old layer is added and then removed, so none of the previous view's
					// layers stays on the map.
					if (gLayers != null) {
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.addLayer(gLayers[i]);
						}
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}

					// Fourteen layers, the count mHandler's rain filter and message 3 expect.
					gLayers = new GraphicsLayer[14];
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}
					// Constants.DURATION_TIME must hold at least one entry here, since get(0)
					// throws on an empty list.
					App.get().getGIS("/servlet/GisRainServlet",
							Constants.GIS_RAIN_INFOS, getAjaxParams(Constants.DURATION_TIME
									.get(0).getItem_code()));
					break;
				case 1:

					mGisRainLayout.setVisibility(View.GONE);
					mGisWaterLayout.setVisibility(View.VISIBLE);
					mFiltrateImage.setVisibility(View.VISIBLE);
					mGisLineSurface.setVisibility(View.GONE);

					mTuglieButton.setVisibility(View.VISIBLE);
					mTuglieLayout.setVisibility(View.VISIBLE);
					mGisWarningLayout.setVisibility(View.GONE);

					if (gLayers != null) {
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.addLayer(gLayers[i]);
						}
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}
					gLayers = new GraphicsLayer[4];
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}
					// The water servlet is called with no parameters; the response fills the four
					// layers made above.
					App.get().getGIS("/servlet/GisRiverServlet",
							Constants.GIS_WATER_INFOS, null);
					break;

				case 2: // 实时预警

					mGisRainLayout.setVisibility(View.GONE); // 雨情
					mGisWaterLayout.setVisibility(View.GONE); // 水情
					// The filter icon is hidden because onClick does nothing for position 2.
					mFiltrateImage.setVisibility(View.GONE);
					mGisLineSurface.setVisibility(View.GONE);
					mGisWarningLayout.setVisibility(View.VISIBLE);
					if (gLayers != null) {
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.addLayer(gLayers[i]);
						}
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}
					// Warning mode uses 2 layers. -205 stores the administrative list in a static
					// field and then sends -204, which draws both lists on the map.
					gLayers = new GraphicsLayer[2];
					// Two fresh layers, handed to EarlyWarningService when the second warning
					// response arrives.
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}
					// 实时预警的数据请求
					App.get().getGisEarlyWarning("/servlet/RealtimeWarningServlet",
							Constants.GIS_EARLY_WARNING_, getEarlyWarning("2"));
					break;
				case 3:

					mGisRainLayout.setVisibility(View.GONE);
					mGisWaterLayout.setVisibility(View.GONE);
					mGisLineSurface.setVisibility(View.VISIBLE);
					mFiltrateImage.setVisibility(View.VISIBLE);
					mTuglieButton.setVisibility(View.VISIBLE);
					mTuglieLayout.setVisibility(View.VISIBLE);
					mGisWarningLayout.setVisibility(View.GONE);

					// 1 selects the isosurface drawing in RainLineSurfaceMarkService.
					showType = 1;

					if (gLayers != null) {
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.addLayer(gLayers[i]);
						}
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}
					// Seven layers, as many as the break values getContourSurface sends.
					gLayers = new GraphicsLayer[7];
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}

					// 设置雨量等值面
					RainLineSurfaceMarkService markService = new RainLineSurfaceMarkService(
							GisActivity.this);
					markService.initMap(mGisMap, baseMapUrl);
					// The request goes straight to the domain name plus the servlet path, with the
					// first duration (index 0) as the span.
					markService.setRainLineSurface(
							GisActivity.this,
							GlobalVariable
									.getDomainName(getApplicationContext())
									+ "/servlet/GisIsoAnalyzeServlet",
							getContourSurface("isosurfaceAnalyze", 0),
							gLayers, showType);

					break;
				case 4:
					mFiltrateImage.setVisibility(View.VISIBLE);
					mGisRainLayout.setVisibility(View.GONE);
					mGisWaterLayout.setVisibility(View.GONE);
					mGisLineSurface.setVisibility(View.VISIBLE);
					mTuglieButton.setVisibility(View.VISIBLE);
					mTuglieLayout.setVisibility(View.VISIBLE);
					mGisWarningLayout.setVisibility(View.GONE);

					// 2 selects the isoline drawing; the rest matches case 3.
					showType = 2;

					if (gLayers != null) {
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.addLayer(gLayers[i]);
						}
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}

					gLayers = new GraphicsLayer[7];
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}

					RainLineSurfaceMarkService mLineMarkService = new RainLineSurfaceMarkService(
							GisActivity.this);
					mLineMarkService.initMap(mGisMap, baseMapUrl);

					mLineMarkService.setRainLineSurface(
							GisActivity.this,
							GlobalVariable
									.getDomainName(getApplicationContext())
									+ "/servlet/GisIsoAnalyzeServlet",
							getContourSurface("isolineAnalyze", 0), gLayers,
							showType);

					break;
				}
			}

		});
	}

	/**
	 * Only a "type" parameter is sent: "2" for the administrative warnings asked for first, "1"
	 * for the realtime warnings asked for after.
	 */
	private AjaxParams getEarlyWarning(String type) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("type", type);
		return ajaxParams;

	}

	/**
	 * Last parsed lists; each response replaces the previous list.
	 */
	private List<RainGIS> rainGis = null;
	private List<WaterGIS> waterGis = null;
	private List<GisEarlyWarning> mEarlyWarningGis = null;

	@Override
	public void onDataUpdate(int what, String response) {
		// The base class handles the response first.
		super.onDataUpdate(what, response);

		switch (what) {
		case Constants.GIS_RAIN_INFOS: // 雨情数据
			rainGis = JsonUtil.JsonStrToObjectList(response, RainGIS.class);
			RainCaseMarkService rain;
			// 进行跳转的地图分支
			if (mType.equals("0")) {
				String centerLocxStr = mIntent
						.getStringExtra("centerLocx");
				String centerLocyStr = mIntent
						.getStringExtra("centerLocy");
				RainGIS centerRainGis = null;
				// The last station whose longitude and latitude strings equal the intent extras
				// exactly is chosen and gets a callout. If none matches, null is passed on.
				for(int i = 0; i < rainGis.size(); i++) {
					if(centerLocxStr.equals(rainGis.get(i).getLGTD()) &&
							centerLocyStr.equals(rainGis.get(i).getLTTD())) {
						centerRainGis = rainGis.get(i);
					}		
				}
				// The station found below, which may be null, goes to this service with the map;
				// the plain branch gets no station.
				rain = new RainCaseMarkService(this, centerRainGis, mGisMap);
				rain.initMap(mGisMap, baseMapUrl);
				
				// A second initMap, on a GisService built from the parsed centre coordinates.
				GisService gisServices = new GisService(GisActivity.this, centerLocx,
						centerLocy);
				gisServices.initMap(mGisMap, baseMapUrl);
				// A separate RainCaseMarkService instance posts the callout message; the station
				// was given to rain above.
				RainCaseMarkService rcs = new RainCaseMarkService(this);
				if (centerRainGis != null) // no callout when no station is exactly at the centre
					rcs.showStationHandler.sendMessage(new Message());
			} else {
				rain = new RainCaseMarkService(this);
				rain.initMap(mGisMap, baseMapUrl);
			}
			// Fresh layers are made here whatever array the request path built, so the rain
			// drawing always gets 14 layers.
			gLayers = new GraphicsLayer[14];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}
			// The handler goes to setRainCase as well as the dialogs, so drawing can post message
			// 3 back.
			rain.setRainCase(this, rainGis, gLayers,mHandler);
			break;

		case Constants.GIS_WATER_INFOS: // 水情数据
			// gLayers is not replaced here, so the water service draws into the array the request
			// path made.
			waterGis = JsonUtil.JsonStrToObjectList(response, WaterGIS.class);
			if (mType.equals("1")) {
				String centerLocxStr = mIntent
						.getStringExtra("centerLocx");
				String centerLocyStr = mIntent
						.getStringExtra("centerLocy");
				WaterGIS centerWaterGis = null;
				// As with rain, the last exact string match on longitude and latitude wins.
				for(int i = 0; i < waterGis.size(); i++) {
					if(centerLocxStr.equals(waterGis.get(i).getLGTD()) &&
							centerLocyStr.equals(waterGis.get(i).getLTTD())) {
						centerWaterGis = waterGis.get(i);
					}		
				}
				
				WaterCaseMarkService service = new WaterCaseMarkService(
						GisActivity.this, centerWaterGis, mGisMap);
				service.initMap(mGisMap, baseMapUrl);
				// The stations are drawn before the centred GisService runs its own initMap.
				service.setWaterCase(this, waterGis, gLayers);
				
				GisService gisServices = new GisService(GisActivity.this, centerLocx,
						centerLocy);
				gisServices.initMap(mGisMap, baseMapUrl);
				WaterCaseMarkService wcs = new WaterCaseMarkService(this);
				if (centerWaterGis != null) // no callout when no station is exactly at the centre
					wcs.showStationHandler.sendMessage(new Message());

			} else {
				WaterCaseMarkService service = new WaterCaseMarkService(
						GisActivity.this);
				service.initMap(mGisMap, baseMapUrl);
				service.setWaterCase(this, waterGis, gLayers);
			}
			break;

		case Constants.GIS_EARLY_WARNING: // 实时预警

			// 解析数据
			mEarlyWarningGis = JsonUtil.JsonStrToObjectList(response,
					GisEarlyWarning.class);

			// Draws the realtime list into the two layers made when warning mode was picked.
			EarlyWarningService warningService = new EarlyWarningService(
					GisActivity.this);
			warningService.initMap(mGisMap, baseMapUrl);
			warningService.setEarlyWarningService(this, mEarlyWarningGis,
					gLayers);

			break;
		
		case Constants.GIS_EARLY_WARNING_: // 行政预警
			
			// The administrative list must be in place before the second request, whose response
			// draws both lists.
			mGisAdminiEarlyWarning=JsonUtil.JsonStrToObjectList(response, GisAdminiEarlyWarning.class);
			App.get().getGisEarlyWarning("/servlet/RealtimeWarningServlet",
					Constants.GIS_EARLY_WARNING, getEarlyWarning("1"));
			break;
		}
	}

	@Override
	public void onDataError(int what) {
		// Any failed request dismisses the current progress dialog; the view state is left as it
		// was.
		super.onDataError(what);
		PrivateDialog.dismissDialog(dialog);
	}

	// 对话框
	class popupOnDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Menu label shown on dismiss, taken from the tapped row's text.
		 */
		String value;

		public popupOnDismissListener(String value) {
			this.value = value;
		}

		@Override
		public void onDismiss() {
			// A new dialog replaces the static reference, so a later dismissDialog acts on this
			// one.
			dialog = PrivateDialog.showProcessDialog(GisActivity.this);
			mGisTextView.setText(value);
		}

	}
	

	/**
	 * Query for a contour over a duration: time must be a valid index into
	 * Constants.DURATION_TIME, or get throws. Method "isolineAnalyze" with time 0 gives method,
	 * action, spanTime set to the first item code, and the seven breaks.
	 */
	private Map<String, String> getContourSurface(String method, int time) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", method);

		map.put("action", "isoanalyzeForMobileService");
		map.put("spanTime", Constants.DURATION_TIME.get(time).getItem_code());
		map.put("breakValues", "0,10,25,50,100,200,300");
		return map;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 means isosurface and 200 isoline; result 101 carries a duration index in
		// "time", 102 a "startTime" and "endTime" range. Any other pair, a cancel included,
		// changes nothing.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == 101) { // 雨量等值面
			dialog = PrivateDialog.showProcessDialog(GisActivity.this);
			// The default -1 is passed to getContourSurface as an index if "time" is missing.
			int spanTime = data.getIntExtra("time", -1);
			// 进行等值面的分析
			showType = 1;
			if (gLayers != null) {
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.addLayer(gLayers[i]);
				}
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.removeLayer(gLayers[i]);
				}
			}

			// A fresh 7-layer array, as for the menu contour views.
			gLayers = new GraphicsLayer[7];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}

			RainLineSurfaceMarkService markService = new RainLineSurfaceMarkService(
					GisActivity.this);
			markService.initMap(mGisMap, baseMapUrl);
			markService.setRainLineSurface(
					GisActivity.this,
					GlobalVariable
							.getDomainName(getApplicationContext())
							+ "/servlet/GisIsoAnalyzeServlet",
					getContourSurface("isosurfaceAnalyze", spanTime), gLayers,
					showType);

		} else if (requestCode == 100 && resultCode == 102) { // 某个时间段
			dialog = PrivateDialog.showProcessDialog(GisActivity.this);
			showType = 1;
			if (gLayers != null) {
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.addLayer(gLayers[i]);
				}
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.removeLayer(gLayers[i]);
				}
			}
			gLayers = new GraphicsLayer[7];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}

			// The range strings go to the three-argument getContourSurface in place of a duration
			// index.
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");

			RainLineSurfaceMarkService markService = new RainLineSurfaceMarkService(
					GisActivity.this);
			markService.initMap(mGisMap, baseMapUrl);
			markService.setRainLineSurface(
					GisActivity.this,
					GlobalVariable
							.getDomainName(getApplicationContext())
							+ "/servlet/GisIsoAnalyzeServlet",
					getContourSurface("isosurfaceAnalyze", startTime, endTime),
					gLayers, showType);
		} else if (requestCode == 200 && resultCode == 101) { // 雨量等值线
			dialog = PrivateDialog.showProcessDialog(GisActivity.this);
			// Same steps as the 100/101 branch, but with showType 2 and isolineAnalyze.
			int spanTime = data.getIntExtra("time", -1);
			showType = 2;
			if (gLayers != null) {
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.addLayer(gLayers[i]);
				}
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.removeLayer(gLayers[i]);
				}
			}

			gLayers = new GraphicsLayer[7];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}

			RainLineSurfaceMarkService markService = new RainLineSurfaceMarkService(
					GisActivity.this);
			markService.initMap(mGisMap, baseMapUrl);
			markService.setRainLineSurface(
					GisActivity.this,
					GlobalVariable
							.getDomainName(getApplicationContext())
							+ "/servlet/GisIsoAnalyzeServlet",
					getContourSurface("isolineAnalyze", spanTime), gLayers,
					showType);
		} else if (requestCode == 200 && resultCode == 102) { // 某个时间段

			dialog = PrivateDialog.showProcessDialog(GisActivity.this);
			showType = 2;
			if (gLayers != null) {
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.addLayer(gLayers[i]);
				}
				for (int i = 0; i < gLayers.length; i++) {
					mGisMap.removeLayer(gLayers[i]);
				}
			}
			gLayers = new GraphicsLayer[7];
			for (int i = 0; i < gLayers.length; i++) {
				gLayers[i] = new GraphicsLayer();
			}

			// Range variant of the isoline request, built like the 100/102 branch.
			String startTime = data.getStringExtra("startTime");
			String endTime = data.getStringExtra("endTime");

			RainLineSurfaceMarkService markService = new RainLineSurfaceMarkService(
					GisActivity.this);
			markService.initMap(mGisMap, baseMapUrl);
			markService.setRainLineSurface(
					GisActivity.this,
					GlobalVariable
							.getDomainName(getApplicationContext())
							+ "/servlet/GisIsoAnalyzeServlet",
					getContourSurface("isolineAnalyze", startTime, endTime),
					gLayers, showType);

		}
	}

	/**
	 * Same query as the duration form, but with beginTime and endTime in place of spanTime.
	 */
	private Map<String, String> getContourSurface(String method,
			String startTime, String endTime) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("method", method);
		map.put("action", "isoanalyzeForMobileService");
		map.put("beginTime", startTime);
		map.put("endTime", endTime);
		map.put("breakValues", "0,10,25,50,100,200,300");
		return map;
	}
	/**
	 * Set in onCreate and read again for extras in initCenterLoc and onDataUpdate.
	 */
	private Intent mIntent = null;
	/**
	 * "0" and "1" come from the intent for centred rain and water launches; a menu pick sets
	 * "100".
	 */
	private String mType = null;
	// 雨情的筛选
	public Handler mHandler = new Handler() {
		// Handles filter results on the main thread: what 1 brings rain choices, 2 water flags, 3
		// the default rain visibility. Both dialog fragments and setRainCase are given this
		// handler.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 雨情筛选

				// msg.obj must not be null; when it still holds the prompt text no duration was
				// picked and no data is reloaded.
				if( !msg.obj.equals("点击选择行时段长度")){
					// A picked duration (0..size-1) requests fresh rain data with its item code.
					if(msg.arg1 >= 0 && msg.arg1 <  Constants.DURATION_TIME.size()) {
					// 清除我们的gLayers集合
					if (gLayers != null) {
						// Old layers are only removed from the map here before the new 14-layer
						// array replaces them.
						for (int i = 0; i < gLayers.length; i++) {
							mGisMap.removeLayer(gLayers[i]);
						}
					}
					gLayers = new GraphicsLayer[14];
					for (int i = 0; i < gLayers.length; i++) {
						gLayers[i] = new GraphicsLayer();
					}
					App.get().getGIS("/servlet/GisRainServlet",
							Constants.GIS_RAIN_INFOS, getAjaxParams(Constants.DURATION_TIME
									.get(msg.arg1).getItem_code()));
				}
			}

				
				// The show and scope flags are applied even when no reload was requested. They act
				// on whatever gLayers holds right now; after a reload message 3 applies them again
				// to the layers the new response is drawn on.
				Bundle rainBundle = msg.getData();
				// showWay[0] is the isosurface flag and showWay[1] the isoline flag, as the branch
				// labels below read; both arrays stay in fields for message 3.
				showWay = rainBundle.getBooleanArray("showWayBooleans");
				rainScope = rainBundle.getBooleanArray("scopeBooleans");
				System.out.println("showWay----->>" + showWay[0] + showWay[1]);
				System.out.println("msg.arg22----->>>" + msg.arg2);
				System.out.println("rainScope.length--->>" + rainScope.length);

				for (int i = 0; i < rainScope.length; i++) {
					System.out.println(i + " " + rainScope[i]);
				}

				// With arg2 not 1, any set flag lets layer i follow rainScope[i], none set hides
				// them all, and 12 and 13 are hidden. With arg2 1 the range layers are hidden, 12
				// follows showWay[0] and 13 follows showWay[1]: {true,false} shows 12 only.
				if (showWay[0] == true && showWay[1] == true && msg.arg2 != 1) { // 同时为雨量等值线和雨量等值面的时候
																					// 实况站
					for (int i = 0; i < rainScope.length; i++) {
						// gLayers must hold at least rainScope.length layers, since layer i takes
						// flag i.
						gLayers[i].setVisible(rainScope[i]);
					}
				
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(false);

				} else if (showWay[0] == true && showWay[1] == false
						&& msg.arg2 != 1) { // 雨量等值面 实事况
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(rainScope[i]);
					}
				
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(false);
				} else if (showWay[0] == false && showWay[1] == true
						&& msg.arg2 != 1) { // 雨量等值线
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(rainScope[i]);
					}
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(false);
				} else if (showWay[0] == false && showWay[1] == false
						&& msg.arg2 != 1) { // 都不选
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(false);
					}
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(false);
				} else if (showWay[0] == true && showWay[1] == true
						&& msg.arg2 == 1) { // 实况站
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(false);
					}
					
					gLayers[12].setVisible(true);
					gLayers[13].setVisible(true);

				} else if (showWay[0] == false && showWay[1] == true
						&& msg.arg2 == 1) { // 雨量等值线实况站
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(false);
					}
					
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(true);

				} else if (showWay[0] == true && showWay[1] == false
						&& msg.arg2 == 1) { // 雨量等值面实况站
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(false);
					}
					
					gLayers[12].setVisible(true);
					gLayers[13].setVisible(false);

				} else if (showWay[0] == false && showWay[1] == false
						&& msg.arg2 == 1) {
					for (int i = 0; i < rainScope.length; i++) {
						gLayers[i].setVisible(false);
					}
					
					gLayers[12].setVisible(false);
					gLayers[13].setVisible(false);
				}
				break;
			case 2: // 水情筛选
				// 获取水情对象
				boolean[] breakBoxFlag = msg.getData().getBooleanArray(
						"boxFlag");
				// Each layer first takes its own flag, then the branches below override it per
				// combination; {true,true,true,true} matches no branch and shows all four.
				for (int i = 0; i < breakBoxFlag.length; i++) {
					gLayers[i].setVisible(breakBoxFlag[i]);
				}

				if (breakBoxFlag[0] == true && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == true) {
					// {true,false,true,true}: the loop shows 0, 2 and 3, and this branch hides 0,
					// leaving 2 and 3.
					gLayers[0].setVisible(false);
				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == true
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == true) {
					// {false,true,true,true}: the loop shows 1, 2 and 3; this branch hides 2 and 3
					// and shows 0, leaving 0 and 1.
					gLayers[2].setVisible(false);
					gLayers[3].setVisible(false);
					gLayers[0].setVisible(true);
				} else if (breakBoxFlag[0] == true && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == false) {
					gLayers[0].setVisible(false);
				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == true) {
					for (int i = 0; i < breakBoxFlag.length; i++) {
						gLayers[i].setVisible(false);
					}

				} else if (breakBoxFlag[0] == true && breakBoxFlag[1] == true
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == false) {
					gLayers[0].setVisible(true);
					gLayers[1].setVisible(false);
				} else if (breakBoxFlag[0] == true && breakBoxFlag[1] == true
						&& breakBoxFlag[2] == false && breakBoxFlag[3] == true) {
					gLayers[0].setVisible(false);
				} else if (breakBoxFlag[0] == true && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == false && breakBoxFlag[3] == true) {
					gLayers[0].setVisible(false);
				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == true
						&& breakBoxFlag[2] == false && breakBoxFlag[3] == true) {
					gLayers[3].setVisible(false);
				} else if (breakBoxFlag[2] == false && breakBoxFlag[3] == false) {
					// No earlier branch matches when flags 2 and 3 are both false, so every layer
					// is hidden then, whatever flags 0 and 1 say.
					for (int i = 0; i < breakBoxFlag.length; i++) {
						gLayers[i].setVisible(false);
					}

				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == true
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == false) {
					for (int i = 0; i < breakBoxFlag.length; i++) {
						gLayers[i].setVisible(false);
					}
					gLayers[0].setVisible(true);

				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == true && breakBoxFlag[3] == false) {

					for (int i = 0; i < breakBoxFlag.length; i++) {
						gLayers[i].setVisible(false);
					}
				} else if (breakBoxFlag[0] == false && breakBoxFlag[1] == false
						&& breakBoxFlag[2] == false && breakBoxFlag[3] == true) {
					for (int i = 0; i < breakBoxFlag.length; i++) {
						gLayers[i].setVisible(false);
					}
				}

				break;
			case 3: // 默认显示

				// Indices 0..11 of the 14-layer rain array are range layers shown by default or
				// as the last rain filter chose, while 12 and 13 are the two live-station layers
				// and start hidden. A rain plot that finishes after the map switched to another
				// mode (with another layer array) changes nothing.
				if (gLayers.length != 14)
					break;
				for (int i = 0; i < 12; i++) {
					// && binds tighter than ||: before any rain filter (showWay null) all twelve
					// range layers show; after one, layer i shows only if a flag is set and
					// rainScope[i] is true, so rainScope needs at least 12 entries.
					gLayers[i].setVisible(showWay == null || (showWay[0] || showWay[1]) && rainScope[i]);
				}
				gLayers[12].setVisible(false);
				gLayers[13].setVisible(false);

			}
		}
	};

	/**
	 * Both stay null until the first rain filter message and keep their values across view
	 * switches.
	 */
	boolean[] showWay = null;
	boolean[] rainScope = null;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the time set by the "0" launch, so a later launch does not see this one's value.
		Constants.TIME = null;
	}

}
