/*
 * Builds the real-time water query form and opens WaterQueryResultActivity with station code,
 * name, river, region, station kind and warning status as string extras. One RainInfoPopView slot,
 * menuWindow, serves two choices. The isStationTypePopup flag is set just before the popup is
 * shown and tells itemsOnClick whether a tap picks the station kind or the warning status. The
 * region list is fetched through App while the page is visible and returns through onDataUpdate.
 * Region picks come back on mHandler with what 1.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.WaterQueryResultActivity;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PopWindowUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.RainInfoPopView;

import java.util.ArrayList;

/**
 * 实时水情查询
 */
@SuppressLint("ValidFragment")
public class WaterRealTimeFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private EditText etStcd;
	private EditText etStnm;
	private EditText etRiver;
	private TextView tvArea;
	private TextView textView_stationType;
	private Button btnQuery;
	private RelativeLayout relativeLayout_struts;
	private RelativeLayout relativeLayout_area;
	/**
	 * Null until onDataUpdate parses an ADMIN_AREA reply; the region picker stays closed while it
	 * is null.
	 */
	private RegionInfo regionInfo = null;
	/**
	 * 切换表识框
	 */
	private RelativeLayout relativeLayout_stationType;

	/**
	 * Must be set before menuWindow is shown, because both popups share itemsOnClick and the same
	 * two item ids.
	 */
	private boolean isStationTypePopup;

	private RainInfoPopView menuWindow;

	private TextView textView_struts;

	private String region_name;
	private String region_value;

	/**
	 * Station kind code for the reminders: "ZZ" goes with the 河道站 label, "RR" with 水库站.
	 */
	private String stationType = "ZZ";
	/**
	 * Sent as warnStatus: empty until a status is picked, then "0" for 正常 or "1" for 超警戒.
	 */
	private String warnStatus = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.water_realtime_query, container, false);
		init();
		// Reminders are set once here on creation; after that they are rebuilt only when the
		// station kind changes.
		showPopReminder();
		// Page 0 is marked visible before it is attached: the regions are asked for now.
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}

	private void showPopReminder() {
		ArrayList<EditText> ets = new ArrayList<EditText>();
		ets.add(etStcd);
		ets.add(etStnm);
		ets.add(etRiver);
		new PopWindowUtil(ets, getActivity()).setSearchReminder(stationType);
	}

	/**
	 * Region picker results arrive with what 1. The code is stored exactly as sent, with no
	 * padding, and becomes addvcd at query time.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				region_name = msg.getData().getString("region_name");
				region_value = msg.getData().getString("region_value");
				tvArea.setText(region_name);
				tvArea.setTextColor(Color.parseColor("#666666"));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getActivity() is null before attachment, so hints that arrive then do nothing; the call
		// from onCreateView repeats the check once the activity exists. Each visible turn asks
		// again until a reply has been parsed.
		if (isVisibleToUser && regionInfo == null && getActivity() != null) {
			if (NetworkState.hasInternet(getActivity())) {
				App.get().getArea(getActivity());
			} else {
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
				// Without network the whole hosting activity closes, not just this page.
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// Only ADMIN_AREA payloads are kept; they fill regionInfo and unlock the region picker.
		if (type == Constants.ADMIN_AREA) {
			regionInfo = JsonUtil.JsonStrToObject(result, RegionInfo.class);
		}
	}

	private void init() {
		etStcd = (EditText) view.findViewById(R.id.query_code_et);
		etStnm = (EditText) view.findViewById(R.id.query_name_et);
		etRiver = (EditText) view.findViewById(R.id.query_river);
		tvArea = (TextView) view
				.findViewById(R.id.TextView_Query_RainRealTime_xingZhengQuHua);
		btnQuery = (Button) view.findViewById(R.id.Button_water_query_realtime);
		btnQuery.setOnClickListener(this);

		textView_stationType = (TextView) view
				.findViewById(R.id.TextView_WaterRealTime_station);
		textView_struts = (TextView) view
				.findViewById(R.id.TextView_Query_RainRealTime_jingJieZhuangTai);
		relativeLayout_area = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua);
		relativeLayout_area.setOnClickListener(this);
		relativeLayout_struts = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_Query_RainRealTime_jingJieZhuangTai);
		relativeLayout_struts.setOnClickListener(this);
		relativeLayout_stationType = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_waterRealTime_qiehuan);
		relativeLayout_stationType.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		/**
		 * 告警状态的响应监听
		 */
		if (v == relativeLayout_struts) {
			// The flag is set first and the popup shown after, because itemsOnClick reads the flag
			// when an item is tapped.
			isStationTypePopup = false;
			// 实例化警戒状态选择弹出框
			menuWindow = new RainInfoPopView(getActivity(), itemsOnClick, "正常",
					"超警戒");
			// 设置layout在PopupWindow中显示的位置
			menuWindow.setWidth(ScreenUtil.dip2px(getActivity(), 150));
			menuWindow.setHeight(ScreenUtil.dip2px(getActivity(), 80));
			// The popup opens below a view found in the activity layout, 1 dp lower.
			menuWindow
					.showAsDropDown(
							getActivity().findViewById(
									R.id.View_QueryRain_jingJieZhuangTai),
							ScreenUtil.dip2px(getActivity(), 0), ScreenUtil
									.dip2px(getActivity(), 1));
		}

		/**
		 * 切换表识的响应监听
		 */
		else if (v == relativeLayout_stationType) {
			isStationTypePopup = true;
			// 实例化站类选择弹出框
			menuWindow = new RainInfoPopView(getActivity(), itemsOnClick,
					"河道站", "水库站");
			// 设置layout在PopupWindow中显示的位置
			menuWindow.setWidth(ScreenUtil.dip2px(getActivity(), 150));
			menuWindow.setHeight(ScreenUtil.dip2px(getActivity(), 80));
			menuWindow.showAsDropDown(
					getActivity().findViewById(
							R.id.LinearLayout_biaoshi), ScreenUtil.dip2px(
							getActivity(), 0), ScreenUtil.dip2px(getActivity(),
							1));
		}
		/**
		 * 选择行政区域的响应监听
		 */
		else if (v == relativeLayout_area) {
			// Until the region reply arrives, a click only shows a toast.
			if (regionInfo != null) {
				RegionPickerFragment regionsFragment = new RegionPickerFragment(
						mHandler, regionInfo, 1);
				regionsFragment.show(getActivity().getFragmentManager(),
						"regionsPicker");
			} else {
				Toast("获取行政区划失败");
			}
		}

		/**
		 * 水情实时的查询
		 */
		else if (v == btnQuery) {
				String stcd = etStcd.getText().toString();
				String stnm = etStnm.getText().toString();
				String river = etRiver.getText().toString();
				tvArea.getText().toString();
				// type becomes "1" for the 河道站 label and "2" for 水库站, and stays empty if the label
				// matches neither.
				String type = "";
				String type_result = "实时水情";
				if ("河道站".equals(textView_stationType.getText())) {
					type = "1";
				} else if ("水库站".equals(textView_stationType.getText())) {
					type = "2";
				}

				Intent intent = new Intent(getActivity(),
						WaterQueryResultActivity.class);
				intent.putExtra("type", type);
				// 实时水情，qurType为1
				intent.putExtra("stcd", stcd);
				intent.putExtra("stnm", stnm);
				// addvcd is null if no region was picked; warnStatus is empty if no status was
				// picked.
				intent.putExtra("addvcd", region_value);
				intent.putExtra("rvnm", river);
				intent.putExtra("warnStatus", warnStatus);
				// This page sends no dates; qurType and histroy are both "1".
				intent.putExtra("qurType", "1");
				intent.putExtra("type_result", type_result);
				intent.putExtra("histroy", "1");
				startActivity(intent);

		}
	}

	/**
	 * 站类、警戒状态弹出框的点击监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The popup closes on any tap, including one on an unknown id.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.Textview_pop_rain_shishi:// 实时

				// isStationTypePopup为true时是站类选择，否则是警戒状态选择
				if (isStationTypePopup) {
					textView_stationType.setText("河道站");
					textView_stationType.setTextColor(Color
							.parseColor("#666666"));
					stationType = "ZZ";
					etStcd.getText().clear();
					etStnm.getText().clear();
					etRiver.getText().clear();
					showPopReminder();
				} else {
					// warnStatus "0" goes with the 正常 label.
					warnStatus = "0";
					textView_struts.setText("正常");
					textView_struts.setTextColor(Color.parseColor("#666666"));
				}
				break;

			case R.id.Textview_pop_rain_tongqi:// 同期

				// isStationTypePopup为true时是站类选择，否则是警戒状态选择
				if (isStationTypePopup) {
					textView_stationType.setText("水库站");
					textView_stationType.setTextColor(Color
							.parseColor("#666666"));
					// Switching kind empties the three fields and rebuilds the reminders with the
					// new code.
					stationType = "RR";
					etStcd.getText().clear();
					etStnm.getText().clear();
					etRiver.getText().clear();
					showPopReminder();
				} else {
					textView_struts.setText("超警戒");
					textView_struts.setTextColor(Color.parseColor("#666666"));
					// warnStatus "1" goes with the 超警戒 label.
					warnStatus = "1";
				}

				break;
			default:
				break;
			}
		}

	};
}
