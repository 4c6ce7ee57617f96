/*
 * Lets the user choose a start and an end hour and returns them to the host activity. Both fields
 * start at the current time with hour precision. Tapping a field opens a YearMonthDayHourFragment
 * that reports back through mHandler, and isStartTime routes the reply to the right field. The
 * query button appends ":00:00" to each field, puts them in the host activity's intent as
 * "startTime" and "endTime", sets result 102 and finishes the activity.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

import java.text.SimpleDateFormat;

@SuppressLint("ValidFragment")
public class GisHistoryFragment extends BaseFragment implements View.OnClickListener{
	private View view = null;
	private TextView mStartTimeView = null;
	private TextView mEndTimeView = null;
	/**
	 * Set just before a picker opens and read when its message arrives. If a second picker opens
	 * before the first replies, both replies go to the field of the second.
	 */
	private boolean isStartTime = false;
	private Activity mContext = null;
	private Button mButtonQuery = null;
	public GisHistoryFragment(Activity context){
		super();
		mContext = context;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.gis_history, null);
		
		initView();
				
		return view;
	}
	
	private void initView() {
		// Fields show only date and hour. The query adds the minutes and seconds later.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
		mStartTimeView = (TextView) view.findViewById(R.id.start_time_textview);
		mStartTimeView.setText(formatter.format(System.currentTimeMillis()));
		mEndTimeView = (TextView) view.findViewById(R.id.end_time_textview);
		mEndTimeView.setText(formatter.format(System.currentTimeMillis()));
		mButtonQuery = (Button) view.findViewById(R.id.Button_gis_query);
		registView();
	}
	
	private void registView(){
		mStartTimeView.setOnClickListener(this);
		mEndTimeView.setOnClickListener(this);
		mButtonQuery.setOnClickListener(this);
	}
	
	// Receives the picked time; isStartTime tells whether the start or the end field is being edited
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled. Its obj is cast to String, so any other type there
			// throws.
			if(msg.what == 2 ){
				if(isStartTime){
					mStartTimeView.setText((String)msg.obj);
					// The grey text color marks a value the user picked, as opposed to the initial
					// current time.
					mStartTimeView.setTextColor(Color.parseColor("#666666"));
				}else{
					mEndTimeView.setText((String)msg.obj);
					mEndTimeView.setTextColor(Color.parseColor("#666666"));
				}
			}
			
		}
		
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.start_time_textview:
			isStartTime = true;
			YearMonthDayHourFragment startTime = new YearMonthDayHourFragment(mHandler,"开始时间");
			startTime.show(getActivity().getFragmentManager(), "startTime");			
			break;
		case R.id.end_time_textview:
			isStartTime = false;
			YearMonthDayHourFragment endTime = new YearMonthDayHourFragment(mHandler,"结束时间");
			endTime.show(getActivity().getFragmentManager(), "endTime");
			break;
		case R.id.Button_gis_query:
			Intent intent_rain = mContext.getIntent();
			// A field ending in " 08" is sent as " 08:00:00".
			intent_rain.putExtra("startTime", mStartTimeView.getText().toString().trim()+":00:00");
			intent_rain.putExtra("endTime", mEndTimeView.getText().toString().trim()+":00:00");
			// Result code 102 sets this result apart from the 101 that GisActualtimeFragment uses.
			mContext.setResult(102, intent_rain);
			mContext.finish();
			break;
		default:
			break;
		}
		
	}
}
