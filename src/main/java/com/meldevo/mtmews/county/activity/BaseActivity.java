/*
 * Registers each activity as a data listener with App on create and removes it on destroy, so that
 * subclasses overriding onDataUpdate or onDataError receive server replies while they exist. It
 * also provides a back-button listener that finishes the screen, progress dialogs and a short
 * toast.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.Base;

/**
 *		Activity基类 
 */
public class BaseActivity extends Activity implements Base {
	
	protected ProgressDialog progressDialog;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 返回上一页面
	 */
	public View.OnClickListener backButtonListener = new View.OnClickListener() {
		
		public void onClick(View v) {  
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets App deliver request results to this activity's callbacks.
		App.get().addDataListener(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal stops callbacks from reaching a destroyed activity.
		App.get().removeDataListener(this);
	}

	/**
	 * Does nothing by default; subclasses override it to handle failed requests.
	 */
	public void onDataError(int type) {
		
	}

	public void onDataUpdate(int type, String result) {
		
	}

	
	/***************************************
	 * progress
	 */
	protected void showProcess() {
		
		// Each call creates a new dialog and replaces the field, so stopProcess dismisses only the
		// most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中....");
		progressDialog.show();
	}
	protected void showProcessLogin() {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登录中....");
		progressDialog.show();
	}
	
	protected void stopProcess() {
		
		if(progressDialog != null) progressDialog.dismiss();
	}
	/**
	 * shortToast
	 * @param str
	 */
	public void Toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
