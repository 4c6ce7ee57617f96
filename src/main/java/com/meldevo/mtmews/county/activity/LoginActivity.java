/*
 * Signs a user in through two stages and then opens the main screen. A tap on the login button
 * checks the fields, builds the XMPP config from the stored server IP and string resources, shows
 * a progress dialog and asks App to log in. onDataUpdate saves the returned user id with the
 * credentials and requests the IM login. When that reply carries retCode "0", a background thread
 * runs login() and posts the outcome to handler, which stores the IM credentials on success. Each
 * finishing path opens MainActivity with a statusIm extra of "0" only after a successful XMPP
 * login and "1" otherwise.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.InitConfig;
import com.meldevo.mtmews.county.model.LoginInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.PrivateDialog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: LoginActivity.java<／p>
 *
 * <p>Description: 用户登录<／p>
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final Logger logger = new Logger(LoginActivity.class);
	private ImageView mIpSettingImage = null;
	private EditText editText_userName;
	private EditText editText_passWord;
	private Button button_login;
	private SharedPreferences preferences = null;// 保存登录用户id
	private SharedPreferences userPreferences = null;// 保存IM登录信息
	/**
	 * Editor of the loginId preferences, reused to store the user id and credentials after a
	 * successful account login.
	 */
	private SharedPreferences.Editor mEditor = null;
	private Dialog dialog = null;
	/**
	 * Passed to MainActivity as the statusIm extra: "0" after a successful XMPP login, "1" for any
	 * failure.
	 */
	private String statusIm;
	/**
	 * Filled with host, port and service name in onClick, and with the user name and password only
	 * after the XMPP login succeeds.
	 */
	private InitConfig config = null;
	/**
	 * Trimmed credentials captured on each click; login() and the IM request read these fields
	 * rather than the text boxes.
	 */
	private String mUserName = null;
	private String mPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		App.get().startService();

		config = new InitConfig();

		initView();

	}

	/**
	 * <p>Title: initView<／p> <p>Description: 初始化Login布局<／p>
	 */
	private void initView() {
		// 保存登录信息
		userPreferences = getSharedPreferences("eim_login_set", Context.MODE_PRIVATE);

		preferences = getSharedPreferences("loginId", Context.MODE_PRIVATE);
		mEditor = preferences.edit();
		// 设置服务器ip地址
		mIpSettingImage = (ImageView) findViewById(R.id.ip_setting_image);
		mIpSettingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						IpSettingActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});

		// 初始化登录用户名和密码
		editText_userName = (EditText) findViewById(R.id.edittext_login_username);
		// Prefilled from the last successful account login; empty on first run.
		editText_userName.setText(preferences.getString("username", ""));

		editText_passWord = (EditText) findViewById(R.id.edittext_login_password);
		editText_passWord.setText(preferences.getString("password", ""));

		button_login = (Button) findViewById(R.id.button_login);
		button_login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		mUserName = editText_userName.getText().toString().trim();
		mPassword = editText_passWord.getText().toString().trim();
		if (v == button_login) {
			if (TextUtils.isEmpty(mUserName)) {
				Toast("用户名不能为空.");
			} else if (TextUtils.isEmpty(mPassword)) {
				Toast("密码不能为空.");
			} else {
				SharedPreferences perferences = getSharedPreferences(
						"mtmews", Context.MODE_PRIVATE);
				// Read on each tap, so a changed SERVER_IP value applies to the next attempt; it
				// is null when the key was never stored.
				String serverIp = perferences.getString("SERVER_IP", null);// 获取ip
				config.setXmppHost(serverIp);
				config.setXmppPort(getResources().getString(R.string.xmpp_port));
				config.setXmppServiceName(getResources().getString(
						R.string.xmpp_service_name));
				// The singleton is configured here so that login() later takes a connection built
				// from these host, port and service values.
				XmppConnectionManager.getInstance().init(config);

				// The dialog stays up until a result or error handler dismisses it.
				dialog = PrivateDialog.showProcessDialog(this);

				App.get().login(mUserName, mPassword);

			}
		}

	}

	@Override
	public void onDataUpdate(int id, String data) {
		super.onDataUpdate(id, data);

		// An empty userId in the reply is treated as rejected credentials; otherwise the id and
		// the trimmed field text are saved and the IM login is requested.
		if (Constants.LOGIN == id) {
			LoginInfo mLoginInfo = JsonUtil.JsonStrToObject(data,
					LoginInfo.class);
			String mUserId = mLoginInfo.getUserId();

			if (TextUtils.isEmpty(mUserId)) {
				Toast("用户名或密码错误");
				PrivateDialog.dismissDialog(dialog);
			} else {
				mEditor.putString("userId", mUserId);
				mEditor.putString("username", editText_userName.getText()
						.toString().trim());
				mEditor.putString("password", editText_passWord.getText()
						.toString().trim());
				mEditor.commit();

				App.get().loginIM(mUserName, mPassword);
			}
		} else if (Constants.LOGIN_IM == id) {

			try {
				JSONObject json = new JSONObject(data);
				// retCode "0" starts the XMPP connection; any other code skips it and opens
				// MainActivity with statusIm "1".
				if (json.getString("retCode").equals("0")) {

					// Connecting and logging in block on the network, so they run off the UI
					// thread and report back through handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Integer result = login();

								// For any Exception, login() returns one of these four codes, so
								// each outcome reaches handler as the message's what value.
								switch (result) {
								case Constants.LOGIN_SECCESS:
									handler.sendEmptyMessage(Constants.LOGIN_SECCESS);
									break;
								case Constants.LOGIN_ERROR_ACCOUNT_PASS:
									handler.sendEmptyMessage(Constants.LOGIN_ERROR_ACCOUNT_PASS);
									break;
								case Constants.SERVER_UNAVAILABLE:
									handler.sendEmptyMessage(Constants.SERVER_UNAVAILABLE);
									break;
								case Constants.LOGIN_ERROR:
									handler.sendEmptyMessage(Constants.LOGIN_ERROR);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {

					PrivateDialog.dismissDialog(dialog);

					statusIm = "1";
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					intent.putExtra("statusIm", statusIm);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDataError(int id) {
		// A failed IM request still lets the user in with statusIm "1"; a failure of any other
		// request keeps the user on this screen after the base handling.
		if (Constants.LOGIN_IM == id) {

			PrivateDialog.dismissDialog(dialog);

			statusIm = "1";
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("statusIm", statusIm);
			startActivity(intent);
			finish();
		} else {
			super.onDataError(id);
			PrivateDialog.dismissDialog(dialog);
		}
	}

	/**
	 * 处理openfire登录结果并进入主界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the Handler was created with the activity; only
			// LOGIN_SECCESS saves credentials and calls App.initService(), and the other codes
			// just log and set statusIm "1".
			switch (msg.what) {
			case Constants.LOGIN_SECCESS:
				config.setUserName(mUserName);
				config.setUserPassword(mPassword);
				// IM credentials go to eim_login_set, under keys separate from the loginId
				// preferences.
				SharedPreferences.Editor mEdit = userPreferences.edit();
				mEdit.putString("username",
						config.getUserName());
				mEdit.putString("xmpp_service_name",
						config.getXmppServiceName());
				mEdit.putString("userpassword",
						config.getUserPassword());
				mEdit.commit();

				App.get().initService();

				statusIm = "0";
				break;
			case Constants.LOGIN_ERROR_ACCOUNT_PASS:
				statusIm = "1";
				Log.e("openfire登录返回状态码", getResources().getString(
						R.string.message_invalid_username_password));
				break;
			case Constants.SERVER_UNAVAILABLE:
				statusIm = "1";
				Log.e("openfire登录返回状态码",
						getResources().getString(
								R.string.message_server_unavailable));
				break;
			case Constants.LOGIN_ERROR:
				statusIm = "1";
				Log.e("openfire登录返回状态码", getResources().getString(
						R.string.unrecoverable_error));
				break;
			}

			// Reached for every code, so the main screen opens and this screen finishes whether or
			// not the XMPP login worked.
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("statusIm", statusIm);
			startActivity(intent);

			Toast("登录成功");
			PrivateDialog.dismissDialog(dialog);
			finish();
		}

	};

	/**
	 * 登录openfire的方法
	 * @return 0 成功, 3 用户名或密码错误, 4 服务不可用, 5 不可恢复的错误
	 */
	private Integer login() {
		// The success path and every caught Exception overwrite this value.
		Integer result = -1;
		try {
			XmppConnectionManager xmppConnectionManager = XmppConnectionManager
					.getInstance();
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			connection.connect();
			/* 登录到Xmpp服务器端 */
			xmppConnectionManager.login(mUserName, mPassword);

			// Sending an available presence after login marks the user as online to the server.
			Presence presence = new Presence(Presence.Type.available);
			connection.sendPacket(presence);
			result = Constants.LOGIN_SECCESS; // success

		} catch (Exception e) {
			// XMPP error code 401 or 403 gives LOGIN_ERROR_ACCOUNT_PASS. Any other code gives
			// SERVER_UNAVAILABLE, and so does an XMPPException whose getXMPPError() is null,
			// because errorCode then stays 0. An exception that is not an XMPPException gives
			// LOGIN_ERROR.
			if (e instanceof XMPPException) {
				XMPPException xmppException = (XMPPException) e;
				final XMPPError error = xmppException.getXMPPError();
				int errorCode = 0;
				if (error != null)
					errorCode = error.getCode();
				if (errorCode == 401) {
					result = Constants.LOGIN_ERROR_ACCOUNT_PASS; // unauthorized
				} else if (errorCode == 403) {
					result = Constants.LOGIN_ERROR_ACCOUNT_PASS; // wrong username/pwd
				} else {
					result = Constants.SERVER_UNAVAILABLE; // unavailable
				}
			} else {
				result = Constants.LOGIN_ERROR; // unrecoverable
			}
		}

		return result;
	}
	

	/**
	 * onResume and onPause must stay paired, since JPush times the session between the two calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/** 统计时长 */
		JPushInterface.onResume(LoginActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 统计时长 */
		JPushInterface.onPause(LoginActivity.this);
	}
}
