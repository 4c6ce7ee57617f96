/*
 * Runs one XMPP multi-user chat room screen on Smack. The screen either attaches to the room that
 * XmppConnectionManager already holds, or, when started with an "inviterInfos" extra, asks the
 * user to accept or decline and then joins on a background thread. Room messages reach
 * processPacket, become RoomMsg entries added on the main thread, and Handler message 3 refreshes
 * the list adapter. The same Handler shows the invitation dialog (1), which is triggered by a
 * broadcast the screen sends itself in onStart, and decline notices (2). Typed text, emoji pages
 * and picked or captured photos all go out through sendMessage.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.FaceVPAdapter;
import com.meldevo.mtmews.county.adapter.MessageRoomListAdapter;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.InviterInfos;
import com.meldevo.mtmews.county.model.RoomMsg;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.ExpressionUtil;
import com.meldevo.mtmews.county.util.ImageUtils;
import com.meldevo.mtmews.county.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * One object serves as the room's message, participant-status and invitation-rejection listener
 * and as the click handler for every control. The Smack callbacks can arrive off the main thread,
 * so the callbacks that touch the UI go through runOnUiThread or mHandler.
 */
public class ChatRoomActivity extends BaseActivity implements ParticipantStatusListener, PacketListener, InvitationRejectionListener, View.OnClickListener {

    private RelativeLayout mHeadLeftBreak = null;// 返回
    private TextView mChatRoomName = null;// 房间名称
    private XMPPConnection mConnection = null;// xmpp 长连接
    private MultiUserChat mMucRoom = null;// 会议服务
    private ListView mChatRoomList = null;// 消息列表
    private Button mChatRootInvitation = null;// 聊天室邀请
    /**
     * Non-null only when the screen was opened from an invitation. It selects the join-on-accept
     * path instead of the existing-room path.
     */
    private InviterInfos inviterInfos = null;// 接收邀请
    private TextView mSendSms = null;// 发送信息
    private EditText messageInput = null;// 信息输入框
    private MessageRoomListAdapter adapter = null;// 消息列表适配器
    private List<RoomMsg> mRoomMsgList = null;// 消息列表数据
    private LayoutInflater inflater = null;

    //表情
    private int columns = 6;
    /**
     * Together with columns, this sets a grid of 6 by 4 emoji per page, which initViewPager passes
     * to ExpressionUtil for paging and page building.
     */
    private int rows = 4;
    private List<String> staticFacesList;
    /**
     * Holds one page view per emoji page, in page order, and is handed to FaceVPAdapter. Page
     * index i matches dot child i in mDotsLayout.
     */
    private List<View> views = new ArrayList<View>();
    private LinearLayout mDotsLayout;
    private LinearLayout chat_face_container;
    private LinearLayout chat_add_container;

    private ViewPager mViewPager = null;

    private ImageView mImageFace = null;// 表情按钮
    private ImageView mImageAdd = null;// 更多按钮
    private TextView mPicTextView = null;// 图片发送
    private TextView mLocTextView = null;// 位置发送

    private View mChoiceView = null;// 选择图片弹窗
    private Button mFileChoiceButton = null;// 选择图片
    private Button mMediumType = null;// 图片类型
    private Button mCancelButton = null;// 取消
    private PopupWindow mPopupWindow = null;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so they must
     * stay distinct.
     */
    private static final int GALLERY = 1003;
    private static final int TAKE_CAMERA = 1006;

    /**
     * The file the camera is told to write to. onActivityResult reads this field instead of the
     * returned intent.
     */
    private Uri photoUri = null;

    /**
     * Cleared once the user accepts or declines. Later onStart broadcasts then no longer reopen
     * the invitation dialog.
     */
    private boolean DialogFlag = true;// 对话框控制
    /**
     * Set only after the invited user has joined, on the background join thread.
     */
    private boolean mRoomFlag = false;// 加入房间标志（true为加入会议， false创建会议）
    /**
     * Set to true just before a send and cleared by handler message 3 after the list refreshes.
     */
    private boolean mSendFlag = false;// 发送标志（true为自己发送的信息，false 收到的信息）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat);
        mConnection = XmppConnectionManager.getInstance().getConnection();// 获取xmpp 长连接
        // Null for a normal launch, in which case the screen uses the manager's current room.
        inviterInfos = (InviterInfos) getIntent().getSerializableExtra("inviterInfos");
        // An invitation opens its own room; otherwise the room last created or joined is used.
        mMucRoom = inviterInfos == null ? XmppConnectionManager.getInstance().getMuc() : null;

        // 表情初始化
        staticFacesList = ExpressionUtil.initStaticFaces(ChatRoomActivity.this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Listeners are attached here only for an already known room. On the invitation path they
        // are added after the join succeeds, and only the message and participant listeners are
        // added there.
        if (mMucRoom != null) {
            mMucRoom.addInvitationRejectionListener(this);// 添加被邀请者拒绝聊天室事件
            mMucRoom.addMessageListener(this);// 添加房间消息事件
            mMucRoom.addParticipantStatusListener(this);// 用户状态监听事件
        }

        // initView must run first, because registView and initViewPager use the views it looks up,
        // including messageInput, which the emoji pages type into.
        initView();
        registView();
        initViewPager();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mHeadLeftBreak = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
        mHeadLeftBreak.setOnClickListener(backButtonListener);
        // The list is created before the adapter that is built from it. processPacket appends to
        // this same field before message 3 asks the adapter to refresh from it.
        mRoomMsgList = new ArrayList<RoomMsg>();

        mChatRoomName = (TextView) findViewById(R.id.chat_root_name);
        mChatRoomList = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageRoomListAdapter(ChatRoomActivity.this, mRoomMsgList, mChatRoomList);
        mChatRoomList.setAdapter(adapter);

        mChatRootInvitation = (Button) findViewById(R.id.chat_root_invitation);
        if (mMucRoom != null) {// 当不是邀请加入房间管理员动作时，执行 以下逻辑
            if (mMucRoom.getRoom().toString() != null) {
                mChatRoomName.setText(StringUtils.getUserNameByJid(mMucRoom.getRoom().toString()));
            }
        } else {// 当为 接受邀请人时 执行以下逻辑
            if (inviterInfos != null) {
                mChatRoomName.setText(StringUtils.getUserNameByJid(inviterInfos.getRoom()));
            }
        }

        mSendSms = (TextView) findViewById(R.id.send_sms);
        messageInput = (EditText) findViewById(R.id.input_sms);

        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);//viewPager
        mViewPager.setOnPageChangeListener(new PageChange());
        mImageFace = (ImageView) findViewById(R.id.image_face);
        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        mImageAdd = (ImageView) findViewById(R.id.image_add);
        chat_add_container = (LinearLayout) findViewById(R.id.chat_add_container);
        mPicTextView = (TextView) findViewById(R.id.tv_pic);
        mLocTextView = (TextView) findViewById(R.id.tv_loc);

        //选择图片弹窗视图
        mChoiceView = getLayoutInflater().inflate(R.layout.pop_choice_photo, null);
        mFileChoiceButton = (Button) mChoiceView.findViewById(R.id.file_choice);
        mMediumType = (Button) mChoiceView.findViewById(R.id.medium_type);
        mCancelButton = (Button) mChoiceView.findViewById(R.id.cancel_button);
    }

    /**
     * 注册 View 的点击事件
     */
    private void registView() {
        mChatRootInvitation.setOnClickListener(this);
        mSendSms.setOnClickListener(this);
        messageInput.setOnClickListener(this);

        mImageFace.setOnClickListener(this);
        mImageAdd.setOnClickListener(this);

        mPicTextView.setOnClickListener(this);
        mLocTextView.setOnClickListener(this);
        mFileChoiceButton.setOnClickListener(this);
        mMediumType.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * 初始化表情
     */
    private void initViewPager() {
        // Each loop pass builds one emoji page bound to messageInput and adds one matching dot.
        // Page and dot counts therefore always agree.
        int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(), columns, rows);
        for (int i = 0; i < pagesize; i++) {
            views.add(ExpressionUtil.viewPagerItem(ChatRoomActivity.this, i, staticFacesList, columns, rows, messageInput));
            // ViewGroup.LayoutParams sizes are in pixels, so each dot is 16 by 16 px whatever the
            // screen density.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(dotsItem(i), params);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        //默认选择第一个点
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 初始化表情滑动底部对应的位置
     */
    private ImageView dotsItem(int position) {
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's view id is set to its page index. The dots are then told apart by position
        // rather than by a resource id.
        iv.setId(position);
        return iv;
    }

    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot and then selects the one at the new page index, so exactly one dot
            // is lit. This works because dots were added one per page in page order.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_root_invitation:
                getInvitation();
                break;
            case R.id.send_sms:
                // 消息发送
                mSendFlag = true;// 设置 发送标志为 为true
                String message = messageInput.getText().toString();// 获取输入框信息
                // Only an exactly empty string is rejected. Text made of spaces is still sent.
                if ("".equals(message)) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // sendMessage swallows XMPPException itself, so this catch sees other
                    // failures. One example is a NullPointerException when no room is joined yet
                    // because the invitation join is pending or failed. The input is cleared in
                    // both outcomes.
                    try {
                        sendMessage(message);
                        messageInput.setText("");
                    } catch (Exception e) {
                        Toast("信息发送失败");
                        messageInput.setText("");
                    }
                    hideSoftInputView();
                }
                break;
            case R.id.image_add:
                //更多展开
                hideSoftInputView();//高度归零
                // The face and "more" panels never show together. Opening one hides the other, and
                // tapping the same button again toggles its own panel.
                if (chat_face_container.getVisibility() == View.VISIBLE) {
                    chat_face_container.setVisibility(View.GONE);
                }
                if (chat_add_container.getVisibility() == View.GONE) {
                    chat_add_container.setVisibility(View.VISIBLE);
                } else {
                    chat_add_container.setVisibility(View.GONE);
                }
                break;
            case R.id.image_face:
                //表情展开
                hideSoftInputView();//高度归零
                if (chat_add_container.getVisibility() == View.VISIBLE) {
                    chat_add_container.setVisibility(View.GONE);
                }
                if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);
                } else {
                    chat_face_container.setVisibility(View.GONE);
                }
                break;
            case R.id.input_sms:
                //点击编辑框 软键盘交互
                //隐藏表情和更多面板
                if (chat_face_container.getVisibility() == View.VISIBLE || chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.GONE);
                }
                if (chat_add_container.getVisibility() == View.VISIBLE || chat_add_container.getVisibility() == View.GONE) {
                    chat_add_container.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_pic:
                chat_add_container.setVisibility(View.GONE);
                mFileChoiceButton.setText("相册中选择");
                mMediumType.setText("自己拍一张");
                // A new PopupWindow is built on every tap around the shared mChoiceView, then
                // anchored to the bottom of the window that holds the message list.
                getPopupWindow(mChoiceView);
                mPopupWindow.showAtLocation(mChatRoomList, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.file_choice:
                // Picks from the external images collection. The chosen content URI comes back in
                // onActivityResult under GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY);
                mPopupWindow.dismiss();
                break;
            case R.id.medium_type:
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    final File dir = new File(Environment.getExternalStorageDirectory().toString() + "/summit/photo/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // A fresh UUID file name per capture keeps each photo from overwriting an
                    // earlier one in the same folder.
                    String mImagPath = Environment.getExternalStorageDirectory().toString() + "/summit/photo/" + StringUtils.getUUID() + ".jpg";

                    File file = new File(mImagPath);
                    // A failed createNewFile is only logged, and the camera intent is still sent
                    // with this file's URI.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoUri = Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, TAKE_CAMERA);
                } else {
                    showToast("请检查是否安装了SD卡");
                }
                // The popup is dismissed on both branches, including when storage is not mounted.
                mPopupWindow.dismiss();
                break;
            case R.id.cancel_button:
                mPopupWindow.dismiss();
                break;
        }
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取邀请列表
     */
    private void getInvitation() {
        // Walks every roster group and keeps only contacts whose presence is available, keyed by
        // display name and mapped to their JID.
        List<ContacterManager.MRosterGroup> list = ContacterManager.getGroups(mConnection.getRoster());
        final Map<String, String> mMap = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getUsers().size(); j++) {
                if (mConnection.getRoster().getPresence(list.get(i).getUsers().get(j).getJID()).isAvailable()) {
                    // The map is keyed by name, so two available contacts sharing a name collapse
                    // to the one seen last. A contact in several groups is counted once.
                    mMap.put(list.get(i).getUsers().get(j).getName(), list.get(i).getUsers().get(j).getJID());
                }
            }
        }

        // The array is filled in the map's iteration order. The dialog index therefore maps back
        // to a JID through mMap.get(names[which]). With no online contacts, the dialog shows no
        // items.
        final String[] names = new String[mMap.size()];
        int x = 0;
        Set<Map.Entry<String, String>> set = mMap.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            names[x] = key;
            x++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择好友");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Invites into whatever room mMucRoom holds at tap time.
                mMucRoom.invite(mMap.get(names[which]), "加入我的会议室吧.....?");
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onStart() {
        // Registers the receiver and then broadcasts to itself. The receiver posts message 1,
        // which runs getInviterDialog, so the check happens on every start until DialogFlag is
        // cleared.
        IntentFilter filter = new IntentFilter();
        filter.addAction("inviter.room");
        registerReceiver(receiver, filter);

        Intent intent = new Intent("inviter.room");
        sendBroadcast(intent);

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart. The receiver is live only between onStart and
        // onStop.
        unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * The room outlives the screen, so the screen stops listening to it.
     */
    @Override
    protected void onDestroy() {
        if (mMucRoom != null) {
            mMucRoom.removeInvitationRejectionListener(this);
            mMucRoom.removeMessageListener(this);
            mMucRoom.removeParticipantStatusListener(this);
        }
        super.onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();// 拿到广播对应的action
            if ("inviter.room".equals(action)) {
                // Hands off to the Handler, which groups all UI reactions by message code in one
                // place.
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that constructs it. The activity is
     * built on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 shows the invitation dialog, 2 toasts a decline whose obj is the
            // user name, and 3 refreshes the list after a message is added.
            if (msg.what == 1) {
                getInviterDialog();
            } else if (msg.what == 2) {
                Toast((String) msg.obj + "拒接加入该群");
            } else if (msg.what == 3) {
                adapter.refreshList(mRoomMsgList);
                mSendFlag = false;
            }
        }
    };

    /**
     * 好友邀请 对话框
     */
    private void getInviterDialog() {

        // Acts only on the invitation path, and only until the user has answered once.
        if (inviterInfos != null) {
            if (DialogFlag) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("是否加入" + StringUtils.getUserNameByJid(inviterInfos.getRoom()) + "群");
                builder.setMessage(StringUtils.getUserNameByJid(inviterInfos.getInviter()) + " 邀请你加入 " + StringUtils.getUserNameByJid(inviterInfos.getRoom()) + "群");
                builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // joinRoom is run on a new thread, and mMucRoom is assigned from that
                        // thread. Until it finishes, the room field stays null and sends fail in
                        // onClick's catch.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mMucRoom = ContacterManager.joinRoom(mConnection, mConnection.getUser(), inviterInfos.getPassword(), inviterInfos.getRoom());
                                // On a null result the screen stays open with no room and no
                                // listeners attached.
                                if (mMucRoom == null) {
                                    return;// 加入失败
                                }
                                mMucRoom.addMessageListener(ChatRoomActivity.this);// 添加房间消息事件
                                mMucRoom.addParticipantStatusListener(ChatRoomActivity.this);// 用户状态监听事件
                                mRoomFlag = true;// 加入房间标志
                            }
                        }).start();

                        // Set right away, before the join thread finishes, so a restart during the
                        // join does not reopen the dialog.
                        DialogFlag = false;
                        dialog.dismiss();
                    }
                }).setNeutralButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The decline is sent from its own thread, and finish runs without
                                // waiting for it.
                                MultiUserChat.decline(XmppConnectionManager.getInstance().getConnection(), inviterInfos.getRoom(), inviterInfos.getInviter(), "不好意识,我不想加入...");
                            }
                        }).start();

                        DialogFlag = false;
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * 被邀请者拒接聊天室
     */
    @Override
    public void invitationDeclined(String invitee, String reason) {
        Log.e("========被邀请者=========>", "被邀请者:" + invitee + " , " + "原因:" + reason);
        // Sends only the user-name part of the invitee's JID to the Handler, which shows the toast
        // on the main thread.
        Message msg = new Message();
        msg.obj = StringUtils.getUserNameByJid(invitee);
        msg.what = 2;
        mHandler.sendMessage(msg);
    }

    protected void sendMessage(String msg) {
        try {
            // An XMPPException is logged and swallowed, so callers cannot tell a failed send from
            // a successful one. Other exceptions, such as a null room, still reach the caller.
            mMucRoom.sendMessage(msg);
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skips hiding when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It acts
        // only when some view has focus, because the window token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 消息接收事件
     */
    @Override
    public void processPacket(Packet packet) {
        // The cast relies on this listener being registered only through addMessageListener, which
        // delivers Message packets.
        org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
        Log.e("=================>", message.getFrom() + "<==>" + message.getBody() + "<==>" + message.getPacketID() + "<==>" + message.getSubject());
        Log.e("===========>", mRoomFlag + "<=============>" + mSendFlag);
        if (message != null && message.getBody() != null) {
            // A body that is the literal text "null" is dropped without being shown.
            if (message.getBody().equals("null")) {

            } else {
                RoomMsg roomMsg = new RoomMsg();
                // The time shown is when this device received the message, not when it was sent,
                // formatted month-day hour:minute.
                String time = DateUtil.date2Str(Calendar.getInstance(), "MM-dd HH:mm");
                roomMsg.setTime(time);
                roomMsg.setContent(message.getBody());

                String from = message.getFrom();
                if (from == null) {
                    return;
                }
                // A room message's sender address carries the occupant nickname after the first
                // "/". Messages without that part, such as ones from the room itself, are dropped.
                String[] FromArray = from.split("/");
                if (FromArray.length < 2) {
                    return;
                }
                // The nickname is the sender's user name (see ContacterManager.joinRoom), so the
                // messages under this user's own name are its own.
                String nick = StringUtils.getUserNameByJid(FromArray[1]);
                // Type 1 marks this user's own messages and 0 marks everyone else's, which lets
                // the adapter tell the two apart.
                roomMsg.setMsgType(nick.equals(StringUtils.getUserNameByJid(mConnection.getUser())) ? 1 : 0);
                roomMsg.setFrom(nick);
                // The list is changed on the main thread, before message 3 refreshes the adapter.
                runOnUiThread(() -> mRoomMsgList.add(roomMsg));
                // Posted after the add is queued on the main thread. Both run there in order, so
                // the refresh sees the new entry.
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void adminGranted(String participant) {
        Log.e("=============>", "adminGranted" + participant);
        // Toasts must be shown on the main thread, and this callback can arrive off it.
        runOnUiThread(() -> Toast("adminGranted" + participant));
    }

    @Override
    public void adminRevoked(String participant) {
        Log.e("===============>", "adminRevoked" + participant);
        runOnUiThread(() -> Toast("adminRevoked" + participant));
    }

    @Override
    public void banned(String participant, String by, String reason) {
        Log.e("==========>", "banned" + participant + "," + by + "," + reason);
        runOnUiThread(() -> Toast("banned" + participant + "," + by + "," + reason));
    }

    @Override
    public void joined(String joined) {
        // Expects an occupant address containing "/". Each copy of this screen that sees the join
        // sends its own welcome into the room.
        String[] addUser = joined.split("/");
        sendMessage("欢迎" + StringUtils.getUserNameByJid(addUser[1]) + "加入该群");
        Log.e("==========>", "joined====>" + joined);
    }

    @Override
    public void kicked(String participant, String actor, String reason) {
        // This and the remaining participant callbacks only log. No screen state changes.
        Log.e("==========>", "kicked" + participant + " , " + actor + " , " + reason);
    }

    @Override
    public void left(String participant) {
        Log.e("==========>", "left" + participant);
    }

    @Override
    public void membershipGranted(String participant) {
        Log.e("==========>", "membershipGranted" + participant);
    }

    @Override
    public void membershipRevoked(String participant) {
        Log.e("==========>", "membershipRevoked" + participant);
    }

    @Override
    public void moderatorGranted(String participant) {
        Log.e("==========>", "moderatorGranted" + participant);
    }

    @Override
    public void moderatorRevoked(String participant) {
        Log.e("==========>", "moderatorRevoked" + participant);
    }

    @Override
    public void nicknameChanged(String participant, String newNickname) {
        Log.e("==========>", "nicknameChanged" + participant);
    }

    @Override
    public void ownershipGranted(String participant) {
        Log.e("==========>", "ownershipGranted" + participant);
    }

    @Override
    public void ownershipRevoked(String participant) {
        Log.e("==========>", "ownershipRevoked" + participant);
    }

    @Override
    public void voiceGranted(String participant) {
        Log.e("==========>", "voiceGranted" + participant);
    }

    @Override
    public void voiceRevoked(String participant) {
        Log.e("==========>", "voiceRevoked" + participant);
    }

    /**
     * 弹窗对话框
     */
    private void getPopupWindow(View v) {
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background drawable lets the back key and taps outside
        // the popup dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.animation);
    }

    /**
     * Path of the most recently picked or captured image, set in onActivityResult before encoding.
     */
    private String mFilePath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled gallery pick leaves data null, and the resulting
        // exception is caught and logged below.
        try {
            switch (requestCode) {
                case GALLERY:
                    mFilePath = getRealPathFromURI(data.getData());
                    Log.e("图片文件", getRealPathFromURI(data.getData()));
                    // The image is sent as a Base64 string in an ordinary room message body,
                    // tagged with "@" and the current milliseconds.
                    String mBase64Code = ImageUtils.getImageBase64(mFilePath, "@" + String.valueOf(System.currentTimeMillis()));
                    sendMessage(mBase64Code);// 发送给对方
                    break;
                case TAKE_CAMERA:
                    // The camera wrote to photoUri, whether it returns no data intent or an empty
                    // one.
                    if (photoUri != null) {
                        mFilePath = getRealPathFromURI(photoUri);
                        Log.e("拍摄图片", getRealPathFromURI(photoUri));
                        String mBase64CodeP = ImageUtils.getImageBase64(mFilePath, "@" + String.valueOf(System.currentTimeMillis()));
                        sendMessage(mBase64CodeP);// 发送给对方
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Uri获取路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        String filepath = null;
        if (contentUri.toString().contains("sdcard")) {
            int index = contentUri.toString().indexOf("sdcard");
            filepath = contentUri.toString().substring(index - 1, contentUri.toString().length());
        } else if (contentUri.toString().contains("content://media/external/")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
            // A null cursor leaves filepath null.
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filepath = cursor.getString(column_index);
            }
        } else if (contentUri.toString().contains("file:///")) {
            filepath = contentUri.toString().substring(7, contentUri.toString().length());
        }
        return filepath;
    }
}
