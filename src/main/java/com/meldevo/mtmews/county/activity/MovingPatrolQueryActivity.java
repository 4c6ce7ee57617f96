/*
 * Collects the filters for a patrol task search (responsible person, task status and a date range)
 * and hands them back to the calling screen as the activity result. The person list arrives as a
 * serialized extra. One popup builder serves both dropdowns and stores the chosen user id or
 * status word in fields. The date pickers report through dateHandler, which rewrites the start or
 * end date text. The query button reads those fields and the date texts, returns them with result
 * code 101 and closes the screen.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.DateDialogFragment;
import com.meldevo.mtmews.county.model.SystemPesonInfo;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流动巡查任务查询类
 */
public class MovingPatrolQueryActivity extends BaseActivity implements View.OnClickListener {
	private TextView textView_person, textView_status, textView_startDate, textView_endDate;
	private RelativeLayout relativeLayout_person, relativeLayout_status, relativeLayout_startDate,
			relativeLayout_endDate;
	private Button button_query;
	/**
	 * Shared by both date cases of dateHandler, so these hold only the most recently picked date,
	 * whichever field it was for.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * The query reads the date text views, not these fields, so the prefilled defaults are sent
	 * when no date is picked.
	 */
	private String startDate, endDate;
	private PopupWindow pop_person;
	private List<SystemPesonInfo> list_person;
	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	// 监听位置
	private int postion = -1;
	/**
	 * Both start empty and stay empty until a row is chosen; picking the "全部" status row sets
	 * status back to empty.
	 */
	private String status = "",userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moving_patrol_query);
		init();
	}

	private void init() {
		// The person list may stay null when the extra is absent; the person dropdown then simply
		// never opens (see the size check in onClick).
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			list_person = (List<SystemPesonInfo>) bundle.getSerializable("list");
		}
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("任务查询");
		textView_person = (TextView) findViewById(R.id.TextView_moving_fuzeren);
		textView_status = (TextView) findViewById(R.id.TextView_moving_query_status);
		textView_startDate = (TextView) findViewById(R.id.TextView_query_shuiZhi_startDate);
		// The start date is prefilled from StringUtils.delDays applied to today's date with 30;
		// the end date is prefilled with today's date.
		textView_startDate.setText(StringUtils.delDays(DateUtil.getTodayDate(), 30));
		textView_endDate = (TextView) findViewById(R.id.TextView_query_shuiZhi_endDate);
		textView_endDate.setText(DateUtil.getTodayDate());
		relativeLayout_person = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_fuzeren);
		relativeLayout_person.setOnClickListener(this);
		relativeLayout_status = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_query_status);
		relativeLayout_status.setOnClickListener(this);
		relativeLayout_startDate = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_query_startDate);
		relativeLayout_startDate.setOnClickListener(this);
		relativeLayout_endDate = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_query_endDate);
		relativeLayout_endDate.setOnClickListener(this);
		button_query = (Button) findViewById(R.id.Moving_Patrol_query);
		button_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayout_moving_fuzeren:
			// Names are added in list_person order, so a clicked row index can be used directly on
			// list_person to fetch that person's user id.
			List<String> str_person = new ArrayList<String>();
			if (list_person != null && list_person.size() > 0) {
				for (int i = 0; i < list_person.size(); i++) {
					str_person.add(list_person.get(i).getName());
				}
				// Width is 180 dp; 400 is a dp value that getUserPopupWindow converts to pixels
				// itself.
				getUserPopupWindow(ScreenUtil.dip2px(this, 180), 400, str_person, textView_person, false);
				// Must follow getUserPopupWindow, which replaces pop_person with a newly built
				// popup each time.
				pop_person.showAsDropDown(textView_person, 0, 15);
			}
			break;
		case R.id.RelativeLayout_moving_query_status:
			List<String> str_status = new ArrayList<String>();
			str_status.add("全部");
			str_status.add("未开始");
			str_status.add("进行中");
			str_status.add("已结束");
			// isStatus true makes the row click store a status word instead of a user id; 160 dp
			// fits the four rows.
			getUserPopupWindow(ScreenUtil.dip2px(this, 180), 160, str_status, textView_status, true);
			pop_person.showAsDropDown(textView_status, 0, 15);
			break;
		case R.id.RelativeLayout_moving_query_startDate:
			// dateHandler's case 1 is the one that writes the start date text; case 2 writes the
			// end date.
			DateDialogFragment startDateFragment = new DateDialogFragment(dateHandler, 1);
			startDateFragment.show(getFragmentManager(), "phtotPicker");
			break;
		case R.id.RelativeLayout_moving_query_endDate:
			DateDialogFragment endDateFragment = new DateDialogFragment(dateHandler, 2);
			endDateFragment.show(getFragmentManager(), "phtotPicker");
			break;
		case R.id.Moving_Patrol_query:
			Intent intent = new Intent();
			// Sent as an empty string when no person was picked.
			intent.putExtra("excuteId", userId); // 任务执行人Id
			intent.putExtra("status",status);// 任务状态
			// The range runs from midnight of the start date to the last second of the end date.
			intent.putExtra("startTm", textView_startDate.getText().toString().trim() + " 00:00:00");
			intent.putExtra("endTm", textView_endDate.getText().toString().trim() + " 23:59:59"); // 结束日期
			// The caller has to check for result code 101 to read these extras.
			setResult(101, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 带人员选择
	 */
	@SuppressLint("InflateParams")
	private void getUserPopupWindow(int width, int height, List<String> list, final TextView textView, boolean isStatus) {
		// A fresh view, list and PopupWindow are built on every open, and the new popup replaces
		// whatever pop_person held before.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_low_water, null);
		final ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		popupList.setAdapter(new PopupWindowAdapter(list));
		// The WRAP_CONTENT height is overridden a few lines later by the dp height converted to
		// pixels.
		pop_person = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_person.setFocusable(true);
		// On older Android versions a focusable popup closes on an outside touch or the back key
		// only when it has a background, hence the empty BitmapDrawable.
		pop_person.setBackgroundDrawable(new BitmapDrawable());
		pop_person.setHeight(ScreenUtil.dip2px(this, height));
		popupList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				postion = position;
				textView.setText(list.get(postion));
				// The darker grey text marks that a real choice replaced the placeholder.
				textView.setTextColor(Color.parseColor("#666666"));
				if (isStatus) {
					// Rows map to the short words the query sends, for example row 2 "进行中" becomes
					// "进行"; row 0 "全部" clears the filter.
					switch (position) {
					case 0:
						status = "";
						break;
					case 1:
						status = "新建";// 未开始
						break;
					case 2:
						status = "进行";// 进行中
						break;
					case 3:
						status = "结束";// 已结束
						break;
					default:
						break;
					}
				} else {
					// 人员id
					userId = list_person.get(postion).getUserid();
				}
				pop_person.dismiss();
			}
		});
	}

	/**
	 * 日期获取接口
	 */
	@SuppressLint("HandlerLeak")
	public Handler dateHandler = new Handler() {
		// Reads sYear, sMonth and sDay as strings from the message data and parses them to ints; a
		// missing or non-numeric value makes parseInt throw. The result is formatted with
		// DateUtil.formatDate.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mYear = Integer.parseInt(msg.getData().getString("sYear"));
				mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
				mDay = Integer.parseInt(msg.getData().getString("sDay"));
				startDate = DateUtil.formatDate(mYear, mMonth, mDay);
				textView_startDate.setText(startDate);
				break;
			case 2:
				mYear = Integer.parseInt(msg.getData().getString("sYear"));
				mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
				mDay = Integer.parseInt(msg.getData().getString("sDay"));
				endDate = DateUtil.formatDate(mYear, mMonth, mDay);
				textView_endDate.setText(endDate);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows one text row per string; getItem and getItemId carry nothing, so click handlers work
	 * from the row position alone.
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private List<String> list = null;

		public PopupWindowAdapter(List<String> list) {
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(MovingPatrolQueryActivity.this).inflate(R.layout.popup_content_list_item,
					null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			textView.setText(list.get(position));
			return view;
		}
	};
}
