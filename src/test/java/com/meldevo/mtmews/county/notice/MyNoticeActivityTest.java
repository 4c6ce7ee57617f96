/*
 * Sends a friend request from a new chat account and follows it to the notice screen. The test
 * adds a user to the stub server's users table and syncs accounts so that account can connect. It
 * then sends a subscribe presence to zhangsan and checks the notification title, the activity its
 * intent opens and the single listed notice.
 */
package com.meldevo.mtmews.county.notice;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyNoticeActivityTest extends ChatSupport {

	@Test
	public void friendRequestIsKeptNotifiedAndListed() throws Exception {
		// A chat account outside the county's departments, so in nobody's roster.
		JSONObject user = new JSONObject();
		user.put("userId", "4");
		user.put("userName", "zhaoliu");
		user.put("password", "123456");
		user.put("realName", "赵六");
		StubServer.table("users").add(user);
		// The account is synced after it is added and before other logs it in.
		StubServer.syncAccounts();
		XMPPConnection zhaoliu = ChatSupport.other("zhaoliu");
		// A subscribe presence is the XMPP request to follow another user's presence, which serves
		// as the friend request here.
		Presence ask = new Presence(Presence.Type.subscribe);
		ask.setTo(jid("zhangsan"));
		zhaoliu.sendPacket(ask);

		// Polls for the notification, since the presence arrives asynchronously.
		until(() -> ChatSupport.notification("zhaoliu申请加您为好友") != null);
		Notification n = ChatSupport.notification("zhaoliu申请加您为好友");
		assertEquals("好友请求", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Replays the notification's content intent to find the screen it opens.
		Intent open = ChatSupport.opened(n);
		assertEquals(MyNoticeActivity.class.getName(), open.getComponent().getClassName());
		MyNoticeActivity notices = Robolectric.buildActivity(MyNoticeActivity.class, open).setup().get();
		assertEquals("我的消息", ((TextView) notices.findViewById(R.id.TextView_head_center)).getText().toString());
		ListView list = notices.findViewById(R.id.notice_list);
		until(() -> list.getChildCount() == 1);
		List<String> shown = texts(list);
		// The header is the title, two spaces, then an MM-dd HH:mm timestamp, and the row text
		// itself is the assertion message.
		assertTrue(shown.get(0), shown.get(0).matches("好友请求  \\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("zhaoliu申请加您为好友", shown.get(1));
	}
}
