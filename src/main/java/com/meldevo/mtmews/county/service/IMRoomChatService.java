/*
 * Bound service that turns group-chat invitations on the shared XMPP connection into status-bar
 * notifications that open ChatRoomActivity with the invitation details. The invitation listener is
 * registered only when a bound client calls init on the returned binder. init also gets the
 * notification manager and the connection.
 */
package com.meldevo.mtmews.county.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.ChatRoomActivity;
import com.meldevo.mtmews.county.interfaces.InterfaceRoomChat;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.InviterInfos;
import com.meldevo.mtmews.county.util.StringUtils;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class IMRoomChatService extends Service {

	/** 通知管理 */
	private NotificationManager notificationManager = null;
	// 连接
	private XMPPConnection mConnection = null;
	
	private Context mContext;
	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MyIBinder();
	}
	
	private class MyIBinder extends Binder implements InterfaceRoomChat {
		@Override
		public void init() {
			initChatManager();
		}
	}
	
	private void initChatManager() {
		
		// The notification manager is assigned before the listener is registered, because an
		// invitation can arrive as soon as registration happens.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mConnection = XmppConnectionManager.getInstance().getConnection();
		MultiUserChat.addInvitationListener(mConnection, mInvitationListener);
	}
	
	/**
	 * 群聊邀请监听：收到邀请后发出通知，点击进入群聊界面
	 */
	InvitationListener mInvitationListener = new InvitationListener() {

		// Copies room, inviter, reason and password into InviterInfos for the activity. The
		// notification text uses only the user part of the inviter and room JIDs.
		public void invitationReceived(Connection conn, String room, String inviter, String reason, String password, Message msg) {
			Log.e("===群聊=====>", "群房间:" + room + " , 邀请者:" + inviter + " , 原因：" + reason + " , msg:" + msg.toXML());
			InviterInfos inviterInfos = new InviterInfos();
			inviterInfos.setRoom(room);
			inviterInfos.setInviter(inviter);
			inviterInfos.setReason(reason);
			inviterInfos.setPassword(password);
			setNotiType(R.drawable.ic_launcher, 
					getResources().getString(R.string.new_message), 
					StringUtils.getUserNameByJid(inviter) + "要求你加入" + StringUtils.getUserNameByJid(room) + "群",
					ChatRoomActivity.class, 
					room, inviterInfos);
		}
	};
	
	// 设置通知样式
	private void setNotiType(int iconId, String contentTitle, String contentText, Class<?> activity, String room, InviterInfos inviterInfos) {
		Intent notifyIntent = new Intent(this, activity);
		// The activity receives the invitation through this extra. Request code 0 with
		// FLAG_UPDATE_CURRENT replaces the extras of the previous pending intent. Notification id
		// 0 replaces the previous notification. As a result, only the latest invitation is shown
		// and can be opened.
		notifyIntent.putExtra("inviterInfos", inviterInfos);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(iconId); // 设置图标
		builder.setTicker(contentTitle); // 设置状态栏的标题
		builder.setContentTitle(contentTitle); // 设置上下文内容标题
		builder.setContentText(contentText); // 设置上下文内容
		builder.setWhen(System.currentTimeMillis()); // 设置创建时间
		// Uses the default sound only, with no vibration or light.
		builder.setDefaults(Notification.DEFAULT_SOUND); // 获取默认提示声音
		builder.setAutoCancel(true); // 自动销毁
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent); // 设置上下文内容点击触发事件

		Notification notification = builder.build(); // 获取Notification
		notificationManager.notify(0, notification); // 显示通知，这里的 0 是自定义的ID
	}
	
}
