/*
 * Drives the chat screen end to end against a running XMPP server. The app's client, logged in by
 * the base class, exchanges text with a second plain Smack client, then receives a picture and a
 * place as marked message bodies, plus a picture mark with no picture. After the screen is
 * destroyed, a message raises a notification that reopens the conversation. Replies arrive on
 * Smack threads, so each step waits on the main looper with until.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.baidu.mapapi.map.MapView;
import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatSupport {

	/**
	 * The second account's own connection; ChatSupport.other records it so the after-test step
	 * logs it out.
	 */
	private XMPPConnection lisi;

	@Before
	public void lisiToo() throws Exception {
		lisi = ChatSupport.other("lisi");
	}

	/**
	 * Sends a chat message from the second client to the app's user.
	 */
	private void fromLisi(String body) {
		Message m = new Message(jid("zhangsan"), Message.Type.chat);
		m.setBody(body);
		lisi.sendPacket(m);
	}

	/**
	 * Relies on the list being scrolled to its end, so that the last visible child is the newest
	 * message.
	 */
	private static View last(ListView list) {
		return list.getChildAt(list.getChildCount() - 1);
	}

	@Test
	public void textPicturesAndPlacesCrossAndAClosedChatIsNotified() throws Exception {
		// As the friend list opens it for a contact.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("to", jid("lisi"));
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ChatActivity chat = controller.get();
		assertEquals("李四", ((TextView) chat.findViewById(R.id.TextView_head_center)).getText().toString());
		ListView rows = chat.findViewById(R.id.chat_list);

		// The collector is created before the click so that the sent message cannot arrive before
		// anything is listening.
		PacketCollector toLisi = lisi.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		((EditText) chat.findViewById(R.id.input_sms)).setText("水位上涨了");
		chat.findViewById(R.id.send_sms).performClick();
		Message sent = (Message) toLisi.nextResult(10000);
		assertEquals("水位上涨了", sent.getBody());
		// The sender carries a resource, so only the bare JID followed by a slash is checked.
		assertTrue(sent.getFrom().startsWith(jid("zhangsan") + "/"));
		until(() -> !ChatSupport.rows(rows, "水位上涨了").isEmpty());
		assertTrue(texts(ChatSupport.rows(rows, "水位上涨了").get(0)).contains("我"));

		fromLisi("收到");
		until(() -> !ChatSupport.rows(rows, "收到").isEmpty());
		assertTrue(texts(ChatSupport.rows(rows, "收到").get(0)).contains("李四"));

		// A picture: Base64 text with the picture mark, kept as a file and shown; a tap shows it large.
		byte[] jpeg = ChatSupport.jpeg();
		// The current time in the name gives each run a fresh file name.
		String name = "p" + System.currentTimeMillis();
		// Counting from before makes the waits below independent of how many rows earlier steps
		// added.
		int before = rows.getAdapter().getCount();
		fromLisi("<picture_YY>" + Base64.encodeToString(jpeg, Base64.NO_WRAP) + "@" + name);
		until(() -> rows.getAdapter().getCount() == before + 1 && rows.getChildCount() > 0 && ((ImageView) last(rows).findViewById(R.id.send_picture))
				.getDrawable() != null);
		last(rows).findViewById(R.id.send_picture).performClick();
		String dir = ChatSupport.started(chat, ImageShowerActivity.class).getStringExtra("dir");
		assertTrue(dir.endsWith("/summit/Record/IM/" + name + ".jpg"));
		// The kept file must match the sent JPEG byte for byte.
		assertArrayEquals(jpeg, Files.readAllBytes(new File(dir).toPath()));

		// A place: a small map; a tap opens it on the location screen.
		fromLisi("<location_YY>113.6253@34.7466");
		// The mark is followed by longitude, then latitude, split by "@", as the extras checked
		// below confirm.
		until(() -> rows.getAdapter().getCount() == before + 2 && rows.getChildCount() > 0
				&& last(rows).findViewById(R.id.map_layout).getVisibility() == View.VISIBLE);
		MapView map = last(rows).findViewById(R.id.bmapView);
		assertEquals(View.GONE, last(rows).findViewById(R.id.formclient_row_msg).getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time act as a tap on the map.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent place = ChatSupport.started(chat, LocationActivity.class);
		assertEquals(113.6253, place.getDoubleExtra("Longitude", 0), 1e-9);
		assertEquals(34.7466, place.getDoubleExtra("Latitude", 0), 1e-9);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, place).setup().get();
		assertEquals("位置", ((TextView) location.findViewById(R.id.TextView_head_center)).getText().toString());

		// The picture mark without a picture name after it: a row with no picture.
		fromLisi("<picture_YY>看图");
		// This message must still add a row; the hidden map tells it apart from the place row
		// before it.
		until(() -> rows.getAdapter().getCount() == before + 3 && rows.getChildCount() > 0
				&& last(rows).findViewById(R.id.map_layout).getVisibility() == View.GONE);
		assertEquals(null, ((ImageView) last(rows).findViewById(R.id.send_picture)).getDrawable());

		// With the chat closed a message is notified; the notification opens the chat with it.
		controller.pause().stop().destroy();
		fromLisi("在吗");
		// The notification text is the sender's user name, a colon and the body.
		until(() -> ChatSupport.notification("lisi:在吗") != null);
		Intent reopen = ChatSupport.opened(ChatSupport.notification("lisi:在吗"));
		assertEquals(ChatActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(jid("lisi"), reopen.getStringExtra("to"));
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, reopen).setup().get();
		ListView againRows = again.findViewById(R.id.chat_list);
		// The message received while the screen was closed shows in the reopened chat.
		until(() -> !ChatSupport.rows(againRows, "在吗").isEmpty());
		assertNotNull(ChatSupport.rows(againRows, "收到"));
	}
}
