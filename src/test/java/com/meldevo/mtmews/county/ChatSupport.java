package com.meldevo.mtmews.county;

import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.activity.LoginActivity;
import com.meldevo.mtmews.county.activity.MainActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The base of the chat tests: each starts with the stand-ins and zhangsan logged in on the login screen, and ends with
 * its chat sessions logged out. Also a second account as a plain XMPP client, and small looks at the screens.
 */
public abstract class ChatSupport {

	/** The other clients the test logged in. */
	private static final List<XMPPConnection> OTHERS = new CopyOnWriteArrayList<XMPPConnection>();

	@Before
	public void logIn() throws Exception {
		TestSupport.server();
		login("zhangsan");
	}

	/** Ends the test's chat sessions: the other clients' and the app's. */
	@After
	public void logOut() throws Exception {
		// OTHERS is cleared only after every client is disconnected, so each test starts with
		// none.
		for (XMPPConnection c : OTHERS) {
			disconnect(c);
		}
		OTHERS.clear();
		XmppConnectionManager.getInstance().setMuc(null);
		// Returns at once if the app never connected.
		disconnect(XmppConnectionManager.getInstance().getConnection());
	}

	/**
	 * Logs a chat client out with disconnect(). Smack 3.2's writer thread can miss the wake-up that disconnect() gives
	 * it and then never ends the stream, while disconnect() waits for the reader; after 10 s the TCP socket under the
	 * TLS one is closed, so that the reader and disconnect() end.
	 */
	public static void disconnect(XMPPConnection chat) throws Exception {
		if (chat == null) {
			return;
		}
		// disconnect runs on its own thread so that the wait for it can be bounded.
		Thread out = new Thread(chat::disconnect);
		out.start();
		out.join(10000);
		if (out.isAlive()) {
			tcp(chat).close();
			// Waits without a limit, on the grounds that closing the TCP socket ends the reader.
			out.join();
		}
	}

	/** The plain TCP socket of a chat connection, under its TLS socket. */
	public static Socket tcp(XMPPConnection chat) throws Exception {
		// Reads Smack's private field "socket", which holds the TLS socket once TLS is negotiated.
		Field field = XMPPConnection.class.getDeclaredField("socket");
		field.setAccessible(true);
		Socket tls = (Socket) field.get(chat);
		// Takes the first field of type Socket, searching from the TLS socket's class up through
		// its superclasses.
		for (Class<?> c = tls.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == Socket.class) {
					f.setAccessible(true);
					return (Socket) f.get(tls);
				}
			}
		}
		throw new AssertionError("no TCP socket under " + tls);
	}

	/** Logs the user in on the login screen, as the app starts: the chat login succeeds and home opens with chat on. */
	public static XMPPConnection login(String user) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_login_username)).setText(user);
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		// The assertion fails the test at once if home opens with chat off.
		org.junit.Assert.assertEquals("0", started(login, MainActivity.class).getStringExtra("statusIm"));
		return XmppConnectionManager.getInstance().getConnection();
	}

	/** Another account logged in (and available) from a plain XMPP client. */
	public static XMPPConnection other(String user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", StubServer.XMPP_PORT,
				StubServer.XMPP_DOMAIN);
		// TLS is used, and the server's self-signed certificate is accepted without checking the
		// chain or root.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSelfSignedCertificateEnabled(true);
		config.setVerifyChainEnabled(false);
		config.setVerifyRootCAEnabled(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user, "123456");
		// Kept so that logOut disconnects it.
		OTHERS.add(connection);
		return connection;
	}

	/** The bare JID of a user. */
	public static String jid(String user) {
		return user + "@" + StubServer.XMPP_DOMAIN;
	}

	/** A small real JPEG picture. */
	public static byte[] jpeg() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().setColor(Color.BLUE);
		image.getGraphics().fillRect(5, 5, 20, 10);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Tests compare these exact bytes with the file written on receipt. JPEG encoding is
		// lossy, so comparing pixels would not match.
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** The rows (children) of a list that show the given text. */
	public static List<View> rows(ViewGroup list, String text) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only visible texts count, and the row must show the exact whole text.
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Clicks the row of a list that shows the text, as a tap does. */
	public static void tapRow(android.widget.AbsListView list, String text) {
		// Throws IndexOutOfBoundsException when no visible row shows the text.
		View row = rows(list, text).get(0);
		// Child indexes count from the first visible row; adding getFirstVisiblePosition gives the
		// adapter position.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The notification the app shows with the given text, or null. */
	public static Notification notification(String text) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// Notifications without EXTRA_TEXT are skipped, and the match is exact.
			CharSequence shown = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (shown != null && text.equals(shown.toString())) {
				return n;
			}
		}
		return null;
	}

	/** The screen a tap on a notification opens. */
	public static Intent opened(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The screen an activity started last, checked to be of the given class. */
	public static Intent started(Activity from, Class<?> screen) throws Exception {
		// peek waits without consuming. getNextStartedActivity then removes the intent, so a later
		// call sees the next screen started.
		TestSupport.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
