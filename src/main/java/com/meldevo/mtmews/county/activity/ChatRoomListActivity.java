/*
 * Lists the group chat rooms on the current XMPP connection and lets the user join one or open the
 * room-creation screen. The connection is captured once in onCreate. getHostedRooms fetches the
 * rooms and each join runs, both on worker threads, and each posts a result code to mHandler,
 * which dismisses the progress dialog and updates the UI on the main thread. A successful join
 * stores the MultiUserChat in XmppConnectionManager and sets Constants.ROOM_FLAG before
 * ChatRoomActivity starts.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.RoomListAdapter;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.MucRoom;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 聊天群组列表
 *
 */
public class ChatRoomListActivity extends BaseActivity {
	private RelativeLayout mHeadLeftBreak = null;	//标题返回按钮
	private TextView mTitleTextView = null;			//标题
	private RelativeLayout mChatRoomCreate = null;
	/**
	 * Captured once in onCreate and used both to fetch the room list and to join rooms.
	 */
	private XMPPConnection mConn = null;	
	private ListView mRoomList = null;
	/**
	 * Written by the fetch thread and read by the handler and the click listener, which indexes it
	 * by list position.
	 */
	private List<MucRoom> listRoom;
	
	
	private Dialog mDialog = null;		 //加载进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);
		mConn = XmppConnectionManager.getInstance().getConnection();
		initView();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		//返回按钮
		mHeadLeftBreak = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mHeadLeftBreak.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("群组");		
		//创建群组
		mChatRoomCreate = (RelativeLayout) findViewById(R.id.chat_room_create);
		mChatRoomCreate.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				Intent intent = new Intent(ChatRoomListActivity.this, CreateChatRoomActivity.class);
				startActivity(intent);
				
			}
		});
		mRoomList = (ListView) findViewById(R.id.room_list);
		mDialog = PrivateDialog.showProcessDialog(this);
		new Thread(new Runnable() {
			
			public void run() {
				getHostedRooms();
			}
		}).start();
		//列表项的点击/群组添加
		mRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// The position indexes listRoom, the same list that the adapter in message 2 was
				// built from.
				MucRoom mr = listRoom.get(position);
				mDialog = PrivateDialog.showProcessDialog(ChatRoomListActivity.this);
				new Thread(new Runnable() {
					
					
					public void run() {
						// Joins under the user's own JID as nickname, with a null password, and
						// uses the room's name.
						MultiUserChat muc = ContacterManager.joinRoom(mConn, mConn.getUser(), null, mr.getName().toString());
						// Message 1 is sent when the join succeeds, message 4 when it fails.
						if (muc != null) {
							XmppConnectionManager.getInstance().setMuc(muc);
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(4);
						}
					}
				}).start();
			}
		});
		
	}	
	/**
	 * 获取群聊房间 
	 */
	public void getHostedRooms() {
		try {
			// A null result and an XMPPException both end in message 3.
			listRoom = ContacterManager.getConferenceRoom(mConn);
			if (listRoom != null) {
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessage(3);
			}
		} catch (XMPPException e) {
			mHandler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}


	/**
	 * 2 means rooms loaded, 1 means room joined and 4 means the join failed. 3, sent on
	 * XMPPException, falls through to default, so it only dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			PrivateDialog.dismissDialog(mDialog);
			switch (msg.what) {
			case 2:
				RoomListAdapter roomAdapter = new RoomListAdapter(ChatRoomListActivity.this, listRoom);
				mRoomList.setAdapter(roomAdapter);
				PrivateDialog.dismissDialog(mDialog);
				break;
			case 1:			
				Intent intent = new Intent(ChatRoomListActivity.this, ChatRoomActivity.class);
				// The flag is set before ChatRoomActivity starts.
				Constants.ROOM_FLAG = true;
				startActivity(intent);
				break;
			case 4:
				Toast("加入失败");
				break;
			default:			
				break;
			}
		}
	};
}
