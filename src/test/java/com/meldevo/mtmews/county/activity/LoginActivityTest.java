/*
 * Drives the login screen against the stub server, which answers both the login request and an
 * XMPP chat server. Each test starts the stub, builds LoginActivity, fills the two fields and taps
 * login through logIn. A good login opens home with statusIm "0", stores the user in "loginId"
 * preferences, authenticates the shared chat connection, binds the IM services, and receives a
 * chat message from a second account. A chat refusal still opens home but with statusIm "1", while
 * a wrong password or an empty field keeps the screen open. After each test the shared chat
 * connection is disconnected.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.service.IMChatService;
import com.meldevo.mtmews.county.service.IMContactService;
import com.meldevo.mtmews.county.service.IMRoomChatService;
import com.meldevo.mtmews.county.service.ReConnectService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Rebuilt before each test by openLogin.
	 */
	private LoginActivity login;

	@Before
	public void openLogin() throws Exception {
		TestSupport.server();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void leaveChat() throws Exception {
		// XmppConnectionManager is a singleton, so its connection would otherwise carry over into
		// the next test.
		ChatSupport.disconnect(XmppConnectionManager.getInstance().getConnection());
	}

	private void logIn(String userName, String password) {
		((EditText) login.findViewById(R.id.edittext_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.edittext_login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
	}

	private Intent mainOpened() throws Exception {
		// Login finishes asynchronously, so the test peeks without consuming the intent until one
		// appears, then takes it.
		TestSupport.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		return main;
	}

	@Test
	public void goodUserLogsInToServiceAndChatAndOpensHome() throws Exception {
		logIn("zhangsan", "123456");
		Intent main = mainOpened();
		assertEquals("0", main.getStringExtra("statusIm"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The waiting dialog shown during login must be dismissed once login ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SharedPreferences prefs = login.getSharedPreferences("loginId", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("userId", null));
		assertEquals("zhangsan", prefs.getString("username", null));
		assertEquals("123456", prefs.getString("password", null));
		XMPPConnection chat = XmppConnectionManager.getInstance().getConnection();
		assertTrue(chat.isAuthenticated());
		// The user string carries a resource after "/", which is cut off before comparing the bare
		// JID.
		assertEquals("zhangsan@" + StubServer.XMPP_DOMAIN, chat.getUser().replaceFirst("/.*", ""));

		// The four IM services are App's own bound services, and their init() ran on the live connection.
		App app = App.get();
		// Each binder is an inner class of its service, so its enclosing class identifies which
		// service App bound.
		assertEquals(IMContactService.class, app.myIBinderContact.getClass().getEnclosingClass());
		assertEquals(IMChatService.class, app.myIBinderChat.getClass().getEnclosingClass());
		assertEquals(IMRoomChatService.class, app.myIBinderRoomChat.getClass().getEnclosingClass());
		assertEquals(ReConnectService.class, app.myIBinderReConnect.getClass().getEnclosingClass());
		// App must have registered a receiver for connectivity changes.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
		// A second, separate connection for lisi sends zhangsan a chat message over the stub
		// server.
		XMPPConnection lisi = new XMPPConnection(chatConfig());
		lisi.connect();
		lisi.login("lisi", "123456");
		Message hello = new Message("zhangsan@" + StubServer.XMPP_DOMAIN, Message.Type.chat);
		hello.setBody("你好");
		lisi.sendPacket(hello);
		// The message arrives asynchronously and is filed by the sender's bare JID.
		TestSupport.until(() -> !IMChatService.getMessages("lisi@" + StubServer.XMPP_DOMAIN).isEmpty());
		ChatSupport.disconnect(lisi);
		assertEquals("你好", IMChatService.getMessages("lisi@" + StubServer.XMPP_DOMAIN).get(0).getContent());
	}

	private static ConnectionConfiguration chatConfig() {
		// The client accepts a self-signed certificate and skips chain and root checks when
		// connecting to the local stub.
		ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", StubServer.XMPP_PORT, StubServer.XMPP_DOMAIN);
		c.setSelfSignedCertificateEnabled(true);
		c.setVerifyChainEnabled(false);
		c.setVerifyRootCAEnabled(false);
		return c;
	}

	@Test
	public void chatLoginRefusedStillOpensHomeWithoutChat() throws Exception {
		// The chat account's password was changed on the chat server only.
		JSONObject lisi = StubServer.where("users", "userName", "lisi").get(0);
		lisi.put("password", "changed");
		// The changed password is copied to the chat accounts here. Restoring it afterwards in the
		// users table lets the login service accept 123456 while the chat server refuses it.
		StubServer.syncAccounts();
		lisi.put("password", "123456");

		logIn("lisi", "123456");
		Intent main = mainOpened();
		// A "1" tells home that chat is unavailable, whereas a good login passes "0".
		assertEquals("1", main.getStringExtra("statusIm"));
		assertEquals("2", login.getSharedPreferences("loginId", Context.MODE_PRIVATE).getString("userId", null));
		assertFalse(XmppConnectionManager.getInstance().getConnection().isAuthenticated());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordIsRefusedAndTheWaitEnds() throws Exception {
		logIn("zhangsan", "654321");
		// The refusal comes back asynchronously, so the test waits for its toast.
		TestSupport.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(login.getSharedPreferences("loginId", Context.MODE_PRIVATE).getString("userId", null));
	}

	@Test
	public void emptyFieldIsToldAndNothingIsSent() throws Exception {
		logIn("", "123456");
		// Empty fields are rejected synchronously, so each toast can be checked right after the
		// click.
		assertEquals("用户名不能为空.", ShadowToast.getTextOfLatestToast());
		logIn("zhangsan", "");
		assertEquals("密码不能为空.", ShadowToast.getTextOfLatestToast());
		// Waiting and then running the main looper gives any wrongly started request time to show
		// its dialog or open home before the absence checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The application's preferences are the same file the activity would have written to.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("loginId", Context.MODE_PRIVATE)
				.getString("userId", null));
	}
}
