/*
 * Lets the user fill in a historical water query form (station code, name, river, region, station
 * kind, start and end date) and opens WaterQueryResultActivity with the choices as string extras.
 * When the page turns visible it attaches reminders to the three text fields. If no region list is
 * held yet, it also asks App for one, which comes back through onDataUpdate and must arrive before
 * the region picker can open. The date and region dialogs report back through dateHandler, keyed
 * by message what 1, 2 or 3. The handler writes the picked values into fields and labels that the
 * query button reads later.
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
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PopWindowUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.RainInfoPopView;

import java.util.ArrayList;

/**
 * 历史水情查询
 */
@SuppressLint("ValidFragment")
public class WaterHistroyFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private EditText etStcd;
	private EditText etStnm;
	private EditText etRiver;
	private TextView tvArea;
	private TextView textView_stationType;
	private Button btnQuery;
	private TextView textView_area;
	/**
	 * Bound to the same view id as textView_stationType, so both fields refer to one label: the
	 * popup writes through this one and the query reads through the other.
	 */
	private TextView textView_stationtype;
	private RainInfoPopView menuWindow;
	/**
	 * Stays null until onDataUpdate parses an ADMIN_AREA reply; while null, each visible turn asks
	 * again and the region picker refuses to open.
	 */
	private RegionInfo regionInfo = null;
	/**
	 * Scratch date parts shared by both date cases in dateHandler, so they hold whichever date was
	 * picked last.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView textView_startDate;
	private TextView textView_endDate;
	private String startDate;
	private String endDate;
	private RelativeLayout relativeLayout_startDate;
	private RelativeLayout relativeLayout_endDate;
	private RelativeLayout relativeLayout_area;
	private RelativeLayout relativeLayout_stationType;
	private String region_name;
	/**
	 * Sent as addvcd; null until a region is picked, and two-character codes are widened in
	 * dateHandler.
	 */
	private String region_value;
	/**
	 * Station kind code handed to the reminders: "ZZ" goes with the 河道站 label, "RR" with 水库站.
	 */
	private String stationType = "ZZ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.water_histroy_query, container, false);
		// init must run after inflation, because it looks up every widget inside view.
		init();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reminders are rebuilt on every turn to visible, using the current stationType.
		if (isVisibleToUser) {
			showPopReminder();
		}
		// Only a visible turn without a region list fetches one; without network the whole hosting
		// activity is closed, not just this page.
		if (isVisibleToUser && regionInfo == null) {
			if (NetworkState.hasInternet(getActivity())) {
				App.get().getArea(getActivity());
			} else {
				Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// Other update types go only to the base class; an ADMIN_AREA payload replaces regionInfo,
		// which unlocks the region picker in onClick.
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
		textView_stationType = (TextView) view
				.findViewById(R.id.TextView_WaterHistroy_stationType);
		btnQuery = (Button) view.findViewById(R.id.Button_water_query_histroy);
		btnQuery.setOnClickListener(this);

		textView_area = (TextView) view
				.findViewById(R.id.TextView_Query_RainHistroy_xingZhengQuHua);
		textView_stationtype = (TextView) view
				.findViewById(R.id.TextView_WaterHistroy_stationType);
		textView_startDate = (TextView) view
				.findViewById(R.id.TextView_query_sheBei_startDate);
		// Both date labels start at today's date, so a query made without picking dates covers
		// today only; the query reads these labels, not startDate or endDate.
		textView_startDate.setText(DateUtil.getTodayDate());
		textView_endDate = (TextView) view
				.findViewById(R.id.TextView_query_sheBei_endDate);
		textView_endDate.setText(DateUtil.getTodayDate());
		relativeLayout_startDate = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_query_sheBei_startDate);
		relativeLayout_startDate.setOnClickListener(this);
		relativeLayout_endDate = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_query_sheBei_endDate);
		relativeLayout_endDate.setOnClickListener(this);
		relativeLayout_area = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua);
		relativeLayout_area.setOnClickListener(this);
		relativeLayout_stationType = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_WaterHistroy_qiehuan);
		relativeLayout_stationType.setOnClickListener(this);
	}

	/**
	 * A new PopWindowUtil is built on each call, so it must be called again whenever stationType
	 * changes for the reminders to follow the chosen kind.
	 */
	private void showPopReminder() {
		ArrayList<EditText> ets = new ArrayList<EditText>();
		ets.add(etStcd);
		ets.add(etStnm);
		ets.add(etRiver);
		new PopWindowUtil(ets, getActivity()).setSearchReminder(stationType);
	}

	@Override
	public void onClick(View v) {
		if (v == relativeLayout_startDate) {
			// The second argument is the message what that dateHandler answers on: 1 writes the
			// start date, 2 the end date, and 3 (below) the region.
			DateDialogFragment dateFragment = new DateDialogFragment(
					dateHandler, 1);
			dateFragment.show(getActivity().getFragmentManager(), "phtotPicker");
		} else if (v == relativeLayout_endDate) {
			DateDialogFragment dateFragment = new DateDialogFragment(
					dateHandler, 2);
			dateFragment.show(getActivity().getFragmentManager(), "phtotPicker");
		} else if (v == relativeLayout_area) {
			// regionInfo is null until the area request from setUserVisibleHint has been answered;
			// a click before then only shows a toast.
			if (regionInfo != null) {
				RegionPickerFragment regionsFragment = new RegionPickerFragment(
						dateHandler, regionInfo, 3);
				regionsFragment.show(getActivity().getFragmentManager(),
						"regionsPicker");
			} else {
				Toast("获取行政区划失败");
			}
		} else if (v == relativeLayout_stationType) {
			// 实例化站类选择弹出框
			menuWindow = new RainInfoPopView(getActivity(), itemsOnClick,
					"河道站", "水库站");
			// 设置layout在PopupWindow中显示的位置
			menuWindow.setWidth(ScreenUtil.dip2px(getActivity(), 150));
			menuWindow.setHeight(ScreenUtil.dip2px(getActivity(), 80));
			// The popup drops below an indicator row looked up in the activity rather than in
			// view, shifted 1 dp down.
			menuWindow
					.showAsDropDown(
							getActivity().findViewById(
									R.id.LinearLayout_WaterHistroy_biaoshi),
							ScreenUtil.dip2px(getActivity(), 0), ScreenUtil
									.dip2px(getActivity(), 1));

		} else if (v == btnQuery) {
			// type stays empty when the label holds neither station name (it starts at 河道站), and
			// the empty value is still sent.
			String type = "";
			String type_result = "历史水情";
			// The label compared here is the one itemsOnClick writes through textView_stationtype.
			if ("河道站".equals(textView_stationType.getText())) {
				type = "1";
			} else if ("水库站".equals(textView_stationType.getText())) {
				type = "2";
			}
			String stcd = etStcd.getText().toString();
			String stnm = etStnm.getText().toString();
			String rvnm = etRiver.getText().toString();
			tvArea.getText().toString();
			// The dates come from the labels, which hold today's date until a pick replaces them.
			String startTime = textView_startDate.getText().toString();
			String endTime = textView_endDate.getText().toString();
			Intent intent = new Intent(getActivity(),
					WaterQueryResultActivity.class);
			intent.putExtra("type", type);
			// qurType and histroy are both "2" on this page, while the real-time page sends "1"
			// for both.
			intent.putExtra("qurType", "2");
			intent.putExtra("stcd", stcd);
			intent.putExtra("stnm", stnm);
			// addvcd is null when no region has been picked.
			intent.putExtra("addvcd", region_value);
			intent.putExtra("rvnm", rvnm);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("type_result", type_result);
			intent.putExtra("histroy", "2");
			startActivity(intent);

		}

	}

	/**
	 * 站类切换弹出框的点击监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The popup is dismissed first, whichever item was tapped, and the id then picks the
			// station kind.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.Textview_pop_rain_shishi:// 河道站
				textView_stationtype.setText("河道站");
				textView_stationtype.setTextColor(Color.parseColor("#666666"));
				// Switching kind empties the three inputs and rebuilds their reminders for the new
				// code; the label text set above is what the query later maps to type "1".
				stationType = "ZZ";
				etStcd.getText().clear();
				etStnm.getText().clear();
				etRiver.getText().clear();
				showPopReminder();
				break;
			case R.id.Textview_pop_rain_tongqi:// 水库站
				textView_stationtype.setText("水库站");
				textView_stationtype.setTextColor(Color.parseColor("#666666"));
				// Same steps with "RR"; this label maps to type "2" at query time.
				stationType = "RR";
				etStcd.getText().clear();
				etStnm.getText().clear();
				etRiver.getText().clear();
				showPopReminder();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives results from the date and region dialogs, which were given this handler with what
	 * 1, 2 or 3. Because it is created without a Looper argument, it runs on the Looper of the
	 * thread that constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	public Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 选择开始时间
				// Year, month and day arrive as strings under sYear, sMonth and sDay and are
				// parsed to ints before DateUtil.formatDate builds the label text.
				mYear = Integer.parseInt(msg.getData().getString("sYear"));
				mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
				mDay = Integer.parseInt(msg.getData().getString("sDay"));
				// startDate is only kept in the field; the query uses the label text set next.
				startDate = DateUtil.formatDate(mYear, mMonth, mDay);
				textView_startDate.setText(startDate);
				break;
			case 2:// 选择结束时间
				mYear = Integer.parseInt(msg.getData().getString("sYear"));
				mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
				mDay = Integer.parseInt(msg.getData().getString("sDay"));
				endDate = DateUtil.formatDate(mYear, mMonth, mDay);
				textView_endDate.setText(endDate);
				break;
			case 3:// 选择行政区号
				region_name = msg.getData().getString("region_name");
				region_value = msg.getData().getString("region_value");
				// 两位的区划码补足为六位
				if (region_value.length() == 2) {
					StringBuffer sb = new StringBuffer();
					sb.append(region_value).append("0000");
					region_value = sb.toString();
				}
				tvArea.setText(region_name);
				tvArea.setTextColor(Color.parseColor("#666666"));
				break;

			default:
				break;
			}
		}
	};
}
