/*
 * Checks the contact list screen against the XMPP server's roster. It covers contacts grouped by
 * department with online counts, the user's name and unit in the title, presence changes from
 * another client, and taps that open a chat. It also checks that the search box swaps the grouped
 * list for a flat result list. A second test logs the app in only after the screen exists and
 * signals it with a broadcast, checking that the list still fills.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class ChatFriendListActivityTest extends ChatSupport {

	private XMPPConnection lisi;

	@Before
	public void lisiToo() throws Exception {
		// Logging this account in first makes its contact show as online when the list loads.
		lisi = ChatSupport.other("lisi");
	}

	@Test
	public void rosterByDepartmentWithOwnCardPresenceSearchAndChat() throws Exception {
		// A statusIm of "0" is the value ChatSupport.login checks that login passes to the home
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("statusIm", "0"))
				.setup().get();
		main.findViewById(R.id.chat_layout).performClick();
		ChatFriendListActivity list = Robolectric
				.buildActivity(ChatFriendListActivity.class, ChatSupport.started(main, ChatFriendListActivity.class))
				.setup().get();
		TextView title = list.findViewById(R.id.TextView_head_center);
		until(() -> "张三 - 县防汛办".equals(title.getText().toString()));

		ExpandableListView friends = list.findViewById(R.id.friends_list);
		assertEquals(2, friends.getExpandableListAdapter().getGroupCount());
		friends.expandGroup(0);
		friends.expandGroup(1);
		// Group labels read online/total, so (1/1) means the group's one member is online.
		until(() -> texts(friends).contains("县水务局 (1/1)") && texts(friends).contains("城关镇 (0/1)"));
		assertEquals(Arrays.asList("李四", "在线"), texts(ChatSupport.rows(friends, "李四").get(0)));
		assertEquals(Arrays.asList("王五", "离线"), texts(ChatSupport.rows(friends, "王五").get(0)));

		// A contact going offline reaches the list through IMContactService.
		ChatSupport.disconnect(lisi);
		// The count drops to (0/1) once the app learns that the contact has left.
		until(() -> texts(friends).contains("县水务局 (0/1)"));
		assertEquals(Arrays.asList("李四", "离线"), texts(ChatSupport.rows(friends, "李四").get(0)));

		ChatSupport.tapRow(friends, "李四");
		assertEquals(jid("lisi"), ChatSupport.started(list, ChatActivity.class).getStringExtra("to"));

		EditText query = list.findViewById(R.id.query_et);
		ListView found = list.findViewById(R.id.search_friends_list);
		// A non-empty query hides the grouped list and shows matches in a flat list; this query
		// matches one contact.
		query.setText("王");
		until(() -> found.getChildCount() == 1);
		assertEquals(View.GONE, friends.getVisibility());
		assertEquals(Arrays.asList("王五", "离线"), texts(found));
		ChatSupport.tapRow(found, "王五");
		assertEquals(jid("wangwu"), ChatSupport.started(list, ChatActivity.class).getStringExtra("to"));
		query.setText("");
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertTrue(found.getVisibility() == View.GONE);
	}

	@Test
	public void rosterLoadedAfterTheScreenOpensFillsTheList() throws Exception {
		XMPPConnection app = XmppConnectionManager.getInstance().getConnection();
		// Disconnecting and reconnecting without logging in opens the screen with no roster
		// available.
		ChatSupport.disconnect(app);
		app.connect();
		ChatFriendListActivity list = Robolectric.buildActivity(ChatFriendListActivity.class).setup().get();
		ExpandableListView friends = list.findViewById(R.id.friends_list);
		app.login("zhangsan", "123456");
		// The roster.online broadcast tells the screen that the roster can now be read.
		list.sendBroadcast(new Intent("roster.online"));
		// The adapter can be null until the broadcast is handled, hence the null check.
		until(() -> friends.getExpandableListAdapter() != null
				&& friends.getExpandableListAdapter().getGroupCount() == 2);
	}
}
