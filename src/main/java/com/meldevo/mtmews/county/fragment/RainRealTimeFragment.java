/*
 * Real-time rainfall query form whose choices go back to the calling activity rather than being
 * queried here. The user enters station code, name, river and minimum rainfall, picks an area
 * through RegionPickerFragment, and picks a warning status and a duration from two drop-down
 * pop-ups. The picker reports back through mHandler as message 1, and the pop-ups report back
 * through itemsOnClick, which turns the clicked label into the stored code. The query button packs
 * every value into a result intent and finishes the host activity. warnStatus and duration keep
 * their defaults until a pop-up item is chosen, while region_value stays null until an area is
 * confirmed.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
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

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.PopWindowUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.StrutsPopView;
import com.meldevo.mtmews.county.widget.TimePopView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RainRealTimeFragment extends Fragment implements View.OnClickListener {
	private StrutsPopView menuWindow;
	private TimePopView timePopWindow;

	private TextView textView_area, textView_ShiDuan, textView_struts;
	private EditText editText_stationCoding, editText_stationName, editText_stationMinDrp, editText_stationRiver;
	private RelativeLayout relativeLayout_time, relativeLayout_area, relativeLayout_struts;
	private Button button_query;
	private View view;
	private Logger logger = new Logger(RainRealTimeFragment.class);

	private String region_name, region_value;
	private String stcd, stnm, rvnm, minDRP;
	private String warnStatus = "0";// 0-正常，1-超警戒，2-超危险
	/**
	 * Sent as the "duration" extra, always in minutes, so the hour choices are turned into 60, 180,
	 * 360, 720 or 1440.
	 */
	private String duration = "10";// 分钟

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Closes whichever pop-up is open before reading the choice. Each pop-up field is null
		// until its row is first tapped, hence the null checks.
		@SuppressLint("NewApi")
		public void onClick(View v) {
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			if (timePopWindow != null) {
				timePopWindow.dismiss();
			}

			// StrutsPopView passes its TextView, TimePopView the row holding one with this id.
			TextView itemTextView = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.Textview_pop_time_text);

			// Labels are matched by exact text, so any text matching no branch leaves the display
			// and the stored codes unchanged.
			String itemText = itemTextView.getText().toString();

			// These labels must stay identical to the ones passed to TimePopView in onClick, or a
			// choice is silently ignored.
			if (itemText.equals("10分钟")) {
				textView_ShiDuan.setText("10分钟");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "10";
			} else if (itemText.equals("30分钟")) {
				textView_ShiDuan.setText("30分钟");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "30";
			} else if (itemText.equals("1小时")) {
				textView_ShiDuan.setText("1小时");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "60";
			} else if (itemText.equals("3小时")) {
				textView_ShiDuan.setText("3小时");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "180";
			} else if (itemText.equals("6小时")) {
				textView_ShiDuan.setText("6小时");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "360";
			} else if (itemText.equals("12小时")) {
				textView_ShiDuan.setText("12小时");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "720";
			} else if (itemText.equals("24小时")) {
				textView_ShiDuan.setText("24小时");
				textView_ShiDuan.setTextColor(0xff666666);
				duration = "1440";
			} else if (itemText.equals("正常")) {
				textView_struts.setText("正常");
				textView_struts.setTextColor(0xff666666);
				warnStatus = "0";
			} else if (itemText.equals("超警戒")) {
				textView_struts.setText("超警戒");
				textView_struts.setTextColor(0xff666666);
				warnStatus = "1";
			} else if (itemText.equals("超危险")) {
				textView_struts.setText("超危险");
				textView_struts.setTextColor(0xff666666);
				warnStatus = "2";
			}
		}
	};

	/**
	 * Only message 1 is handled, which matches the flag this fragment passes to
	 * RegionPickerFragment. It stores both the displayed name and the code sent later as "addvcd".
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				region_name = msg.getData().getString("region_name");
				region_value = msg.getData().getString("region_value");

				textView_area.setText(region_name);
				textView_area.setTextColor(0xff666666);

				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init must run before showPopReminder, because the reminder reads the edit-text fields,
		// which are null until init has looked them up.
		view = inflater.inflate(R.layout.query_rain_realtime, container, false);
		init();
		// 控件获取焦点显示提示PopupWindow
		showPopReminder();
		return view;
	}

	// 控件获取焦点显示提示PopupWindow
	private void showPopReminder() {
		ArrayList<EditText> ets = new ArrayList<EditText>();
		ets.add(editText_stationCoding);
		ets.add(editText_stationName);
		ets.add(editText_stationRiver);

		// The minimum rainfall field is left out of the list, so it gets no reminder.
		new PopWindowUtil(ets, getActivity()).setSearchReminder("PP");
	}

	/**
	 * The three rows and the button all share this fragment as their listener. onClick tells them
	 * apart by comparing view references against the fields set here.
	 */
	private void init() {
		textView_area = (TextView) view.findViewById(R.id.TextView_RainRealTime_query_area);
		textView_ShiDuan = (TextView) view.findViewById(R.id.TextView_Query_RainRealTime_shiDuanChangDu);
		textView_struts = (TextView) view.findViewById(R.id.TextView_Query_RainRealTime_jingJieZhuangTai);

		editText_stationCoding = (EditText) view.findViewById(R.id.EditText_RainRealTime_query_stationCoding);
		editText_stationName = (EditText) view.findViewById(R.id.EditText_RainRealTime_query_stationName);
		editText_stationMinDrp = (EditText) view.findViewById(R.id.EditText_RainRealTime_query_MinDrp);
		editText_stationRiver = (EditText) view.findViewById(R.id.EditText_RainRealTime_query_river);

		relativeLayout_area = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua);
		relativeLayout_area.setOnClickListener(RainRealTimeFragment.this);

		relativeLayout_struts = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_Query_RainRealTime_jingJieZhuangTai);
		relativeLayout_struts.setOnClickListener(RainRealTimeFragment.this);

		relativeLayout_time = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Query_RainRealTime_shiDuanChangDu);
		relativeLayout_time.setOnClickListener(RainRealTimeFragment.this);

		button_query = (Button) view.findViewById(R.id.Button_rain_query_realtime);
		button_query.setOnClickListener(RainRealTimeFragment.this);
	}

	@Override
	public void onClick(View view) {
		if (view == relativeLayout_area) {
			// The area list comes from the shared Constants.regionInfo. When it is null, the user
			// only sees a toast and no picker opens.
			if (Constants.regionInfo != null) {
				RegionPickerFragment regionsFragment = new RegionPickerFragment(mHandler, Constants.regionInfo, 1);
				regionsFragment.show(getActivity().getFragmentManager(), "regionsPicker");
			} else {
				Toast.makeText(getActivity(), "行政区划获取失败", Toast.LENGTH_SHORT).show();
			}
		} else if (view == relativeLayout_struts) {
			// A new pop-up is built on every tap and replaces the previous reference in
			// menuWindow.
			menuWindow = new StrutsPopView(getActivity(), itemsOnClick, "正常", "超警戒", "超危险");
			// Sizes are given in dp and converted to pixels, so the pop-up keeps the same physical
			// size across screen densities.
			menuWindow.setWidth(ScreenUtil.dip2px(getActivity(), 200));
			menuWindow.setHeight(ScreenUtil.dip2px(getActivity(), 120));

			// The anchor is looked up in the activity's view tree, not in this fragment's view.
			// The pop-up drops 1 dp below the anchor with no horizontal offset.
			menuWindow.showAsDropDown(getActivity().findViewById(R.id.View_QueryRain_jingJieZhuangTai),
					ScreenUtil.dip2px(getActivity(), 0), ScreenUtil.dip2px(getActivity(), 1));
		} else if (view == relativeLayout_time) {
			timePopWindow = new TimePopView(getActivity(), itemsOnClick, "10分钟", "30分钟", "1小时", "3小时", "6小时",
					"12小时", "24小时");
			timePopWindow.setWidth(ScreenUtil.dip2px(getActivity(), 200));
			// At 280 dp tall this pop-up gives room for its seven duration labels, against 120 dp
			// for the three status labels.
			timePopWindow.setHeight(ScreenUtil.dip2px(getActivity(), 280));

			timePopWindow.showAsDropDown(getActivity().findViewById(R.id.View_QueryRain_shiDuanChangDu),
					ScreenUtil.dip2px(getActivity(), 0), ScreenUtil.dip2px(getActivity(), 1));
		} else if (view == button_query) {
			// Fields are trimmed, so a blank field is sent as an empty string, never null.
			stcd = editText_stationCoding.getText().toString().trim();
			stnm = editText_stationName.getText().toString().trim();
			rvnm = editText_stationRiver.getText().toString().trim();
			minDRP = editText_stationMinDrp.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("stcd", stcd);
			intent.putExtra("stnm", stnm);
			intent.putExtra("rvnm", rvnm);
			intent.putExtra("minDRP", minDRP);
			// The extra is null if no area was ever confirmed, and an empty string if the picker
			// was confirmed with nothing selected.
			intent.putExtra("addvcd", region_value);
			intent.putExtra("warnStatus", warnStatus);
			intent.putExtra("duration", duration);
			// The caller must read these extras under exactly these keys, together with result
			// code 101. Finishing the activity right after means this form is used once per
			// launch.
			getActivity().setResult(101, intent);
			getActivity().finish();
		}
	}
}
