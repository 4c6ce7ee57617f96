package com.meldevo.mtmews.county.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.meldevo.mtmews.county.interfaces.InterfaceRestartConnect;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.util.Constants;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * Bound service that, once a client calls init() on the binder, watches the network: when it comes
 * back and the XMPP connection is no longer logged in, the connection is re-established with the
 * saved account. Every outcome is broadcast as Constants.ACTION_RECONNECT_STATE with the boolean
 * extra Constants.RECONNECT_STATE (RECONNECT_STATE_SUCCESS or RECONNECT_STATE_FAIL).
 */
public class ReConnectService extends Service {

	private boolean receiverRegistered = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new MyIBinder();
	}

	private class MyIBinder extends Binder implements InterfaceRestartConnect {
		@Override
		public void init() {
			// Repeated init() must not register twice.
			if (!receiverRegistered) {
				// CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
				// once.
				registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				receiverRegistered = true;
			}
		}
	}

	/**
	 * 网络变化监听
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
				// With no connection, or one still logged in, nothing is done and nothing is
				// broadcast.
				if (connection != null && !connection.isAuthenticated()) {
					// onReceive runs on the main thread, so the network I/O runs on a thread of
					// its own.
					new Thread(new Runnable() {
						public void run() {
							reConnect();
						}
					}).start();
				}
			} else {
				// A lost network broadcasts failure without touching the connection.
				sendReconnectState(Constants.RECONNECT_STATE_FAIL);
			}
		}
	};

	/**
	 * 重新连接并登录
	 */
	private void reConnect() {
		SharedPreferences settings = getSharedPreferences(Constants.LOGIN_SET, Context.MODE_PRIVATE);
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
			// After a dropped session connect() has already logged in again.
			if (!connection.isAuthenticated()) {
				connection.login(settings.getString(Constants.USERNAME, ""), settings.getString(Constants.PASSWORD, ""));
			}
			// Announces the account as available again.
			connection.sendPacket(new Presence(Presence.Type.available));
			sendReconnectState(Constants.RECONNECT_STATE_SUCCESS);
		} catch (Exception e) {
			Log.e("ReConnectService", "重连失败: " + e.getMessage());
			sendReconnectState(Constants.RECONNECT_STATE_FAIL);
		}
	}

	private void sendReconnectState(boolean state) {
		Intent intent = new Intent(Constants.ACTION_RECONNECT_STATE);
		intent.putExtra(Constants.RECONNECT_STATE, state);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws for a receiver never registered.
		if (receiverRegistered) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onDestroy();
	}

}
