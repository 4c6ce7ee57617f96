/*
 * Shows the organisation's contact list as an expandable list grouped by each contact's group,
 * lets the user tick contacts, and hands the ticked phone numbers and the "content" text from the
 * launching intent to the system SMS composer. onCreate shows a progress dialog and requests
 * contacts through App; the result arrives in onDataUpdate, which builds the groups and the
 * adapter. Each child tap updates the adapter's statusHashMap and posts message 1 to mHandler,
 * which rebuilds mPhoneArrayList and the send-button count. onClick then reads that list, so it
 * only reflects taps handled so far.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.SendMessageAdapter;
import com.meldevo.mtmews.county.model.ContactesInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WarningSendMessage extends BaseActivity implements OnClickListener{
	
	private TextView tvTitle ;
	private RelativeLayout relativeLayout_back;
	private ExpandableListView listView_contactes;
	List<String> groupList = null;
	private Dialog dialog;
	private List<ContactesInfo> allContactList;
	HashMap<String, List<ContactesInfo>> map;
	private SendMessageAdapter mMessageAdapter = null;
	
	private TextView mSendTextView = null;
	/**
	 * Phone numbers currently ticked, rebuilt from the adapter's status map on every tap; onClick
	 * sends exactly this list.
	 */
	private ArrayList<String> mPhoneArrayList = new ArrayList<String>();
	
	private String content = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		content = getIntent().getStringExtra("content");
		init();
		dialog = PrivateDialog.showProcessDialog(this);
		// The dialog must exist before the request, since both onDataUpdate and onDataError
		// dismiss it.
		App.get().getContactsData(setContacts(), Constants.TELEPHONE_BOOK);
	}
	private void init() {
		tvTitle = (TextView) findViewById(R.id.TextView_head_center);
		tvTitle.setText("短信发送");
		relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_back.setOnClickListener(backButtonListener);
		mSendTextView = (TextView) findViewById(R.id.send_textview);
		mSendTextView.setOnClickListener(this);
		mSendTextView.setVisibility(View.VISIBLE);
		mSendTextView.setText("发送");
		listView_contactes = (ExpandableListView) findViewById(R.id.listview_contacts);
		listView_contactes.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
					// Name, phone and checkbox are each read from a view the adapter builds for
					// this position; the phone text becomes the key in statusHashMap.
					TextView nameView = (TextView) mMessageAdapter.getChildView(
					groupPosition, childPosition, false, null, null)
					.findViewById(R.id.send_name);
					String nameStr = nameView.getText().toString();
					TextView phoneView = (TextView) mMessageAdapter.getChildView(
							groupPosition, childPosition, false, null, null)
							.findViewById(R.id.send_phone);
					String phoneStr = phoneView.getText().toString();
					CheckBox cBox = (CheckBox) mMessageAdapter.getChildView(
							groupPosition, childPosition, false, null, null)
							.findViewById(R.id.item_cb);
					cBox.toggle();
					boolean itemIsCheck = cBox.isChecked();
					// Checked state is keyed by phone number, so two contacts sharing a number
					// share one tick.
					mMessageAdapter.statusHashMap.put(phoneStr, itemIsCheck);
					// The handler recomputes the selection and the button label from the whole
					// status map.
					mHandler.sendEmptyMessage(1);
					mMessageAdapter.notifyDataSetChanged();
					return false;
			}			
		});
	}
	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		PrivateDialog.dismissDialog(dialog);
		switch (type) {
		case Constants.TELEPHONE_BOOK:
			// Groups keep the order in which each group name first appears; for example groups A,
			// B, A give groupList [A, B] with A holding two contacts.
			allContactList = JsonUtil.JsonStrToObjectList(result, ContactesInfo.class);
			map = new HashMap<String, List<ContactesInfo>>();
			groupList = new ArrayList<String>();
			for (int i = 0; i < allContactList.size(); i++) {
				ContactesInfo info = allContactList.get(i);
				String groupName = info.getGROUP();
				if (groupList.contains(groupName)) {
					List<ContactesInfo> childList = map.get(groupName);
					childList.add(info);
				} else {
					List<ContactesInfo> childList = new ArrayList<ContactesInfo>();
					childList.add(info);
					map.put(groupName, childList);
					groupList.add(groupName);
				}
			}
			mMessageAdapter = new SendMessageAdapter(groupList, map, this);
			listView_contactes.setAdapter(mMessageAdapter);
			// Every group is expanded once the adapter is set, so all contacts are visible without
			// tapping headers.
			for(int i=0;i<groupList.size();i++){
			    listView_contactes.expandGroup(i);
			}
			break;
		}
	}
	
	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// On a load error the list is hidden and the progress dialog dismissed.
		PrivateDialog.dismissDialog(dialog);
		listView_contactes.setVisibility(View.GONE);
	}
	
	/**
	 * Message 1 turns the status map into mPhoneArrayList; for example {a=true, b=false, c=true}
	 * gives two numbers and the label "发送(2)", while no true entries restore "发送".
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				mPhoneArrayList.clear(); 
				Iterator<Entry<String, Boolean>> entries = mMessageAdapter.statusHashMap.entrySet().iterator();
				while (entries.hasNext()) {
					Entry<String, Boolean> mEntry = entries.next();
					if(mEntry.getValue()){
						mPhoneArrayList.add(mEntry.getKey());
					}
				}
				if(mPhoneArrayList.size() > 0){
					mSendTextView.setText("发送("+mPhoneArrayList.size()+")");
				} else {
					mSendTextView.setText("发送");
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_textview:
			// With nothing ticked a toast is shown instead, which also keeps the
			// trailing-separator removal below from running on an empty builder.
			if(mPhoneArrayList.size() > 0){
				StringBuilder strBuf = new StringBuilder();
				for (int i = 0; i < mPhoneArrayList.size(); i++) {
					strBuf.append(mPhoneArrayList.get(i)+";");
				}
				// Numbers are joined with ";" and the last separator dropped, so ["138", "139"]
				// becomes "138;139" in the "address" extra.
				strBuf.deleteCharAt(strBuf.length() - 1);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.putExtra("address", strBuf.toString());
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra("sms_body", content);
				startActivity(intent);
			} else {
				Toast("请勾选发送人");
			}
			
			break;
		}
	}
	/**
	 * Request parameters for the contact query: searchType "0" with empty username and deptname.
	 */
	private Map<String, String> setContacts() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchType", "0");
		map.put("username", "");
		map.put("deptname", "");
		return map;
	}



	/** 添加联系人 **/
	public void addContact(String name,String number){
        // Inserts a raw contact plus a name row and a phone row in one batch.
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation rawContactOperation = ContentProviderOperation
                .newInsert(uri).withValue("account_name", null).build();
        // withValueBackReference(…, 0) takes the id produced by operation 0, so the raw-contact
        // insert must stay first in the list.
        ContentProviderOperation nameOperation = ContentProviderOperation
                .newInsert(Uri.parse("content://com.android.contacts/data"))
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", "vnd.android.cursor.item/name")
                .withValue("data2", name).build();
        ContentProviderOperation phoneOperation = ContentProviderOperation
                .newInsert(Uri.parse("content://com.android.contacts/data"))
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", "vnd.android.cursor.item/phone_v2")
                .withValue("data2", "2").withValue("data1", number)
                .build();
        operations.add(rawContactOperation);
        operations.add(nameOperation);
        operations.add(phoneOperation);
        // Any failure of the batch is printed and swallowed; callers get no signal that the
        // contact was not added.
        try {
            resolver.applyBatch("com.android.contacts", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		content = null;
	}
}
