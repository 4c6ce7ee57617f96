/*
 * Collects a name and a description for a new multi-user chat room, asks for confirmation, then
 * creates the room over the shared XMPP connection on a worker thread. The worker reports back
 * through mHandler with message 1 on success or 2 on failure. The handler closes the progress
 * dialog and shows the outcome, and on success it opens the chat room screen.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.util.PrivateDialog;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class CreateChatRoomActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mHeadLeftBreak = null;
	private TextView mTitleTextView = null;
	private EditText mNewMucName = null;
	private EditText mNewMucDescription = null;
	private Button mCreateSubmit = null;
	/**
	 * Progress dialog shown while the worker runs and closed by either handler branch.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_room);
		initView();
	}

	private void initView() {
		mHeadLeftBreak = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mHeadLeftBreak.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("创建群组");
		mNewMucName = (EditText) findViewById(R.id.new_muc_name);
		mNewMucDescription = (EditText) findViewById(R.id.new_muc_description);
		mCreateSubmit = (Button) findViewById(R.id.create_submit);
		mCreateSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.create_submit) {
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String mucName = mNewMucName.getText().toString().trim();
			String mucDes = mNewMucDescription.getText().toString().trim();
			if (!TextUtils.isEmpty(mucName) && !TextUtils.isEmpty(mucDes)) {
				createRoom(mucName, mucDes);
			} else {
				Toast("群ID或群描述不能为空");
			}
		}
	}

	/**
	 * Nothing happens until the user confirms; cancel just closes the dialog.
	 */
	public void createRoom(String mucName, String subject) {
		new AlertDialog.Builder(this).setMessage("确认要创建群?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog = PrivateDialog.showProcessDialog(CreateChatRoomActivity.this);
				// Room creation is network work, so it runs off the main thread, and results go
				// through mHandler because views may only be touched on the main thread.
				new Thread(new Runnable() {
					public void run() {
						MultiUserChat muc = ContacterManager.createRoom(XmppConnectionManager.getInstance().getConnection(), mucName,
								subject);
						if (muc != null) {
							// The new room is stored on the connection manager before message 1 is
							// sent, so it is set by the time ChatRoomActivity starts.
							XmppConnectionManager.getInstance().setMuc(muc);
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
		}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PrivateDialog.dismissDialog(mDialog);
				Toast.makeText(CreateChatRoomActivity.this, "创建成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(CreateChatRoomActivity.this, ChatRoomActivity.class);
				startActivity(intent);
				// Finishing removes the creation form from the back stack.
				finish();
				break;
			case 2:
				PrivateDialog.dismissDialog(mDialog);
				Toast.makeText(CreateChatRoomActivity.this, "创建失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
