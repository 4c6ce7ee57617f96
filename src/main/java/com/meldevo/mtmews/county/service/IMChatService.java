package com.meldevo.mtmews.county.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.ChatActivity;
import com.meldevo.mtmews.county.interfaces.InterfaceChat;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.IMMessage;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Bound service that receives one-to-one chat messages once a client calls init() on the binder.
 * Each message is kept per contact, broadcast as Constants.NEW_MESSAGE_ACTION (extra "immessage"),
 * and notified unless an open chat with that contact took it.
 */
public class IMChatService extends Service {

	/** Notification id of new chat messages; the group invitations use 0. */
	private static final int NOTIFY_ID = 1;

	/** Messages of this login, by the contact's bare JID. */
	private static Map<String, List<IMMessage>> messages = new HashMap<String, List<IMMessage>>();

	private NotificationManager notificationManager = null;
	private XMPPConnection mConnection = null;

	@Override
	public IBinder onBind(Intent intent) {
		return new MyIBinder();
	}

	private class MyIBinder extends Binder implements InterfaceChat {
		@Override
		public void init() {
			initChatManager();
		}
	}

	private void initChatManager() {
		// Set only here, so notifications need init() first; before init no listener is registered
		// anyway.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A repeated init() moves the listener to the current connection instead of adding a second one.
		if (mConnection != null) {
			mConnection.removePacketListener(chatListener);
		}
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		// A new login (another connection) starts without the messages of the one before.
		if (connection != mConnection) {
			// The static synchronized methods lock IMChatService.class, so clearing must hold that
			// same lock.
			synchronized (IMChatService.class) {
				messages.clear();
			}
		}
		mConnection = connection;
		// Only type chat arrives here; groupchat and normal messages are not seen.
		mConnection.addPacketListener(chatListener, new MessageTypeFilter(Message.Type.chat));
	}

	/**
	 * Messages kept for a contact, oldest first.
	 */
	public static synchronized List<IMMessage> getMessages(String jid) {
		// An unknown contact gets an empty list entry.
		List<IMMessage> list = messages.get(jid);
		if (list == null) {
			list = new ArrayList<IMMessage>();
			messages.put(jid, list);
		}
		// A copy, so callers can iterate while the listener thread adds.
		return new ArrayList<IMMessage>(list);
	}

	/**
	 * Keeps a message sent to or received from a contact.
	 */
	public static synchronized void addMessage(String jid, IMMessage message) {
		List<IMMessage> list = messages.get(jid);
		if (list == null) {
			list = new ArrayList<IMMessage>();
			messages.put(jid, list);
		}
		list.add(message);
	}

	/**
	 * 单聊消息监听
	 */
	private PacketListener chatListener = new PacketListener() {
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			// Messages without a body are dropped and neither kept nor broadcast.
			if (message.getBody() == null) {
				return;
			}
			String from = message.getFrom();
			// Drops the resource: "user@host/phone" becomes "user@host", so all resources of a
			// contact share one list.
			if (from.contains("/")) {
				from = from.substring(0, from.indexOf("/"));
			}
			IMMessage imMessage = new IMMessage();
			imMessage.setFromSubJid(from);
			imMessage.setContent(message.getBody());
			// Time of receipt on this device.
			imMessage.setTime(DateUtil.date2Str(Calendar.getInstance(), Constants.MS_FORMART));
			imMessage.setMsgType(0);
			addMessage(from, imMessage);

			Intent intent = new Intent(Constants.NEW_MESSAGE_ACTION);
			intent.putExtra("immessage", imMessage);
			// An open chat with this contact sets RESULT_OK; otherwise the message is notified.
			sendOrderedBroadcast(intent, null, new NotifyReceiver(), null, Activity.RESULT_CANCELED, null, null);
		}
	};

	private class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getResultCode() != Activity.RESULT_OK) {
				IMMessage imMessage = (IMMessage) intent.getSerializableExtra("immessage");
				// Picture messages show "[图片]" instead of their raw content.
				String content = imMessage.getContent().contains(Constants.PIC_SIGN) ? "[图片]" : imMessage.getContent();
				setNotiType(R.drawable.ic_launcher, getResources().getString(R.string.new_message),
						StringUtils.getUserNameByJid(imMessage.getFromSubJid()) + ":" + content, imMessage.getFromSubJid());
			}
		}
	}

	// 设置通知样式
	private void setNotiType(int iconId, String contentTitle, String contentText, String from) {
		Intent notifyIntent = new Intent(this, ChatActivity.class);
		notifyIntent.putExtra("to", from);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(iconId);
		builder.setTicker(contentTitle);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		// One PendingIntent for request code NOTIFY_ID; FLAG_UPDATE_CURRENT replaces its "to"
		// extra, so a tap opens the latest sender's chat.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_ID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		// Same id, so each message replaces the previous notification.
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		if (mConnection != null) {
			mConnection.removePacketListener(chatListener);
		}
		super.onDestroy();
	}

}
