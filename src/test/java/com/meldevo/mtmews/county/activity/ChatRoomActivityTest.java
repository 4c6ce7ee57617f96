/*
 * Robolectric tests that drive the group-chat screens (room list, room creation and the room
 * screen) and check both what each screen shows and what a second XMPP user in the same room
 * receives. The second user is a connection made by ChatSupport.other for each test; it joins
 * rooms through its own MultiUserChat, sends messages and listens for invitations and refusals.
 * Each screen is opened by building the next activity from the intent the previous one started, as
 * the app would. The helpers roomList, nextBody and title are shared by all three tests, and
 * TestSupport.until waits on conditions that depend on network traffic arriving later.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.ChatSupport.jid;
import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.meldevo.mtmews.county.ChatSupport;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest extends ChatSupport {

	private static final String ROOMS = "@chat.mtmews.local";

	/**
	 * The other room member's connection, made fresh before each test by lisiToo.
	 */
	private XMPPConnection lisi;

	@Before
	public void lisiToo() throws Exception {
		// JUnit runs this before each test, so no test sees a connection left over from another
		// test.
		lisi = ChatSupport.other("lisi");
	}

	/** The group list, opened from the friend list as the app does. */
	private ChatRoomListActivity roomList() throws Exception {
		// The group list opens only from the friend list here, so the friend list is set up first
		// and its chat_room_layout tap supplies the intent the group list is built from.
		ChatFriendListActivity friends = Robolectric.buildActivity(ChatFriendListActivity.class).setup().get();
		friends.findViewById(R.id.chat_room_layout).performClick();
		ChatRoomListActivity rooms = Robolectric
				.buildActivity(ChatRoomListActivity.class, ChatSupport.started(friends, ChatRoomListActivity.class))
				.setup().get();
		ListView list = rooms.findViewById(R.id.room_list);
		// The room list sets its adapter only after its rooms arrive. Waiting here lets callers
		// read rows straight away.
		until(() -> list.getAdapter() != null);
		return rooms;
	}

	/** The next message with a body that lisi's room gets from someone else. */
	private static String nextBody(MultiUserChat room) {
		// Each nextMessage call waits up to 10 s. The loop returns null once a wait passes with
		// nothing, so a missing message fails the caller's assertion rather than hanging the test.
		for (Message m; (m = room.nextMessage(10000)) != null;) {
			// A member's own messages come back from the room with its nickname as the resource.
			// The "/lisi" suffix check drops lisi's own echoes, and messages without a body are
			// skipped.
			if (m.getBody() != null && !m.getFrom().endsWith("/lisi")) {
				return m.getBody();
			}
		}
		return null;
	}

	private static String title(Activity room) {
		return ((TextView) room.findViewById(R.id.chat_root_name)).getText().toString();
	}

	@Test
	public void createdGroupChatsWithTextFacesPicturesAndInvites() throws Exception {
		ChatRoomListActivity rooms = roomList();
		rooms.findViewById(R.id.chat_room_create).performClick();
		CreateChatRoomActivity create = Robolectric
				.buildActivity(CreateChatRoomActivity.class, ChatSupport.started(rooms, CreateChatRoomActivity.class))
				.setup().get();
		((EditText) create.findViewById(R.id.new_muc_name)).setText("flood");
		create.findViewById(R.id.create_submit).performClick();
		// The first submit has a name but no description, so the form refuses with this toast.
		assertEquals("群ID或群描述不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.new_muc_description)).setText("防汛值班");
		create.findViewById(R.id.create_submit).performClick();
		// The second submit shows a confirmation dialog, and the room is created only once the
		// positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class,
				ChatSupport.started(create, ChatRoomActivity.class)).setup();
		ChatRoomActivity room = controller.get();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals("flood", title(room));
		ListView rows = room.findViewById(R.id.chat_list);

		// lisi comes in and is welcomed by the app; lisi's words show under lisi's name.
		MultiUserChat lisiRoom = new MultiUserChat(lisi, "flood" + ROOMS);
		// Without the room's history, so the welcome comes once, as it is sent.
		DiscussionHistory none = new DiscussionHistory();
		// Asking for zero history stanzas keeps earlier room messages from being replayed on join.
		// Without this, nextBody could return an old welcome instead of the one sent for this
		// join.
		none.setMaxStanzas(0);
		lisiRoom.join("lisi", null, none, 10000);
		// The app greets each newcomer. Below, the greeting's row carries the creator's own label
		// while lisi's reply carries lisi's name.
		assertEquals("欢迎lisi加入该群", nextBody(lisiRoom));
		lisiRoom.sendMessage("收到");
		// Messages from the room reach the list asynchronously, so the test waits for the row
		// before inspecting it.
		until(() -> !ChatSupport.rows(rows, "收到").isEmpty());
		assertTrue(texts(ChatSupport.rows(rows, "收到").get(0)).contains("lisi"));
		// A plain text row keeps its map part hidden.
		assertEquals(View.GONE, ChatSupport.rows(rows, "收到").get(0).findViewById(R.id.map_layout).getVisibility());
		assertTrue(texts(ChatSupport.rows(rows, "欢迎lisi加入该群").get(0)).contains("我"));

		// A face from the face panel.
		room.findViewById(R.id.image_face).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.chat_face_container).getVisibility());
		ViewPager faces = room.findViewById(R.id.face_viewpager);
		// The face pager fills its pages only after layout, so the test waits until the first
		// page's grid has cells.
		until(() -> faces.getChildCount() > 0 && ((GridView) faces.getChildAt(0)).getChildCount() > 0);
		GridView page = (GridView) faces.getChildAt(0);
		// Tapping the first face puts one emoji (a surrogate pair) into the input box. Sending it
		// makes lisi's room receive the same text.
		page.performItemClick(page.getChildAt(0), 0, 0);
		EditText input = room.findViewById(R.id.input_sms);
		assertEquals("\uD83D\uDE00", input.getText().toString());
		room.findViewById(R.id.send_sms).performClick();
		assertEquals("\uD83D\uDE00", nextBody(lisiRoom));

		// A picture picked from the gallery goes as Base64 text with the picture mark.
		room.findViewById(R.id.image_add).performClick();
		room.findViewById(R.id.tv_pic).performClick();
		// Tapping tv_pic opens a popup, and its file_choice button starts a gallery pick.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.file_choice).performClick();
		Intent gallery = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real JPEG file is written so the app can read the picture behind the Uri handed back
		// as the gallery's result.
		File picture = File.createTempFile("picked", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(ChatSupport.jpeg());
		}
		shadowOf(room).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The body is the picture mark, then Base64 characters, then "@" and digits.
		assertTrue(nextBody(lisiRoom).matches("<picture_YY>[A-Za-z0-9+/=]+@\\d+"));

		// Inviting an online contact.
		List<String> invited = new CopyOnWriteArrayList<String>();
		// Records each invitation as room, inviter's bare JID (replaceFirst strips the resource)
		// and reason, joined by spaces. A CopyOnWriteArrayList is used because Smack calls the
		// listener off the test thread.
		MultiUserChat.addInvitationListener(lisi, (conn, r, inviter, reason, password, message) -> invited
				.add(r + " " + inviter.replaceFirst("/.*", "") + " " + reason));
		room.findViewById(R.id.chat_root_invitation).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Only one contact is offered for the invitation.
		assertEquals(1, choose.getListView().getAdapter().getCount());
		assertEquals("李四", choose.getListView().getAdapter().getItem(0));
		shadowOf(choose).clickOnItem(0);
		until(() -> !invited.isEmpty());
		// The invitation names the room's full JID, comes from zhangsan, and carries the app's
		// fixed reason text.
		assertEquals("flood" + ROOMS + " " + jid("zhangsan") + " 加入我的会议室吧.....?", invited.get(0));
	}

	@Test
	public void groupListShowsHostedRoomsAndJoinsOne() throws Exception {
		// lisi joins first, so the room exists on the server before the group list asks for hosted
		// rooms.
		MultiUserChat lisiRoom = new MultiUserChat(lisi, "duty" + ROOMS);
		lisiRoom.join("lisi");
		ChatRoomListActivity rooms = roomList();
		assertEquals("群组", ((TextView) rooms.findViewById(R.id.TextView_head_center)).getText().toString());
		ListView list = rooms.findViewById(R.id.room_list);
		// Rooms arrive asynchronously; the row is tapped only once "duty" is listed.
		until(() -> texts(list).contains("duty"));
		ChatSupport.tapRow(list, "duty");
		Intent opened = ChatSupport.started(rooms, ChatRoomActivity.class);
		// lisi was there before: the room has taken lisi's presence when its screen opens.
		until(() -> XmppConnectionManager.getInstance().getMuc().getOccupantsCount() == 2);
		ActivityController<ChatRoomActivity> screen = Robolectric.buildActivity(ChatRoomActivity.class, opened).setup();
		ChatRoomActivity room = screen.get();
		assertEquals("duty", title(room));
		((EditText) room.findViewById(R.id.input_sms)).setText("到岗");
		room.findViewById(R.id.send_sms).performClick();
		// What the screen sends must reach the other member's room.
		assertEquals("到岗", nextBody(lisiRoom));
		ListView rows = room.findViewById(R.id.chat_list);
		until(() -> !ChatSupport.rows(rows, "到岗").isEmpty());
		assertTrue(texts(ChatSupport.rows(rows, "到岗").get(0)).contains("我"));

		// The picture mark without a picture name after it: lisi's row, with no picture.
		lisiRoom.sendMessage("<picture_YY>看图");
		until(() -> !ChatSupport.rows(rows, "lisi").isEmpty());

		// Left and opened again on the same room: only the open screen takes its messages.
		screen.pause().stop().destroy();
		int shown = rows.getAdapter().getCount();
		ListView reopened = Robolectric.buildActivity(ChatRoomActivity.class).setup().get().findViewById(R.id.chat_list);
		lisiRoom.sendMessage("散会");
		until(() -> !ChatSupport.rows(reopened, "散会").isEmpty());
		assertEquals(shown, rows.getAdapter().getCount());
	}

	@Test
	public void invitationIsNotifiedAndAcceptedOrDeclined() throws Exception {
		// A room held since an earlier create stays out of the invited room's screen.
		XmppConnectionManager.getInstance().setMuc(new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), "old" + ROOMS));
		MultiUserChat lisiRoom = new MultiUserChat(lisi, "patrol" + ROOMS);
		lisiRoom.join("lisi");
		// The invitation reaches the app as a notification, and the test waits for its text.
		lisiRoom.invite(jid("zhangsan"), "巡查");
		until(() -> ChatSupport.notification("lisi要求你加入patrol群") != null);
		// ChatSupport.opened gives the intent the notification would launch, and the room screen
		// is built from it.
		Intent invitation = ChatSupport.opened(ChatSupport.notification("lisi要求你加入patrol群"));
		ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, invitation)
				.setup();
		ChatRoomActivity room = controller.get();
		assertEquals("patrol", title(room));
		// The screen asks whether to join in a dialog that appears asynchronously. The positive
		// button joins, which is why lisi's room then counts two occupants.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否加入patrol群", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> lisiRoom.getOccupantsCount() == 2);
		lisiRoom.sendMessage("开会");
		ListView rows = room.findViewById(R.id.chat_list);
		until(() -> !ChatSupport.rows(rows, "开会").isEmpty());
		assertTrue(texts(ChatSupport.rows(rows, "开会").get(0)).contains("lisi"));

		// Smack's listener thread tells of admin changes through the main thread.
		Throwable[] thrown = new Throwable[1];
		// adminGranted is called from a thread that is not the main thread, as Smack's listener
		// would call it. Any throwable is kept and asserted null, and the toast must then appear
		// through the main thread.
		Thread smack = new Thread(() -> {
			try {
				room.adminGranted("patrol" + ROOMS + "/wangwu");
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		smack.start();
		smack.join();
		assertNull(thrown[0]);
		// The toast text is the callback's name followed by the participant's room JID.
		until(() -> ("adminGrantedpatrol" + ROOMS + "/wangwu").equals(ShadowToast.getTextOfLatestToast()));

		// The screen's receiver lives from start to stop only.
		controller.pause().stop();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == room.receiver));

		// Declining a second invitation is told to the inviter.
		List<String> declined = new CopyOnWriteArrayList<String>();
		MultiUserChat lisiRoom2 = new MultiUserChat(lisi, "drill" + ROOMS);
		lisiRoom2.join("lisi");
		lisiRoom2.addInvitationRejectionListener(
				(invitee, reason) -> declined.add(invitee.replaceFirst("/.*", "") + " " + reason));
		lisiRoom2.invite(jid("zhangsan"), "演练");
		until(() -> ChatSupport.notification("lisi要求你加入drill群") != null);
		ChatRoomActivity second = Robolectric
				.buildActivity(ChatRoomActivity.class,
						ChatSupport.opened(ChatSupport.notification("lisi要求你加入drill群")))
				.setup().get();
		// The first join dialog is still the latest until the second screen shows its own, so the
		// test waits for a different dialog.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		// The neutral button declines. The screen finishes, and the inviter's listener receives
		// the decline with the app's fixed reason.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		until(() -> second.isFinishing());
		until(() -> !declined.isEmpty());
		assertEquals(Arrays.asList(jid("zhangsan") + " 不好意识,我不想加入..."), declined);
	}
}
