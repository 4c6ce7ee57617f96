/*
 * Bound service that listens on the shared XMPP connection for contact events and turns them into
 * app-wide broadcasts and status-bar notifications. Nothing is registered until a client binds and
 * calls init on the returned binder. That call first attaches the subscription packet listener and
 * the connection listener, then gets the notification manager and hooks the roster listener.
 * Roster callbacks keep the static contact cache in ContacterManager in step with server changes,
 * and each change is rebroadcast. onDestroy detaches all three listeners and tears down the
 * contact cache.
 */
package com.meldevo.mtmews.county.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.interfaces.InterfaceContact;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.NoticeManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.Notice;
import com.meldevo.mtmews.county.model.User;
import com.meldevo.mtmews.county.notice.MyNoticeActivity;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.Calendar;
import java.util.Collection;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;

public class IMContactService extends Service {

	/**
	 * Set in onCreate, before any binder exists, so the packet listener can use it to reach
	 * NoticeManager.
	 */
	private Context context;
	/**
	 * Assigned only in inits; setNotiType depends on it, so friend-request notifications need init
	 * to have run.
	 */
	private NotificationManager myNotiManager;
	
	/**
	 * Set in initRoster and read by the roster callbacks to look up entries; it stays null until
	 * init, which is why onDestroy checks it.
	 */
	private Roster roster = null;
	
	/**
	 * 好友申请监听：忽略自己发出的包；全部接受模式下自动回复订阅，否则保存通知并提示用户
	 */
	private PacketListener subscriptionPacketListener = new PacketListener() { 
		// Only receives packets the filter in addSubscriptionListener accepted, that is subscribe
		// presences. A sender whose address contains the saved login name is skipped. In
		// accept_all mode the request is answered with a subscribe back to the sender instead of
		// being stored; otherwise it is saved as a notice and shown to the user.
		public void processPacket(Packet packet) { 
			SharedPreferences settings = getSharedPreferences("eim_login_set", MODE_PRIVATE);
			String userJid = settings.getString("username", null);
			if (packet.getFrom().contains(userJid) == false) {
				if (Roster.getDefaultSubscriptionMode().equals(Roster.SubscriptionMode.accept_all) == true) {
					Presence pres = new Presence(Presence.Type.subscribe);
					pres.setTo(packet.getFrom());
					XmppConnectionManager.getInstance().getConnection().sendPacket(pres);
				} else {
					NoticeManager noticeManager = NoticeManager.getInstance(context);
					Notice notice = new Notice();
					notice.setTitle("好友请求");
					notice.setNoticeType(1);
					notice.setContent(StringUtils.getUserNameByJid(packet.getFrom()) + "申请加您为好友");
					notice.setFrom(packet.getFrom());
					notice.setTo(packet.getTo());
					notice.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(), "MM-dd HH:mm"));
					notice.setStatus(1);
					
					// A result of -1 skips both the broadcast and the notification. Any other
					// value becomes the notice id, e.g. 42 is stored as "42", so receivers of
					// roster.subscribe can refer back to the saved notice.
					long noticeResult = noticeManager.saveNotice(notice);
					if (noticeResult != -1) {
						Intent intent = new Intent();
						intent.setAction("roster.subscribe"); 
						notice.setId(noticeResult + "");
						intent.putExtra("notice", notice);
						sendBroadcast( intent );
						
						setNotiType(R.drawable.ic_launcher, "好友请求", StringUtils.getUserNameByJid(packet.getFrom()) + "申请加您为好友", MyNoticeActivity.class);
					}
				}
			}
		} 
	};
	
	/**
	 * 联系人监听
	 */
	private RosterListener rosterListener = new RosterListener() {
 
		public void presenceChanged(Presence presence) { 
			Intent intent = new Intent();
			intent.setAction("roster.presence.changed"); 
			// Drops the resource part, e.g. "alice@host/phone" becomes "alice@host", so it matches
			// the bare JIDs used as roster and cache keys.
			String presenceJid = presence.getFrom().split("/")[0];
			RosterEntry entry = roster.getEntry(presenceJid);

			// Only cached contacts are refreshed. The extra carries the User as it was before this
			// change, and the cache then gets a fresh User built from the roster entry. Senders
			// that are not cached still cause a broadcast, with no extra.
			if (ContacterManager.contacters.containsKey(presenceJid)) {
				intent.putExtra("lovesong_user", ContacterManager.contacters.get(presenceJid));
				ContacterManager.contacters.remove(presenceJid);
				ContacterManager.contacters.put(presenceJid, ContacterManager.transEntryToUser(entry, roster));
			}
			sendBroadcast(intent);
		}

		public void entriesUpdated(Collection<String> addresses) { 
			
			for (String jid : addresses) {
				Intent intent = new Intent();
				intent.setAction("roster.updated"); 
				
				RosterEntry entry = roster.getEntry(jid);
				User user = ContacterManager.transEntryToUser(entry, roster);
				// Same pattern as presenceChanged: the broadcast carries the old cached User. JIDs
				// not yet cached are not added here; new contacts enter the cache through
				// entriesAdded.
				if (ContacterManager.contacters.get(jid) != null) {
					// 更新缓存的用户信息
					intent.putExtra("lovesong_user", ContacterManager.contacters.get(jid));
					ContacterManager.contacters.remove(jid);
					ContacterManager.contacters.put(jid, user);
				}
				sendBroadcast( intent );
			}
		} 
 
		public void entriesDeleted(Collection<String> addresses) {
			
			for(String jid : addresses) {
				Intent intent = new Intent();
				intent.setAction("roster.deleted"); 
				User user = null;
				if (ContacterManager.contacters.containsKey(jid)) {
					user = ContacterManager.contacters.get(jid);
					ContacterManager.contacters.remove(jid);
				}
				// The extra is null when the JID was not cached, so receivers of roster.deleted
				// must allow for that.
				intent.putExtra("lovesong_user", user);
				sendBroadcast( intent );
			}
		} 
 
		public void entriesAdded(Collection<String> addresses) {
			 
			for(String jid : addresses) {
				Intent intent = new Intent();
				intent.setAction("roster.added"); 

				RosterEntry entry = roster.getEntry(jid);
				User user = ContacterManager.transEntryToUser(entry, roster);
				// Put unconditionally, so an existing cache entry for the same JID is overwritten.
				ContacterManager.contacters.put(jid, user);
				
				intent.putExtra("lovesong_user", user);
				sendBroadcast(intent);
			}
		}
    };
    
    ConnectionListener connectionListener = new ConnectionListener() {
    	public void reconnectionSuccessful() {
    		Log.e("", "来自连接监听,conn重连成功");
    	}
    	
    	public void reconnectionFailed(Exception e) {
    		Log.e("", "来自连接监听,conn失败：" + e.getMessage());
    	}
    	
    	public void reconnectingIn(int seconds) {
    		Log.e("", "来自连接监听,conn重连中..." + seconds);
    	}
    	
    	// Every close on error is logged. Only a stream error with code "conflict" raises
    	// user.other.login; in XMPP this code means the server ended the stream because another
    	// session for the account took over. Other errors are only logged.
    	public void connectionClosedOnError(Exception e) {
    		Log.e("用户被抢占","您使用的账号已在别处登录!");
    		if (e instanceof XMPPException) {
    			XMPPException xe = (XMPPException) e;
    			StreamError error = xe.getStreamError();
    			if (error != null) {
    				String errorCode = error.getCode();
    				Log.e("IMXmppManager", "连接断开，错误码" + errorCode);
    				if (errorCode.equalsIgnoreCase("conflict")) {
    					Intent intent = new Intent("user.other.login");
						sendBroadcast(intent);
    				}
    		    }
    		}
    	}
    	
    	public void connectionClosed() {
    		Log.e("", "来自连接监听,conn正常关闭");
    	}
    };
	
	@Override
	public void onCreate() {
		context = this;
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyIBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The notification manager is fetched before the roster is set up.
	 */
	private void inits() {
		myNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initRoster();
	}

	private class MyIBinder extends Binder implements InterfaceContact {

		@Override
		public void init() {
			// The subscription and connection listeners go on before inits runs. Any exception
			// stops the remaining steps and is not passed to the caller.
			try {
				addSubscriptionListener();
				inits();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 添加好友添加监听
	 */
	private void addSubscriptionListener() {
		// Only subscribe presences are passed to subscriptionPacketListener; accept returns false
		// for everything else. Available and unavailable presences are not passed on, but each one
		// broadcasts roster.online from inside the filter as a side effect.
		PacketFilter packetFilter = new PacketFilter() {
			public boolean accept(Packet packet) {
				if (packet instanceof Presence) {
					Presence presence = (Presence) packet;
					if (presence.getType().equals(Presence.Type.subscribe)) {
						//好友请求申请
						Log.e("申请添加好友----", "发出添加好友申请！！！");
						return true;
					}else if (presence.getType().equals(Presence.Type.subscribed)) {
						
					}else if (presence.getType().equals(Presence.Type.unsubscribe)) {
						
					}else if (presence.getType().equals(Presence.Type.unsubscribed)) {
						
					}else if (presence.getType().equals(Presence.Type.unavailable) || presence.getType().equals(Presence.Type.available)){
						//好友上下线
						Log.e("好友上下线了----", "好友上下线了！！！");
						
						Intent intent = new Intent("roster.online");
						sendBroadcast(intent);
					}
				}
				return false;
			}
		};
		XmppConnectionManager.getInstance().getConnection().addPacketListener(subscriptionPacketListener, packetFilter);
		XmppConnectionManager.getInstance().getConnection().addConnectionListener(connectionListener);
	}
	
	@SuppressWarnings("deprecation")
	private void initRoster() {
		roster = XmppConnectionManager.getInstance().getConnection().getRoster();
		// Removing before adding keeps a repeated init from registering the same listener twice on
		// the roster.
		roster.removeRosterListener(rosterListener);
		roster.addRosterListener(rosterListener);
		ContacterManager.init(XmppConnectionManager.getInstance().getConnection());
	}

	// 设置通知样式
	@SuppressWarnings("deprecation")
	private void setNotiType(int iconId, String contentTitle,
			String contentText, Class<?> activity) {
		Intent notifyIntent = new Intent(this, activity);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(iconId); // 设置图标
		builder.setTicker(contentTitle); // 设置状态栏的标题
		builder.setContentTitle(contentTitle); // 设置上下文内容标题
		builder.setContentText(contentText); // 设置上下文内容
		builder.setWhen(System.currentTimeMillis()); // 设置创建时间
		builder.setDefaults(Notification.DEFAULT_ALL); // 使用全部默认提示（声音、振动、灯光）
		builder.setAutoCancel(true); // 自动销毁
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
		// refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent); // 设置上下文内容点击触发事件

		Notification notification = builder.build(); // 获取Notification
		// The fixed id 0 means each new friend request replaces the previous notification from
		// this service.
		myNotiManager.notify(0, notification); // 显示通知，这里的 0 是自己定义的通知ID
	}
	
	@Override
	public void onDestroy() {
		
		// Undoes what init registered. The roster check covers a service that was destroyed before
		// init ran.
		XmppConnectionManager.getInstance().getConnection().removePacketListener(subscriptionPacketListener);
		XmppConnectionManager.getInstance().getConnection().removeConnectionListener(connectionListener);
		if (roster != null) {
			roster.removeRosterListener(rosterListener);
		}
		ContacterManager.destroy();
		super.onDestroy();
	}
}
