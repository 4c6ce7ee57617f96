/*
 * Builds a patrol task from a destination, a responsible person and optional related members, and
 * posts it to the server. The responsible person and the members are each picked in
 * MovingChoosePersonActivity, launched with request codes 100 and 200; the returned names go into
 * text views, and the person's id goes into userId. On submit the inputs are checked, collected
 * into a map, turned into JSON, and sent through App.get().getMovingPatrol under TASK_ADD while a
 * progress dialog shows. The reply arrives in onDataUpdate, because BaseActivity registers this
 * screen as an App data listener, and a success finishes the screen with result 100.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.SystemPesonInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a patrol task: picks a responsible person and related members, then posts
 * the task as JSON under request type TASK_ADD.
 */
public class AddTaskActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mExitButton = null;
	private RelativeLayout relativeLayout_person;	//负责人
	private TextView mTitleTextView = null;
	
	private TextView textView_person;
	private RelativeLayout relativeLayout_xiangguan;	//人员选择
	private TextView textView_xiangguan;
	
	/**
	 * Taken from the "list" extra, or left null when no extras arrive; passed unchanged to both
	 * chooser launches.
	 */
	private List<SystemPesonInfo> list_person;
	private Button submitButton = null;
	/**
	 * Device ID read in onCreate and sent as the "sn" field.
	 */
	private String imei = null;
	
	private EditText mBournEditText = null;	//巡查地点
	/**
	 * Written in onClick just before the request; getAjaxParams reads it, so it must be built
	 * first.
	 */
	private String mJsonStr = null;
	private Dialog dialog = null;
	/**
	 * Stays empty until the chooser for request 100 returns; sent as the "person" field.
	 */
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_task);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		imei = telephonyManager.getDeviceId();
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			list_person = (List<SystemPesonInfo>) bundle
					.getSerializable("list");
		}
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("任务添加");
		
		mBournEditText = (EditText) findViewById(R.id.bourn_ed);
		
		relativeLayout_person = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_fuzeren);
		relativeLayout_person.setOnClickListener(this);
		textView_person = (TextView) findViewById(R.id.TextView_moving_fuzeren);
		
		relativeLayout_xiangguan = (RelativeLayout) findViewById(R.id.RelativeLayout_moving_xiangguan);
		relativeLayout_xiangguan.setOnClickListener(this);
		textView_xiangguan = (TextView) findViewById(R.id.TextView_moving_xiangguan);
		
		submitButton = (Button) findViewById(R.id.add_task_submit);
		submitButton.setOnClickListener(this);
		
		
	}

	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// Only replies tagged TASK_ADD belong to this screen; other requests share the App-wide
		// listener.
		if (type == Constants.TASK_ADD) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Success needs both retCode "0" and this exact retDesc; any other reply shows no
				// message but still reaches the dialog dismissal below.
				if (jsonObject.getString("retCode").equals("0")
						&& jsonObject.getString("retDesc").equals("巡查任务保存成功!")) {
					// Result code 100 tells the launching screen that a task was saved.
					setResult(100);
					finish();
				} else if (jsonObject.getString("retCode").equals("1")
						&& jsonObject.getString("retDesc").equals("巡查任务保存失败!")) {
					Toast("添加任务失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after both outcomes and after a JSON error, so the progress dialog never stays
			// up once a TASK_ADD reply arrives.
			PrivateDialog.dismissDialog(dialog);
		}
	}
	
	/**
	 * The whole task travels as one form field, "paramJson", holding the JSON string.
	 */
	private AjaxParams getAjaxParams() {
		AjaxParams params = new AjaxParams();
		params.put("paramJson", mJsonStr);
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if (v == relativeLayout_person) {
			Intent intent = new Intent(this, MovingChoosePersonActivity.class);
			intent.putExtra("list", (Serializable) list_person);
			// Mode "1" picks the responsible person and mode "2" picks the related members; the
			// request code tells onActivityResult which view to fill.
			intent.putExtra("type", "1");
			startActivityForResult(intent, 100);
		} else if (v == relativeLayout_xiangguan) {
			Intent intent = new Intent(this, MovingChoosePersonActivity.class);
			intent.putExtra("list", (Serializable) list_person);
			intent.putExtra("type", "2");
			startActivityForResult(intent, 200);
		}else if (v == submitButton) {		//提交
			// Checks run in order, destination first and then person; the first failure shows a
			// toast and returns before any request is sent.
			if (TextUtils.isEmpty(mBournEditText.getText().toString().trim())) {
				Toast("巡查地点不能为空");
				return;
			} 
			// While the prompt text is still shown, no person has been chosen, because
			// onActivityResult replaces it.
			if (textView_person.getText().toString().trim()
					.equals("点击选择负责人员")) {
				Toast("负责人不能为空");
				return;
			}
			// The fields sent are sn, person, members, destination and createId; createId comes
			// from the launching intent and is null if that extra is absent.
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("sn", imei);
			mMap.put("person", userId);
			if (textView_xiangguan.getText().toString().trim()
					.equals("点击选择负责人员")) {
				mMap.put("members", "");
			} else {
				mMap.put("members", textView_xiangguan.getText().toString().trim());
			}
			mMap.put("destination", mBournEditText.getText().toString().trim());
			mMap.put("createId", getIntent().getStringExtra("createId"));
			mJsonStr = JsonUtil.ObjectToJsonStr(mMap);
			// The dialog is shown before the request starts, so the TASK_ADD reply can dismiss it.
			dialog = PrivateDialog.showProcessDialog(this);
			App.get().getMovingPatrol(
					Constants.TASK_ADD,
					GlobalVariable.getDomainName(AddTaskActivity.this)
							+ "/servlet/PatrolTaskAddServlet", getAjaxParams());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 101 from the chooser is accepted; any other result leaves the fields
		// unchanged.
		if (requestCode == 100 && resultCode == 101) {
			userId = data.getStringExtra("userId");
			String result = data.getStringExtra("person");
			textView_person.setText(result);
			// Grey text replaces the prompt's colour once a real choice is shown.
			textView_person.setTextColor(Color.rgb(102, 102, 102));
		} else if (requestCode == 200 && resultCode == 101) {
			String result = data.getStringExtra("person");
			// Drops the final character of the returned string; for example, "ab;" is shown as
			// "ab".
			textView_xiangguan.setText(result.substring(0, result.length()-1));
			textView_xiangguan.setTextColor(Color.rgb(102, 102, 102));
		}
	}

}
