package com.meldevo.mtmews.county.service;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class ReConnectServiceTest {

	private XMPPConnection lisi;

	@Before
	public void logIn() throws Exception {
		TestSupport.server();
		ChatSupport.login("zhangsan");
	}

	@After
	public void logOut() {
		ChatSupport.logout(lisi);
	}

	@Test
	public void droppedConnectionIsLoggedInAgainWhenTheNetworkIsBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<Boolean> states = new CopyOnWriteArrayList<Boolean>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getBooleanExtra(Constants.RECONNECT_STATE, false));
			}
		}, new IntentFilter(Constants.ACTION_RECONNECT_STATE));
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network.getActiveNetworkInfo();

		// The network goes and the chat session drops with it.
		XMPPConnection chat = com.meldevo.mtmews.county.manager.XmppConnectionManager.getInstance().getConnection();
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		List<String> seen = new CopyOnWriteArrayList<String>();
		chat.addConnectionListener(new AbstractConnectionListener() {
			@Override
			public void reconnectingIn(int seconds) {
				seen.add("closed and counting down");
			}
		});
		((Socket) socket.get(chat)).close();
		// Smack has closed its side (and counts down to its own retry) before the network events come.
		until(() -> !seen.isEmpty());
		shadowOf(network).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> states.size() == 1);
		assertFalse(chat.isConnected());

		// Back: the app's connection is logged in again and chat messages reach it.
		shadowOf(network).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> states.size() == 2);
		assertEquals(Arrays.asList(Constants.RECONNECT_STATE_FAIL, Constants.RECONNECT_STATE_SUCCESS), states);
		assertTrue(chat.isAuthenticated());
		lisi = ChatSupport.other("lisi");
		Message m = new Message(jid("zhangsan"), Message.Type.chat);
		m.setBody("回来了吗");
		lisi.sendPacket(m);
		until(() -> IMChatService.getMessages(jid("lisi")).stream().anyMatch(i -> "回来了吗".equals(i.getContent())));
	}
}
