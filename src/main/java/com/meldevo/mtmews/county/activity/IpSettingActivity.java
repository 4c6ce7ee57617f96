/*
 * Lets the user edit the server IP and port stored in the "mtmews" preferences, prefilled from any
 * saved values. On submit, a blank field is rejected with a dialog. Otherwise both values are
 * saved and the whole "gis_geometry" preference file is cleared. The cached cityBound.txt under
 * the app files directory is then deleted and the screen closes.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

import java.io.File;

public class IpSettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	private Button submitBtn = null;
	private EditText mServerIpEditText = null;
	private EditText mServerPortEditText = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences gisPreferences; // 地图

	private SharedPreferences.Editor mEditor = null;
	private SharedPreferences.Editor gisEditor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipsetting);
		mPreferences = getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		gisPreferences = getSharedPreferences("gis_geometry",
				Context.MODE_PRIVATE);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("IP设置");
		submitBtn = (Button) findViewById(R.id.setting_submit);
		submitBtn.setOnClickListener(this);

		mServerIpEditText = (EditText) findViewById(R.id.upload_ip_et);
		// A missing key yields null, which leaves the field empty.
		String serverIp = mPreferences.getString("SERVER_IP", null);
		if (serverIp != null) {
			mServerIpEditText.setText(serverIp);
		}
		mServerPortEditText = (EditText) findViewById(R.id.upload_port);
		String port = mPreferences.getString("SERVER_PORT", null);
		if (port != null) {
			mServerPortEditText.setText(port);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_submit:
			// Both values are trimmed first, so input of only spaces counts as empty in the checks
			// below.
			String ip = mServerIpEditText.getText().toString().trim();
			String port = mServerPortEditText.getText().toString().trim();

			// Each check shows a dialog and returns, so nothing is saved or deleted unless both
			// fields are filled.
			if (TextUtils.isEmpty(ip)) {
				openDailog("操作提示", "请输入ip地址!");
				return;
			}
			if (TextUtils.isEmpty(port)) {
				openDailog("操作提示", "请输入端口号!");
				return;
			}
                //删除城市信息
			String cityBoundPath = this.getFilesDir() + "/summit/doc/cityBound.txt";
			File file = new File(cityBoundPath);  

			// commit writes synchronously, so the new address is stored before finish runs.
			mEditor = mPreferences.edit();
			mEditor.putString("SERVER_IP", ip);
			mEditor.putString("SERVER_PORT", port);
			mEditor.commit();
			
			gisEditor=gisPreferences.edit(); 
			// Removes every entry of gis_geometry, which together with the file deletion below
			// discards the stored map data once the address changes.
			gisEditor.clear();
			gisEditor.commit();
		
			Toast("设置完成!!!");
			// A missing file is simply skipped, and the result of delete is not checked.
			if (file.exists()) 
				file.delete();
			
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示框
	 * 
	 * @param title
	 * @param content
	 */
	private void openDailog(String title, String content) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(content)
				.setPositiveButton("确定", null).show();
	}
}
