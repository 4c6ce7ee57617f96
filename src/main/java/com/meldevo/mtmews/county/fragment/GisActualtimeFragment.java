/*
 * Lets the user pick a duration from a popup list and hands the choice back to the host activity.
 * Tapping the time text view builds a popup from Constants.DURATION_TIME. Picking a row stores its
 * index in the static Constants.position and shows its label. The query button saves the label to
 * Constants.TIMES, puts Constants.position into the host activity's intent as "time", sets result
 * 101 and finishes that activity. Because both values are static, they carry over to the next
 * instance of this fragment.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GisActualtimeFragment extends BaseFragment implements View.OnClickListener{
	private View view = null;
	private TextView mTimeFrameTextView = null;
	private PopupWindow mPopupWindow = null;
	private Button mButtonQuery = null;
	private Activity mContext = null;
	private int position = 0;
	/**
	 * The host Activity is kept so the query button can set its result and finish it. A fragment
	 * with only this constructor is why ValidFragment is suppressed.
	 */
	public GisActualtimeFragment(Activity mContext){
		super();
		this.mContext = mContext;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.gis_actualtime, null);
		initView();		
		// Constants.TIMES holds the label saved by the last query, so a new instance shows the
		// previous choice instead of the prompt.
		if(Constants.TIMES != null){
			mTimeFrameTextView.setText(Constants.TIMES);
		}else{			
			mTimeFrameTextView.setText("点击选择时段长度");		
		}
		return view;
	}
	
	/**
	 * Must run after view is inflated, because it looks up the children inside view.
	 */
	private void initView() {
		mTimeFrameTextView = (TextView) view.findViewById(R.id.time_frame_textview);
		mButtonQuery = (Button) view.findViewById(R.id.Button_gis_rain_query);
		registView();
	}
	
	private void registView(){
		mTimeFrameTextView.setOnClickListener(this);
		mButtonQuery.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.time_frame_textview:
			// The popup is rebuilt on every tap, 25 pixels narrower than the text view. It must be
			// built first because showAsDropDown uses the mPopupWindow it assigns.
			getTimeFramePopupWindow(mTimeFrameTextView.getWidth() - 25,Constants.DURATION_TIME);
			mPopupWindow.showAsDropDown(mTimeFrameTextView, 0, 15);
			break;
		case R.id.Button_gis_rain_query:
			Constants.TIMES = mTimeFrameTextView.getText().toString();
			Intent intent_rain = mContext.getIntent();
			// Constants.position is static and holds the last row index picked in any popup that
			// writes it, not only in this instance.
			intent_rain.putExtra("time", Constants.position);
			// Result code 101 sets this result apart from the 102 that GisHistoryFragment uses.
			mContext.setResult(101, intent_rain);
			mContext.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Making the popup focusable and giving it a background drawable lets a touch outside the
	 * popup dismiss it.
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
					Constants.position = location;
					TextView tvName = (TextView) view.findViewById(R.id.popup_list_tv);
							// The label is read from the tapped row's view, so it is the text the
							// adapter formatted, not the raw item code.
							mTimeFrameTextView.setText(tvName.getText().toString().trim());
							mPopupWindow.dismiss();
				}
			});
	}
	
	/**
	 * Builds one row per TimeValue. The label is DateUtil.getTimeFormat applied to the item code
	 * parsed as an int.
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
			// A fresh row is inflated on every call; convertView is not reused.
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
