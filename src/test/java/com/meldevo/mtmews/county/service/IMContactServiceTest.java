/*
 * Checks how the chat services react when the same account logs in on a second connection. In the
 * first test, the friend-list screen's connection is dropped and an alert appears. Its OK button
 * logs in again on a new connection, which in turn pushes the other login out. The second test
 * stops the services and listens for the "user.other.login" broadcast, then checks that the kicked
 * session's close sends none.
 */
package com.meldevo.mtmews.county.service;

import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.ChatFriendListActivity;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class IMContactServiceTest extends ChatSupport {

	@Test
	public void loggedInElsewhereIsToldAndTheUserMayLogInAgain() throws Exception {
		ChatFriendListActivity list = Robolectric.buildActivity(ChatFriendListActivity.class).setup().get();
		TextView title = list.findViewById(R.id.TextView_head_center);
		// The title appearing shows the screen has started, so the connection read next is the one
		// it logged in with.
		until(() -> title.getText().length() > 0);
		XMPPConnection first = XmppConnectionManager.getInstance().getConnection();

		// Logging zhangsan in on a second connection is what ends the first session.
		XMPPConnection elsewhere = ChatSupport.other("zhangsan");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账号已在另外的设备登录，如需正常使用，请重新登陆。", shadowOf(ask).getMessage().toString());
		assertFalse(first.isConnected());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "重新登陆成功".equals(ShadowToast.getTextOfLatestToast()));
		XMPPConnection again = XmppConnectionManager.getInstance().getConnection();
		// Logging in again makes a new connection object instead of reconnecting the old one.
		assertNotSame(first, again);
		assertTrue(again.isAuthenticated());
		// Now the other login is the one logged in elsewhere.
		until(() -> !elsewhere.isConnected());
	}

	@Test
	public void servicesEndedByTheBackKeyNoLongerTellOfALoginElsewhere() throws Exception {
		// Copy-on-write lists are used because the receiver and the connection listener may add
		// entries from other threads while the test thread reads them.
		List<String> told = new CopyOnWriteArrayList<String>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent.getAction());
			}
		}, new IntentFilter("user.other.login"));
		XMPPConnection chat = XmppConnectionManager.getInstance().getConnection();
		// Home's back key ends the chat services; the chat session stays open.
		App.get().stopService();
		// A true condition just runs pending work, letting the service stop finish before the
		// listener is added.
		until(() -> true);
		List<String> closed = new CopyOnWriteArrayList<String>();
		// Added after the services stopped, this listener still sees the close that the second
		// login causes.
		chat.addConnectionListener(new AbstractConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				closed.add(e.getMessage());
			}
		});

		ChatSupport.other("zhangsan");
		// The close reaching the listener shows the session was ended, and the extra pass lets any
		// queued broadcast arrive before the check.
		until(() -> !closed.isEmpty());
		until(() -> true);
		assertTrue(told.isEmpty());
	}
}
