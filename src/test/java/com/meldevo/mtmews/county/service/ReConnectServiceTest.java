/*
 * Drops the app's chat connection three times by closing the socket from tcp(chat), then fakes the
 * network going away and coming back through Robolectric's shadow ConnectivityManager and
 * connectivity broadcasts. Each outage must produce one reconnect-state broadcast reporting
 * failure and then one reporting success. At the end the same connection must be authenticated
 * again, and a message sent from another account must reach IMChatService.
 */
package com.meldevo.mtmews.county.service;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class ReConnectServiceTest extends ChatSupport {

	@Test
	public void droppedConnectionIsLoggedInAgainWhenTheNetworkIsBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Callbacks add to this list while until() reads it from the test thread, so it has to be
		// safe to read and write at the same time.
		List<Boolean> states = new CopyOnWriteArrayList<Boolean>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getBooleanExtra(Constants.RECONNECT_STATE, false));
			}
		}, new IntentFilter(Constants.ACTION_RECONNECT_STATE));
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that this same NetworkInfo can be made the active network again when the network
		// comes back.
		NetworkInfo wifi = network.getActiveNetworkInfo();

		XMPPConnection chat = com.meldevo.mtmews.county.manager.XmppConnectionManager.getInstance().getConnection();
		List<String> seen = new CopyOnWriteArrayList<String>();
		chat.addConnectionListener(new AbstractConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				seen.add("dropped");
			}
		});
		for (int drop = 1; drop <= 3; drop++) {
			// The network goes and the chat session's TCP connection fails under its TLS; Smack has closed its side
			// before the network events come (its reader and writer may both report the error, each after closing).
			int reported = seen.size();
			tcp(chat).close();
			int dropped = drop;
			// Also waits until no thread whose name starts with "Smack Packet" is left, so the old
			// session has fully stopped before any network event arrives.
			until(() -> seen.size() > reported && Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getName().startsWith("Smack Packet")));
			shadowOf(network).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Each round adds two states, so the loss broadcast brings the count to 2*drop-1. In
			// round 3 that is 5.
			until(() -> states.size() == 2 * dropped - 1);

			// Back: the app's connection is logged in again, each time.
			shadowOf(network).setActiveNetworkInfo(wifi);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			until(() -> states.size() == 2 * dropped);
			// Checks only this round's pair. In round 2 the sublist is indexes 2 and 3, which must
			// be failure and then success.
			assertEquals(Arrays.asList(Constants.RECONNECT_STATE_FAIL, Constants.RECONNECT_STATE_SUCCESS),
					states.subList(2 * dropped - 2, 2 * dropped));
		}
		// The connection object fetched before the loop must be logged in again, so the reconnect
		// reuses it.
		assertTrue(chat.isAuthenticated());
		XMPPConnection lisi = ChatSupport.other("lisi");
		Message m = new Message(jid("zhangsan"), Message.Type.chat);
		m.setBody("回来了吗");
		lisi.sendPacket(m);
		// Receiving a message proves that the reconnected session actually delivers, not just that
		// it is logged in.
		until(() -> IMChatService.getMessages(jid("lisi")).stream().anyMatch(i -> "回来了吗".equals(i.getContent())));
	}
}
