/*
 * Shows the unblocked rate of the county's stations for one day. initListData sends queryDateStr
 * to the server by HTTP GET and puts the overall rate in tv_unblocked_rate and the per-station
 * rows in the adapter. The day can change in three ways: the left arrow, the right arrow, or the
 * date dialog through dateHandler. Each path updates queryDate and the right arrow's image, then
 * calls changeQueryDate, which hides the old data and requests again. nowDate is fixed when the
 * screen opens and is the latest day that can be chosen.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.UnblockedRateAdapter;
import com.meldevo.mtmews.county.fragment.DateDialogFragment;
import com.meldevo.mtmews.county.model.UnblockedRate;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 测站畅通率
 */
public class UnblockedRateActivity extends Activity implements View.OnClickListener {

	/**
	 * Used only in onFailure to log the failed request.
	 */
	private static final Logger logger = new Logger(UnblockedRateActivity.class);

	// ListView
	private ListView mListView;
	private UnblockedRateAdapter adapter;

	private TextView tvTitle, tv_select_date, tv_unblocked_rate;
	private ImageView imgv_unblock_left, imgv_unblock_right;

	/**
	 * Kept in step with queryDate by init and changeQueryDate, and sent as the queryDate request
	 * parameter.
	 */
	private String queryDateStr; // 请求的日期(yyyy-MM-dd)
	private Date queryDate = null; // 请求的日期
	/**
	 * Set once in init and never updated, so it stays at the moment the screen was opened.
	 */
	private Date nowDate = null; // 当前日期

	private FinalHttp finalHttp;
	private LinearLayout linearLayout_waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unblocked_rate);
		// init must run first because it finds mListView and builds queryDateStr. finalHttp and
		// the adapter are created after it but before initListData, which needs both.
		init();
		finalHttp = new FinalHttp();
		// 显示等待加载进度条
		PrivateDialog.showProcessDialog(this, mListView, linearLayout_waiting);
		// The adapter starts empty and is filled only by setDataList when the server answers with
		// retCode "0".
		adapter = new UnblockedRateAdapter(this);
		mListView.setAdapter(adapter);
		initListData();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.TextView_rain_head_center);
		tvTitle.setText("测站畅通率");
		RelativeLayout layout_rain_head_left = (RelativeLayout) findViewById(R.id.RelativeLayout_rain_head_left);
		layout_rain_head_left.setOnClickListener(this);
		linearLayout_waiting = (LinearLayout) findViewById(R.id.LinearLayout_unblocked_Waitting);
		ImageView imgv_rain_head_right = (ImageView) findViewById(R.id.ImageView_rain_head_right);
		imgv_rain_head_right.setVisibility(View.GONE);

		tv_select_date = (TextView) findViewById(R.id.tv_select_date);
		tv_select_date.setOnClickListener(this);
		imgv_unblock_left = (ImageView) findViewById(R.id.imgv_unblock_left);
		imgv_unblock_right = (ImageView) findViewById(R.id.imgv_unblock_right);
		imgv_unblock_left.setOnClickListener(this);
		imgv_unblock_right.setOnClickListener(this);

		tv_unblocked_rate = (TextView) findViewById(R.id.tv_unblocked_rate);
		TextView tv_countyName = (TextView) findViewById(R.id.tv_countyName);
		if (Constants.areaName != null) {
			tv_countyName.setText(Constants.areaName);
		}

		mListView = (ListView) findViewById(R.id.listview_unblocked_rate);

		// Both dates start at the same instant, so onToday() is true until the date is moved back.
		queryDate = new Date();
		nowDate = new Date();
		queryDateStr = StringUtils.dateToStrByFormat(queryDate, "yyyy-MM-dd");
		tv_select_date.setText(queryDateStr);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_unblock_left:
			// Going back a day is always allowed. Once the date is before today, the right arrow
			// gets its active image back.
			queryDate = StringUtils.delDays(queryDate, 1);
			if (!onToday()) {
				imgv_unblock_right.setImageResource(R.drawable.unblock_right);
			}
			changeQueryDate();
			break;
		// 日期选择框
		case R.id.tv_select_date:
			// dateHandler is handed to the dialog together with the current queryDate. Its case 1
			// reads the picked date from the message bundle.
			DateDialogFragment dateFragment = new DateDialogFragment(dateHandler, 1, queryDate);
			dateFragment.show(getFragmentManager(), "phtotPicker");
			break;
		case R.id.imgv_unblock_right:
			// Stepping forward is blocked once the query date reaches the day the screen was
			// opened, so no future date is requested.
			if (!onToday()) {
				queryDate = StringUtils.addDays(queryDate, 1);
				// Example: with yesterday selected, one click moves to today and switches the
				// arrow to its off image. Further clicks then do nothing.
				if (onToday()) {
					imgv_unblock_right.setImageResource(R.drawable.unblock_right_off);
				}
				changeQueryDate();
			}
			break;
		case R.id.RelativeLayout_rain_head_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/** Whether the query date is the day the screen was opened, whatever its time of day. */
	private boolean onToday() {
		return StringUtils.dateToStrByFormat(queryDate, "yyyy-MM-dd").equals(StringUtils.dateToStrByFormat(nowDate, "yyyy-MM-dd"));
	}

	/**
	 * 切换请求日期并重新加载数据
	 */
	private void changeQueryDate() {
		queryDateStr = StringUtils.dateToStrByFormat(queryDate, "yyyy-MM-dd");
		tv_select_date.setText(queryDateStr);
		// Hiding the list and clearing the rate keeps the previous day's figures off screen while
		// loading. Only a retCode "0" answer makes the list visible again.
		mListView.setVisibility(View.GONE);
		tv_unblocked_rate.setText("");
		initListData();
	}

	/**
	 * 请求指定日期的畅通率数据
	 */
	private void initListData() {
		String url_unblock_rate = GlobalVariable.getDomainName(this) + "/servlet/UnblockedRateServlet";
		// Without a network only a toast is shown. queryDate has already changed and the list
		// stays hidden.
		if (NetworkState.hasInternet(this)) {
			AjaxParams params = new AjaxParams();
			params.put("queryDate", queryDateStr);
			finalHttp.get(url_unblock_rate, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String msg) {
					super.onSuccess(msg);
					JSONObject obj;
					try {
						obj = new JSONObject(msg);
						String retCode = obj.getString("retCode");
						// "0" fills the screen, "10001" shows "no records" and the empty notice,
						// and any other code reports failure. An empty retCode leaves the screen
						// as it is. A missing key throws JSONException, which is caught below.
						if (StringUtils.notEmpty(retCode)) {
							if (retCode.equals("0")) {
								// The "data" string is parsed with fastjson. getRepRate gives the
								// overall rate for the header and getStRepRate gives the
								// per-station list.
								UnblockedRate unblockedRate = JSON.parseObject(obj.getString("data"), UnblockedRate.class);
								tv_unblocked_rate.setText(unblockedRate.getRepRate());
								adapter.setDataList(unblockedRate.getStRepRate());
								adapter.notifyDataSetChanged();
								mListView.setVisibility(View.VISIBLE);
							} else if (retCode.equals("10001")) {
								Toast.makeText(UnblockedRateActivity.this, "没有记录", Toast.LENGTH_SHORT).show();
								PrivateDialog.showNothingDialog(UnblockedRateActivity.this, linearLayout_waiting, backButtonListener);
							} else {
								Toast.makeText(UnblockedRateActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
								PrivateDialog.showNothingDialog(UnblockedRateActivity.this, linearLayout_waiting, backButtonListener);
							}
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed only shows a toast. The waiting view is
						// not replaced by the empty notice here.
						Toast.makeText(UnblockedRateActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(UnblockedRateActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					logger.error("Exception：" + t.toString() + "\n ErrorCode：" + errorNo + "\n ErrorMsg：" + strMsg);
					PrivateDialog.showNothingDialog(UnblockedRateActivity.this, linearLayout_waiting, backButtonListener);
				}

			});
		} else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * setOnclickListener Back Button
	 */
	public View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UnblockedRateActivity.this.finish();
		}
	};

	/**
	 * 接收日期选择结果的Handler
	 */
	public Handler dateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The picked date arrives as strings. The month is 1-based, so month - 1 is passed
				// to Calendar.
				int year = Integer.parseInt(msg.getData().getString("sYear"));
				int month = Integer.parseInt(msg.getData().getString("sMonth"));
				int day = Integer.parseInt(msg.getData().getString("sDay"));
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month - 1, day);
				Date selectedDate = calendar.getTime();
				// Calendar.getInstance() carries the current time of day. Without zeroing it,
				// picking today would usually fall after nowDate and be rejected.
				selectedDate.setHours(0);
				selectedDate.setMinutes(0);
				selectedDate.setSeconds(0);
				// Today and earlier days are accepted; a later day only shows a toast.
				if (!selectedDate.after(nowDate)) {
					queryDate = selectedDate;
					// Compares year, month and day separately, so a date at 00:00:00 still counts
					// as today.
					if (queryDate.getYear() == nowDate.getYear() && queryDate.getMonth() == nowDate.getMonth() && queryDate.getDate() == nowDate.getDate()) {
						imgv_unblock_right.setImageResource(R.drawable.unblock_right_off);
					} else {
						imgv_unblock_right.setImageResource(R.drawable.unblock_right);
					}
					changeQueryDate();
				} else {
					Toast.makeText(UnblockedRateActivity.this, "畅通率统计截止日为当日", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};

}
