/*
 * Lets the user choose which water-station layers and map decorations to show. It restores the
 * last submitted choice when the view is built. On query it stores a copy of the choice in shared
 * Constants state, reports it to the handler that created the dialog, then closes.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.Constants;

/**
 * 水情筛选对话框：河道站、水库站、图标、标注四个选项，查询后以 what 2 把
 * boolean[4] "boxFlag" {河道, 水库, 图标, 标注} 发回给传入的 Handler。
 * An instance the system recreates has no Handler and closes at once.
 */
@SuppressLint("ValidFragment")
public class GisWaterDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * 1 is DialogFragment.STYLE_NO_TITLE, so the dialog is drawn without a title bar in the GIS
	 * dialog theme.
	 */
	private static int stayle = 1;
	private CheckBox mRiverBox, mReservoirBox, mIconBox, mLabelBox;
	private View view;
	private Button button_query;
	private Handler handler = null;

	public GisWaterDialogFragment() {
	}

	public GisWaterDialogFragment(Handler handler) {

		this.handler = handler;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setStyle(stayle, R.style.GisDialogFragment);
		if (handler == null) {
			dismiss();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gis_dialog_water, container, false);

		// init must run before the restore below, because the restore writes to the boxes that
		// init looks up.
		init();
		// 恢复上次提交的选择
		if (Constants.saveWaterBox != null) {
			mRiverBox.setChecked(Constants.saveWaterBox[0]);
			mReservoirBox.setChecked(Constants.saveWaterBox[1]);
			mIconBox.setChecked(Constants.saveWaterBox[2]);
			mLabelBox.setChecked(Constants.saveWaterBox[3]);
		}
		return view;
	}

	private void init() {
		mRiverBox = (CheckBox) view.findViewById(R.id.checkbox_gis_water_river);
		mReservoirBox = (CheckBox) view.findViewById(R.id.checkbox_gis_water_reservoir);
		mIconBox = (CheckBox) view.findViewById(R.id.checkbox_gis_water_icon);
		mLabelBox = (CheckBox) view.findViewById(R.id.checkbox_gis_water_label);

		button_query = (Button) view.findViewById(R.id.Button_gis_water_query);
		button_query.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button_gis_water_query:
			boolean[] boxFlag = new boolean[4];
			boxFlag[0] = mRiverBox.isChecked();
			boxFlag[1] = mReservoirBox.isChecked();
			boxFlag[2] = mIconBox.isChecked();
			boxFlag[3] = mLabelBox.isChecked();
			// A clone is stored, so the array sent in the message and the one restored next time
			// are separate objects. The restore in onCreateView reads the same indices 0 to 3
			// written here.
			Constants.saveWaterBox = boxFlag.clone();

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putBooleanArray("boxFlag", boxFlag);
			msg.setData(bundle);
			msg.what = 2;
			handler.sendMessage(msg);
			// The message is sent before dismissing, so the handler gets the choice even though
			// the dialog then closes.
			dismiss();
			break;

		default:
			break;
		}
	}
}
