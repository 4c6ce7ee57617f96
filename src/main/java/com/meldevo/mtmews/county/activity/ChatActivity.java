/*
 * Opens a conversation with the contact named by the "to" extra: it builds a Smack Chat on the
 * shared connection, titles the screen with the contact's name and lists the messages
 * IMChatService holds for that JID. A send goes through the Chat first and is stored in
 * IMChatService only when no XMPPException is thrown. After each send or matching broadcast, the
 * list is read again from the service and handed to the adapter. The receiver is registered at the
 * end of onCreate, after the adapter exists, and removed in onDestroy, so it runs only while this
 * screen exists.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.MessageListAdapter;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.IMMessage;
import com.meldevo.mtmews.county.model.User;
import com.meldevo.mtmews.county.service.IMChatService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * One-to-one chat with the contact whose bare JID is the "to" extra. Messages received by
 * IMChatService arrive as Constants.NEW_MESSAGE_ACTION broadcasts; the ones of this contact are
 * shown here and kept from being notified.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeadLeftBreak = null;// 返回
	private TextView mTitleTextView = null;// 好友名称
	private ListView mChatList = null;// 消息列表
	private TextView mSendSms = null;// 发送
	private EditText messageInput = null;// 输入框
	private MessageListAdapter adapter = null;
	private List<IMMessage> mMessageList = null;

	private XMPPConnection mConnection = null;
	private Chat mChat = null;
	private String to = null;// 好友jid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		to = getIntent().getStringExtra("to");
		mConnection = XmppConnectionManager.getInstance().getConnection();
		// No listener is passed, so incoming messages are not read from this Chat; they reach the
		// screen only through the receiver below.
		mChat = mConnection.getChatManager().createChat(to, null);
		// Looks up the contact's User on the connection; its name titles the screen and the object
		// is also passed to the adapter.
		User user = ContacterManager.getNickname(to, mConnection);

		mHeadLeftBreak = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mHeadLeftBreak.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(user.getName());

		mChatList = (ListView) findViewById(R.id.chat_list);
		// The contact's history as kept by IMChatService, keyed by the bare JID.
		mMessageList = IMChatService.getMessages(to);
		adapter = new MessageListAdapter(this, mMessageList, mChatList, user, to);
		mChatList.setAdapter(adapter);
		// Scrolls to the last item so the view opens at the end of the conversation.
		mChatList.setSelection(mMessageList.size() - 1);

		mSendSms = (TextView) findViewById(R.id.send_sms);
		mSendSms.setOnClickListener(this);
		messageInput = (EditText) findViewById(R.id.input_sms);

		IntentFilter filter = new IntentFilter(Constants.NEW_MESSAGE_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// with the destroyed activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_sms) {
			String message = messageInput.getText().toString();
			// Only an exactly empty string is refused; text made only of spaces is still sent.
			if ("".equals(message)) {
				Toast("不能为空");
			} else {
				try {
					// Sending comes first: if it throws, the catch below runs and nothing is added
					// to the local history.
					mChat.sendMessage(message);
					IMMessage imMessage = new IMMessage();
					// The contact's JID is stored here even for an outgoing message; the history
					// key is the separate first argument of addMessage.
					imMessage.setFromSubJid(to);
					imMessage.setContent(message);
					// The time is taken on the device at send time and formatted with
					// Constants.MS_FORMART.
					imMessage.setTime(DateUtil.date2Str(Calendar.getInstance(), Constants.MS_FORMART));
					imMessage.setMsgType(1);
					IMChatService.addMessage(to, imMessage);
					// Reads the list back from the service rather than changing the field in
					// place, so the adapter shows what IMChatService holds after the add.
					mMessageList = IMChatService.getMessages(to);
					adapter.refreshList(mMessageList);
				} catch (XMPPException e) {
					e.printStackTrace();
					Toast("信息发送失败");
				}
				// Cleared after a successful send and after a failed one alike.
				messageInput.setText("");
			}
		}
	}

	/**
	 * 新消息: shows the messages of this contact and marks the broadcast as handled, so no
	 * notification is raised for them.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without the "immessage" extra, or from another contact, are ignored and
			// their result code is left unchanged.
			IMMessage imMessage = (IMMessage) intent.getSerializableExtra("immessage");
			if (imMessage != null && to.equals(imMessage.getFromSubJid())) {
				mMessageList = IMChatService.getMessages(to);
				adapter.refreshList(mMessageList);
				setResultCode(Activity.RESULT_OK);
			}
		}
	};

}
