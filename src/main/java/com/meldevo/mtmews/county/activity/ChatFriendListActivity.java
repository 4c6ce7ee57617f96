/*
 * Shows the signed-in user's contacts as an expandable grouped list, with a name search and a link
 * to group chat rooms, and reacts to roster and login broadcasts. On create it reads the login
 * settings and fetches the user's vCard on a worker thread, which posts message 1 to handler to
 * set the title; it then loads the roster groups into rGroups. rGroups is read by the expandable
 * adapter, the search in findJidsByName and the broadcast receiver. Typing in the query box swaps
 * the grouped list for a flat list of JIDs whose display names contain the typed text. A
 * "roster.online" broadcast reloads rGroups, while "user.other.login" disconnects and offers a
 * re-login whose worker thread posts its result code to mHandler, which reinitialises the App
 * binders and reloads the title on success.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.ContacterExpandAdapter;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.manager.UserManager;
import com.meldevo.mtmews.county.manager.XmppConnectionManager;
import com.meldevo.mtmews.county.model.InitConfig;
import com.meldevo.mtmews.county.model.User;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.VCard;

/**
 * 聊天好友列表
 *
 */
public class ChatFriendListActivity extends BaseActivity {
	/**
	 * Connection settings, filled from preferences and resources only when the user confirms
	 * re-login in againRegist.
	 */
	private InitConfig config = null;
	private RelativeLayout mHeadLeftBreak = null;
	private TextView mTitleTextView = null;	//标题	
	private ExpandableListView mFriendsList = null;	
	private ContacterExpandAdapter expandAdapter = null;
	private RelativeLayout mChatRoomLayout = null;
	/**
	 * Roster groups shared by the expandable adapter, the search and the receiver; reloads replace
	 * the whole list instead of changing it in place.
	 */
	private List<ContacterManager.MRosterGroup> rGroups = new ArrayList<ContacterManager.MRosterGroup>();
	/**
	 * Holds the username, password and service name that login and the title lookup read.
	 */
	private SharedPreferences userPreferences = null;	//保存用户设置信息
	private String jid = null;							//用户的jid

	
	private UserManager userManager;
	private EditText mQuery = null;
	
	private ListView mSearchFriendsList = null;
	private List<String> groupNames;
	/**
	 * mMap and mNameList are rebuilt from scratch by every findJidsByName call.
	 */
	private Map<String, String> mMap = null;
	private List<String> mNameList = null;
	/**
	 * Written by a worker thread and read by handler once message 1 arrives; it stays null if the
	 * lookup returned nothing.
	 */
	private VCard vCard = null;
	/**
	 * Progress dialog shown by initView and reLoad and dismissed by whichever handler receives the
	 * next message.
	 */
	private Dialog dialog = null;			//进度对话框
	/**
	 * Separate preference file that supplies SERVER_IP for re-login.
	 */
	private SharedPreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friend_list);		
		config = new InitConfig();
		userPreferences = getSharedPreferences("eim_login_set", Context.MODE_PRIVATE);
		userManager = UserManager.getInstance(this);
		// initView reads userPreferences and userManager, so both must be set before this call.
		initView();		
		mPreferences = getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.online");
		filter.addAction("user.other.login");
		// Registered for the activity's whole lifetime; onDestroy unregisters the same receiver
		// instance.
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		//标题返回按钮
		mHeadLeftBreak = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mHeadLeftBreak.setOnClickListener(backButtonListener);
		//设置标题中间
		mTitleTextView = (TextView)findViewById(R.id.TextView_head_center);
		//设置加载
		String username = userPreferences.getString("username", "");
		String xmppServiceName = userPreferences.getString("xmpp_service_name", "");
		// The dialog stays up until handler receives message 1 from the worker thread below.
		dialog = PrivateDialog.showProcessDialog(this);
		if (username != null && xmppServiceName != null) {
			jid = StringUtils.getJidByName(username, xmppServiceName);
			new Thread(new Runnable() {
				public void run() {
					// The vCard lookup runs off the main thread; handler leaves the title
					// unchanged if it returns null.
					vCard = userManager.getUserVCard(jid);
					Message msg = new Message();
					msg.what = 1;
					// The plain username travels with the message as the fallback title when the
					// vCard has no first name.
					msg.obj = username;
					handler.sendMessage(msg);
				}
			}).start();
		}
		//好友列表
		mFriendsList = (ExpandableListView) findViewById(R.id.friends_list);
		// Any failure reading the roster is swallowed, which leaves rGroups empty until a presence
		// broadcast reads it again.
		try {
			groupNames = ContacterManager.getGroupNames(XmppConnectionManager.getInstance().getConnection().getRoster());
			rGroups = ContacterManager.getGroups(XmppConnectionManager.getInstance().getConnection().getRoster());
		} catch (Exception e) {
		}
		// The adapter is created even for an empty roster, so later presence broadcasts can fill it.
		expandAdapter = new ContacterExpandAdapter(this, rGroups);
		mFriendsList.setAdapter(expandAdapter);
		mFriendsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ChatFriendListActivity.this, ChatActivity.class);		
				// The JID comes from the User that the adapter stored as the tag of the username
				// view; returning false leaves the default click handling in place.
				intent.putExtra("to",  ((User)v.findViewById(R.id.username).getTag()).getJID());		
				startActivity(intent);
				return false;
			}
		});
		
		//群聊
		mChatRoomLayout = (RelativeLayout)findViewById(R.id.chat_room_layout);
		mChatRoomLayout.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				
				Intent intent = new Intent(ChatFriendListActivity.this, ChatRoomListActivity.class);		
				
				startActivity(intent);
			}
		});
				
		//搜索好友列表
		mSearchFriendsList = (ListView) findViewById(R.id.search_friends_list);		
		
		mQuery = (EditText) findViewById(R.id.query_et);
		
		//输入框内容变化监听器
		mQuery.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {			
		
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					mFriendsList.setVisibility(View.GONE);
					mSearchFriendsList.setVisibility(View.VISIBLE);
					// A new adapter is built on every keystroke from a full scan of rGroups.
					SearchListAdapter listAdapter = new SearchListAdapter(findJidsByName(s.toString()));
					mSearchFriendsList.setAdapter(listAdapter);
				}else{
					mSearchFriendsList.setVisibility(View.GONE);
					mFriendsList.setVisibility(View.VISIBLE);
				}
			}
		});
		mSearchFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ChatFriendListActivity.this, ChatActivity.class);		
				intent.putExtra("to",  ((User)view.findViewById(R.id.username).getTag()).getJID());		
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Flat list over the JIDs from findJidsByName; each getView call looks up the row's User
	 * afresh through ContacterManager.getNickname on the current connection.
	 */
	private class SearchListAdapter extends BaseAdapter {
		private List<String> mNameList = null;
		private LayoutInflater inflater = null;
		public SearchListAdapter(List<String> mNameList) {
			super();
			this.mNameList = mNameList;
			inflater = LayoutInflater.from(ChatFriendListActivity.this);
		}
		
		public int getCount() {
			return mNameList.size();
		}
		public Object getItem(int position) {
			// Clicks never use getItem or getItemId; both listeners read the User from the view
			// tag instead.
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {

			User user = ContacterManager.getNickname(mNameList.get(position), XmppConnectionManager.getInstance().getConnection());
			HolderView holderView = null;
			// Rows are reused: a new row is inflated only when there is no convertView, and the
			// holder saves repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_listview, null);
				holderView = new HolderView();
				holderView.mood = (TextView)convertView.findViewById(R.id.mood);
				holderView.username = (TextView)convertView.findViewById(R.id.username);
				holderView.image = (ImageView)convertView.findViewById(R.id.child_item_head);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			// The tag must be set on every bind, because a reused row would otherwise carry the
			// previous contact's JID into the click listener.
			holderView.username.setTag(user);
			holderView.username.setText(user.getName());
			// Available contacts get the online icon, black text and "在线"; all others get the gray
			// icon, gray text and "离线".
			if(user.isAvailable()){
				holderView.image.setImageResource(R.drawable.ic_available_haed);
				holderView.username.setTextColor(Color.BLACK);
		        holderView.mood.setTextColor(Color.BLACK);
		        holderView.mood.setText("在线");
			}else{
				holderView.image.setImageResource(R.drawable.ic_no_available_haed);
				holderView.username.setTextColor(Color.GRAY);
		        holderView.mood.setTextColor(Color.GRAY);
		        holderView.mood.setText("离线");
			}
			return convertView;
		}
	}
	class HolderView {
		TextView username;
		ImageView image;
		TextView mood;
	}
	
	/**
	 * Maps each display name to its JID across all groups, then returns the JIDs whose name
	 * contains the query as a case-sensitive substring. Contacts with the same display name
	 * collapse to the JID put last, so a contact listed in two groups appears once. The result
	 * follows HashMap order, not roster order. Example: names "Wang Li" and "Li Na" with query
	 * "Li" both match, but the query "li" matches neither.
	 */
	private List<String> findJidsByName(String name) {
		mMap = new HashMap<String, String>();
		mNameList = new ArrayList<String>();
		for (int i = 0; i < rGroups.size(); i++) {
			for (int j = 0; j < rGroups.get(i).getUsers().size(); j++) {
				mMap.put(rGroups.get(i).getUsers().get(j).getName(), rGroups.get(i).getUsers().get(j).getJID());
			}
		}
		Set<Map.Entry<String, String>> set = mMap.entrySet();
		Iterator<Map.Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (key.contains(name)) {
				mNameList.add(value);
			}
		}
		return mNameList;
	}
	
	/**
	 * Does nothing until initView has created expandAdapter.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(expandAdapter!=null){
				if("roster.online".equals(action)){	
					rGroups = ContacterManager.getGroups(XmppConnectionManager.getInstance().getConnection().getRoster());
					expandAdapter.refreshList(rGroups);
					Log.e("广播接收----", "广播接收好友上下线了！！！");
				}else if("user.other.login".equals(action)){
					Log.e("广播接收----", "账号已在别处登录！！！");
					try {
						// Disconnects before reading the roster again. Any exception here,
						// including from that roster read, skips the re-login dialog and is only
						// printed.
						XmppConnectionManager.getInstance().disconnect();
						rGroups = ContacterManager.getGroups(XmppConnectionManager.getInstance().getConnection().getRoster());
						expandAdapter.refreshList(rGroups);
						againRegist();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Asks the user to log in again. On confirm it rebuilds config from SERVER_IP and the
	 * xmpp_port and xmpp_service_name resources, reinitialises the connection manager and logs in
	 * on a worker thread. Cancel leaves the connection disconnected.
	 */
	public void againRegist(){
		new AlertDialog.Builder(ChatFriendListActivity.this)
		.setMessage("账号已在另外的设备登录，如需正常使用，请重新登陆。")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//重新登陆
				String serverIp = mPreferences.getString("SERVER_IP", null);
				config.setXmppHost(serverIp);//服务器地址
				config.setXmppPort(getResources().getString(R.string.xmpp_port));
				config.setXmppServiceName(getResources().getString(R.string.xmpp_service_name));
				XmppConnectionManager.getInstance().init(config);
				//登录
			    new Thread(new Runnable()
			    {  
			        @Override  
			        public void run()  
			        {  
			        try { 
			        	// login blocks on the network, so it runs here. Each known result code is
			        	// forwarded unchanged to mHandler for handling on the main thread.
			        	Integer result = login();
			        	switch (result) {
		                case Constants.LOGIN_SECCESS:
		                	mHandler.sendEmptyMessage(Constants.LOGIN_SECCESS);
		                    break;	
		                case Constants.LOGIN_ERROR_ACCOUNT_PASS:
		                	mHandler.sendEmptyMessage(Constants.LOGIN_ERROR_ACCOUNT_PASS);
		                    break;	
		                case Constants.SERVER_UNAVAILABLE:
		                	mHandler.sendEmptyMessage(Constants.SERVER_UNAVAILABLE);
		                    break;
		                case Constants.LOGIN_ERROR:
		                	mHandler.sendEmptyMessage(Constants.LOGIN_ERROR);
		                    break;
		                default:
		                    break;
		                }				       
			        }  
			        catch (Exception e) {  
			            e.printStackTrace();  
			           }  
			        }  
			    }).start();  
			}
		}).setNegativeButton("取消", null)
		.create()
		.show();
	}
	/**
	 * Receives login results on the main thread. On success it reinitialises the four App binders
	 * and then calls reLoad to refresh the title. Every other result only shows a toast.
	 */
	private Handler mHandler = new Handler(){
		@Override  
        public void handleMessage(Message msg)  
        {  
			PrivateDialog.dismissDialog(dialog);
            switch (msg.what) 
            {  
            case Constants.LOGIN_SECCESS:	
            	App.get().myIBinderContact.init();
        		App.get().myIBinderChat.init();
        		App.get().myIBinderRoomChat.init();
        		App.get().myIBinderReConnect.init();
            	reLoad();
            	Toast("重新登陆成功");
                break;
            case Constants.SERVER_UNAVAILABLE:
            	Toast(getResources().getString(R.string.message_server_unavailable));
                break;
            case Constants.LOGIN_ERROR_ACCOUNT_PASS:
            	Toast(getResources().getString(R.string.message_invalid_username_password));
                break;
            case Constants.LOGIN_ERROR:
            	Toast(getResources().getString(R.string.unrecoverable_error));
                break;             
            default:  
                break;  
            }  
        }  
    };
    /**
     * Connects, logs in with the stored credentials and then announces available presence. An
     * XMPPException with error code 401 or 403 maps to LOGIN_ERROR_ACCOUNT_PASS. Any other
     * XMPPException maps to SERVER_UNAVAILABLE, including one without an XMPPError, which keeps
     * code 0. Any other exception maps to LOGIN_ERROR. Example: a 403 reply returns
     * LOGIN_ERROR_ACCOUNT_PASS.
     */
    private Integer login() {  
           
            try {  
                XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();                
                connection.connect();  
                connection.login(userPreferences.getString("username", ""), userPreferences.getString("userpassword", ""));  
                Presence presence = new Presence(Presence.Type.available);  
                // Presence is sent only after login succeeds, so contacts see the user as online
                // again.
                connection.sendPacket(presence);  
                return Constants.LOGIN_SECCESS;  
            }catch (Exception e) {  
                if (e instanceof XMPPException) {
                    XMPPException xmppException = (XMPPException) e;  
                    final XMPPError error = xmppException.getXMPPError();  
                    int errorCode = 0;  
                    if (error != null) {  
                        errorCode = error.getCode();  
                    }  
                    if (errorCode == 401)
                    	return Constants.LOGIN_ERROR_ACCOUNT_PASS;
                    else if (errorCode == 403)
                    	return Constants.LOGIN_ERROR_ACCOUNT_PASS;
                    else{  
                        return Constants.SERVER_UNAVAILABLE;  
                    }         
                }
                return Constants.LOGIN_ERROR;  
            }  
    } 
    /**
     * Repeats the title lookup from initView after a re-login: it shows a new dialog and fetches
     * the vCard off the main thread, and handler dismisses the dialog.
     */
    private void reLoad(){
		String username = userPreferences.getString("username", "");
		String xmppServiceName = userPreferences.getString("xmpp_service_name", "");
		dialog = PrivateDialog.showProcessDialog(this);
		if (username != null && xmppServiceName != null) {
			jid = StringUtils.getJidByName(username, xmppServiceName);
			new Thread(new Runnable() {
				public void run() {
					vCard = userManager.getUserVCard(jid);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = username;
					handler.sendMessage(msg);
				}
			}).start();
		}
    }
	/**
	 * Message 1 sets the title to the vCard first name, or the username if there is none, with " -
	 * " and the organization appended when that is non-empty. Example: first name "Zhang" with
	 * organization "Sales" gives "Zhang - Sales".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PrivateDialog.dismissDialog(dialog);
			switch (msg.what) {
			case 1:
				if(vCard!=null){
					if(vCard.getFirstName()!=null){
						mTitleTextView.setText(vCard.getFirstName() + (StringUtils.notEmpty(vCard.getOrganization()) ? " - "+vCard.getOrganization() : ""));
					}else{
						mTitleTextView.setText((String)msg.obj + (StringUtils.notEmpty(vCard.getOrganization()) ? " - "+vCard.getOrganization() : ""));
					}
				}
				break;
			
			default:
				break;
			}
		}
	};
}
