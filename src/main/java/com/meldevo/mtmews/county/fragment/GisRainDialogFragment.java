/*
 * A dialog that collects rain display options and sends them to the Handler given at construction.
 * The user sets an icon box, a label box, six range boxes and a duration picked from a popup. On
 * query, the box states become two arrays: showWayBooleans holds [icon, label], and scopeBooleans
 * holds an icon entry and a label entry for each range. These go out in a what == 1 Message, and
 * then the dialog closes. The states are also saved in Constants.saveRainBox and Constants.TIME,
 * so the next instance reopens with the same choices.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;

import java.util.ArrayList;

/**
 * Takes the result Handler in its constructor; an instance the system recreates has none and
 * closes at once.
 */
@SuppressLint("ValidFragment")
public class GisRainDialogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * Applied in onCreate through setStyle, so the dialog has no title bar.
	 */
	private static int stayle = STYLE_NO_TITLE;
	private CheckBox mIconBox,mLabelBox;
	private CheckBox boxOne,boxTwo,boxThree,boxFour,boxFive,boxSix;
	private View view;
	private Button button_query;
	private Handler handler = null;
	// Per range: even index = icon, odd index = label
	private boolean[] scopeBooleans = new boolean[12];
	/**
	 * Index 0 is the icon option and index 1 is the label option. Index 1 is only ever set to true
	 * here, so within one instance it keeps its last true value after the label box is cleared.
	 */
	private boolean[] showWayBooleans = new boolean[2];
	private TextView mTimeFrameTextView = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Stays -1 until a popup row is picked in this instance. Unlike GisActualtimeFragment, it is
	 * not stored in Constants.
	 */
	private int position = -1 ;

	public GisRainDialogFragment() {
	}

	public GisRainDialogFragment(Handler handler) {

		this.handler = handler;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// setStyle has to be called here, before the dialog is created, to take effect.
		setStyle(stayle, R.style.GisDialogFragment);
		if (handler == null) {
			dismiss();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gis_dialog_rain, container, false);
		
		init();
		// Layout of saveRainBox: index 0 is the icon box, index 1 is the label box, and indices 3
		// to 8 are range boxes one to six. Index 2 is not read.
		if(Constants.saveRainBox != null){
			mIconBox.setChecked(Constants.saveRainBox[0]);
			mLabelBox.setChecked(Constants.saveRainBox[1]);		
			boxOne.setChecked(Constants.saveRainBox[3]);
			boxTwo.setChecked(Constants.saveRainBox[4]);
			boxThree.setChecked(Constants.saveRainBox[5]);
			boxFour.setChecked(Constants.saveRainBox[6]);
			boxFive.setChecked(Constants.saveRainBox[7]);
			boxSix.setChecked(Constants.saveRainBox[8]);
		}
		if(Constants.TIME != null){
			mTimeFrameTextView.setText(Constants.TIME);
		}else{			
			mTimeFrameTextView.setText("点击选择时段长度");		
		}	   
		return view;
	}

	/**
	 * Only the range boxes, the time view and the query button get this click listener. The icon
	 * and label boxes are read only when the query runs.
	 */
	private void init() {
	
		mTimeFrameTextView = (TextView) view.findViewById(R.id.time_frame_textview);
		mTimeFrameTextView.setOnClickListener(this);
		
		button_query = (Button) view.findViewById(R.id.Button_gis_rain_query);
		button_query.setOnClickListener(this);
		
		boxOne = (CheckBox) view.findViewById(R.id.checkbox_one);
		boxOne.setOnClickListener(this);
		
		boxTwo = (CheckBox) view.findViewById(R.id.checkbox_two);
		boxTwo.setOnClickListener(this);
		
		boxThree = (CheckBox) view.findViewById(R.id.checkbox_three);
		boxThree.setOnClickListener(this);
		
		boxFour = (CheckBox) view.findViewById(R.id.checkbox_four);
		boxFour.setOnClickListener(this);
		
		boxFive = (CheckBox) view.findViewById(R.id.checkbox_five);
		boxFive.setOnClickListener(this);
		
		boxSix = (CheckBox) view.findViewById(R.id.checkbox_six);
		boxSix.setOnClickListener(this);
		
		mIconBox = (CheckBox) view.findViewById(R.id.RadioButton_gis_yuQing_tuBiao);
		
		mLabelBox = (CheckBox) view
				.findViewById(R.id.RadioButton_gis_yuQing_biaoZhu);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.time_frame_textview:
			getTimeFramePopupWindow(mTimeFrameTextView.getWidth() - 25,Constants.DURATION_TIME);
			mPopupWindow.showAsDropDown(mTimeFrameTextView, 0, 15);
			break;
		case R.id.Button_gis_rain_query:
			// A new array replaces the old one on each query, so all saved states come from this
			// query alone.
			Constants.saveRainBox = new boolean[9];
			// Icon checked: even entries follow the range boxes and odd entries are cleared. Icon
			// unchecked: even entries still follow the boxes and odd entries become true. The
			// label branch below may overwrite these.
			if(mIconBox.isChecked()){
				showWayBooleans[0] = mIconBox.isChecked();
				getIcon();
				Constants.saveRainBox[0] = mIconBox.isChecked();
				scopeBooleans[1] = false;
				scopeBooleans[3] = false;
				scopeBooleans[5] = false;
				scopeBooleans[7] = false;
				scopeBooleans[9] = false;
				scopeBooleans[11] = false;				
			}else{
				getIcon();
				showWayBooleans[0] = mIconBox.isChecked();
				scopeBooleans[1] = true;
				scopeBooleans[3] = true;
				scopeBooleans[5] = true;
				scopeBooleans[7] = true;
				scopeBooleans[9] = true;
				scopeBooleans[11] = true;
				Constants.saveRainBox[0] = mIconBox.isChecked();
			}
			// Label checked: odd entries follow the boxes and even entries are cleared. Trace with
			// label only and boxes one and three checked: the first branch sets entries 1 and 5 to
			// true and the others to false.
			if(mLabelBox.isChecked()){
				getLabel();
				Constants.saveRainBox[1] = mLabelBox.isChecked();
				showWayBooleans[1] = mLabelBox.isChecked();
				scopeBooleans[0] = false;
				scopeBooleans[2] = false;
				scopeBooleans[4] = false;
				scopeBooleans[6] = false;
				scopeBooleans[8] = false;
				scopeBooleans[10] = false;
			}else{
				Constants.saveRainBox[1] = mLabelBox.isChecked();
			}
				
			// With both boxes checked, each pair ends equal to its range box. Boxes one and three
			// give true at entries 0, 1, 4 and 5. With neither checked, even entries follow the
			// boxes and odd entries are all true.
			if(mIconBox.isChecked() && mLabelBox.isChecked()){
				if(boxOne.isChecked()){
					scopeBooleans[0] = boxOne.isChecked();
					scopeBooleans[1] = boxOne.isChecked();
				}else{
					scopeBooleans[0] = boxOne.isChecked();
					scopeBooleans[1] = boxOne.isChecked();
				}
				if(boxTwo.isChecked()){
					scopeBooleans[2] = boxTwo.isChecked();
					scopeBooleans[3] = boxTwo.isChecked();
				}else{
					scopeBooleans[2] = boxTwo.isChecked();
					scopeBooleans[3] = boxTwo.isChecked();
				}
				if(boxThree.isChecked()){
					scopeBooleans[4] = boxThree.isChecked();
					scopeBooleans[5] = boxThree.isChecked();
				}else{
					scopeBooleans[4] = boxThree.isChecked();
					scopeBooleans[5] = boxThree.isChecked();
				}
				if(boxFour.isChecked()){
					scopeBooleans[6] = boxFour.isChecked();
					scopeBooleans[7] = boxFour.isChecked();
				}else{
					scopeBooleans[6] = boxFour.isChecked();
					scopeBooleans[7] = boxFour.isChecked();
				}
				if(boxFive.isChecked()){
					scopeBooleans[8] = boxFive.isChecked();
					scopeBooleans[9] = boxFive.isChecked();
				}else{
					scopeBooleans[8] = boxFive.isChecked();
					scopeBooleans[9] = boxFive.isChecked();
				}
				if(boxSix.isChecked()){
					scopeBooleans[10] = boxSix.isChecked();
					scopeBooleans[11] = boxSix.isChecked();
				}else{
					scopeBooleans[10] = boxSix.isChecked();
					scopeBooleans[11] = boxSix.isChecked();
				}
			}
			if(boxOne.isChecked()){
				Constants.saveRainBox[3]  = boxOne.isChecked();
			}else{
				Constants.saveRainBox[3]  = boxOne.isChecked();
			}
			if(boxTwo.isChecked()){
				Constants.saveRainBox[4]  = boxTwo.isChecked();
			}else{
				Constants.saveRainBox[4]  = boxTwo.isChecked();
			}
			if(boxThree.isChecked()){
				Constants.saveRainBox[5]  = boxThree.isChecked();
			}else{
				Constants.saveRainBox[5]  = boxThree.isChecked();
			}
			if(boxFour.isChecked()){
				Constants.saveRainBox[6]  = boxFour.isChecked();
			}else{
				Constants.saveRainBox[6]  = boxFour.isChecked();
			}
			if(boxFive.isChecked()){
				Constants.saveRainBox[7]  = boxFive.isChecked();
			}else{
				Constants.saveRainBox[7]  = boxFive.isChecked();
			}
			if(boxSix.isChecked()){
				Constants.saveRainBox[8]  = boxSix.isChecked();
			}else{
				Constants.saveRainBox[8]  = boxSix.isChecked();
			}
			// Constants.TIME is kept separate from the Constants.TIMES used by
			// GisActualtimeFragment.
			Constants.TIME   = mTimeFrameTextView.getText().toString();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putBooleanArray("showWayBooleans", showWayBooleans);
			bundle.putBooleanArray("scopeBooleans", scopeBooleans);
			msg.setData(bundle);
			msg.what = 1;
			// The receiver gets the duration label in obj, the picked row index or -1 in arg1, and
			// both arrays under their key names in the data bundle.
			msg.obj = mTimeFrameTextView.getText().toString();
			msg.arg1 = position;
			handler.sendMessage(msg);
			// The Message is sent before the dialog closes. Delivery happens later on the
			// Handler's looper.
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies each range box into its icon slot, which is the even index 2k for box k+1.
	 */
	private void getIcon() {
		if(boxOne.isChecked()){
			scopeBooleans[0] = boxOne.isChecked();
		}else{
			scopeBooleans[0] = boxOne.isChecked();
		}
		if(boxTwo.isChecked()){
			scopeBooleans[2] = boxTwo.isChecked();
		}else{
			scopeBooleans[2] = boxTwo.isChecked();
		}
		if(boxThree.isChecked()){
			scopeBooleans[4] = boxThree.isChecked();
		}else{
			scopeBooleans[4] = boxThree.isChecked();
		}
		if(boxFour.isChecked()){
			scopeBooleans[6] = boxFour.isChecked();
		}else{
			scopeBooleans[6] = boxFour.isChecked();
		}
		if(boxFive.isChecked()){
			scopeBooleans[8] = boxFive.isChecked();
		}else{
			scopeBooleans[8] = boxFive.isChecked();
		}
		if(boxSix.isChecked()){
			scopeBooleans[10] = boxSix.isChecked();
		}else{
			scopeBooleans[10] = boxSix.isChecked();
		}		
	}

	/**
	 * Copies each range box into its label slot, which is the odd index 2k+1 for box k+1.
	 */
	private void getLabel() {
		if(boxOne.isChecked()){
			scopeBooleans[1] = boxOne.isChecked();
		}else{
			scopeBooleans[1] = boxOne.isChecked();
		}
		if(boxTwo.isChecked()){
			scopeBooleans[3] = boxTwo.isChecked();
		}else{
			scopeBooleans[3] = boxTwo.isChecked();
		}
		if(boxThree.isChecked()){
			scopeBooleans[5] = boxThree.isChecked();
		}else{
			scopeBooleans[5] = boxThree.isChecked();
		}
		if(boxFour.isChecked()){
			scopeBooleans[7] = boxFour.isChecked();
		}else{
			scopeBooleans[7] = boxFour.isChecked();
		}
		if(boxFive.isChecked()){
			scopeBooleans[9] = boxFive.isChecked();
		}else{
			scopeBooleans[9] = boxFive.isChecked();
		}
		if(boxSix.isChecked()){
			scopeBooleans[11] = boxSix.isChecked();
		}else{
			scopeBooleans[11] = boxSix.isChecked();
		}		
	}
	/**
	 * Builds the same kind of duration popup as GisActualtimeFragment. A row click here stores the
	 * index only in the field position and greys the text.
	 */
	private void getTimeFramePopupWindow(int width,ArrayList<TimeValue> list) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_low_water,
				null);
		ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		
			popupList.setAdapter(new PopupWindowAdapter(list));
			mPopupWindow = new PopupWindow(view, width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int location, long id) {
							TextView tvName = (TextView) view.findViewById(R.id.popup_list_tv);
							position = location;
							mTimeFrameTextView.setText(tvName.getText().toString().trim());
							mTimeFrameTextView.setTextColor(Color.parseColor("#666666"));
							mPopupWindow.dismiss();
				}
			});
	}
	
	/**
	 * Builds one row per TimeValue, labelled by DateUtil.getTimeFormat of the item code parsed as
	 * an int. A new row is inflated on every call.
	 */
	class PopupWindowAdapter extends BaseAdapter {

		private ArrayList<TimeValue> list = null;
					
		public PopupWindowAdapter(ArrayList<TimeValue> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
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
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_content_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			try {
				// If the item code is not an integer, the exception is printed and the row keeps
				// the layout's default text.
				textView.setText(DateUtil.getTimeFormat(Integer.parseInt(list.get(position).getItem_code())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			return view;
		}
	}
}
