/*
 * Station search form that opens GisActivity with the typed station name, code, river, the chosen
 * area code, and the type given to the constructor. On each view creation it calls
 * App.get().getArea. When onDataUpdate later receives a Constants.ADMIN_AREA result, the result is
 * parsed into regionInfo, which the area row needs before it can open RegionPickerFragment. A
 * region confirmed in the picker returns through mHandler as message 1, and its code is kept for
 * the "area" extra.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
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

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;

@SuppressLint("ValidFragment")
public class RainWaterFragmen extends BaseFragment implements View.OnClickListener {
	private View view = null;
	private RegionInfo regionInfo = null;
	private RelativeLayout mAdminAreaLayout = null;
	private String region_value = null;
	private EditText mGisStationName = null, mGisStationCode = null,
			mGisStationRiver = null;
	private TextView mAreaTextView = null;
	private Button mQueryButton = null;
	private int type;

	/**
	 * The type is not used here except to be forwarded unchanged as the "type" extra of the query
	 * intent.
	 */
	public RainWaterFragmen(int type) {
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragmen_rain_water, null);
		// This runs on every onCreateView, so each time the view is rebuilt the area list is
		// requested again.
		App.get().getArea(getActivity());
		initView();
		rigestView();

		return view;
	}

	private void initView() {
		mAdminAreaLayout = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_admin_area);
		mGisStationName = (EditText) view.findViewById(R.id.gis_station_name);
		mGisStationCode = (EditText) view.findViewById(R.id.gis_station_code);
		mGisStationRiver = (EditText) view.findViewById(R.id.gis_their_river);

		mAreaTextView = (TextView) view.findViewById(R.id.TextView_area);
		mQueryButton = (Button) view.findViewById(R.id.query_button);

	}

	private void rigestView() {
		mAdminAreaLayout.setOnClickListener(this);
		mQueryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.RelativeLayout_admin_area:
			// regionInfo stays null until an ADMIN_AREA update has been parsed. Until then,
			// tapping the area row only shows a toast.
			if (regionInfo != null) {
				RegionPickerFragment regionsFragment = new RegionPickerFragment(
						mHandler, regionInfo, 1);
				regionsFragment.show(getActivity().getFragmentManager(),
						"regionsPicker");
			} else {
				Toast("获取行政区划失败");
			}
			break;

		case R.id.query_button:
			// GisActivity is started, not returned to, so this form stays on the back stack behind
			// it.
			Intent intent = new Intent(getActivity(), GisActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("stationName", mGisStationName.getText().toString()
					.trim());
			intent.putExtra("stationCode", mGisStationCode.getText().toString()
					.trim());
			intent.putExtra("stationRiver", mGisStationRiver.getText()
					.toString().trim());
			// The area is null if no region was confirmed, and an empty string if the picker was
			// confirmed with every wheel on its blank slot.
			intent.putExtra("area", region_value);
			getActivity().startActivity(intent);
			break;
		}

	}

	@Override
	public void onDataUpdate(int type, String result) {
		// The base handling runs first, then this form picks out only the area result.
		super.onDataUpdate(type, result);
		if (type == Constants.ADMIN_AREA) {
			// A successful update replaces any earlier regionInfo.
			regionInfo = JsonUtil.JsonStrToObject(result, RegionInfo.class);
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// A failed request leaves any previously parsed regionInfo in place, so the picker can
		// still open with the older data.
		if (type == Constants.ADMIN_AREA) {
			Toast("获取行政区划失败");
		}
	}

	/**
	 * Message 1 matches the flag given to RegionPickerFragment. The name is only displayed, and
	 * only the code is kept for the query.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String region_name = msg.getData().getString("region_name");
				region_value = msg.getData().getString("region_value");

				mAreaTextView.setText(region_name);
				mAreaTextView.setTextColor(0xff666666);
				break;
			default:
				break;
			}
		}

	};

}
