/*
 * Gives fragment-based screens the same back listener, progress dialogs and short toast as
 * BaseActivity. It does not register with App, so these screens get no data callbacks.
 */
package com.meldevo.mtmews.county.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 *		Activity基类 
 */
public class BaseFragmentActivity extends FragmentActivity{
	
	protected ProgressDialog progressDialog;
	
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/***************************************
	 * progress
	 */
	protected void showProcess() {
		
		// Each call replaces the field, so only the most recent dialog is kept for stopProcess.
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
		
		// The null check lets stopProcess run before any dialog has been shown.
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
