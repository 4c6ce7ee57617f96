/*
 * Binds contact records to list rows that show name, group and phone number, each row with a
 * message icon and a call icon. getView fills a row from the record at its position and gives both
 * icons a new ClickEnvent that holds that row's number. On click, the listener chooses SMS or a
 * phone call by the id of the clicked view and starts the activity through the adapter's context.
 * The list given to the constructor is held, not copied, and addArray appends to that same list.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.List;

public class ContactesAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<ContactesInfo> contactes_list;
	protected Context context;
	private ViewHolder mHolder;
	private ContactesInfo mInfo;

	public ContactesAdapter(Context context,List<ContactesInfo> contactes_list){
		inflater = LayoutInflater.from(context);
		this.contactes_list = contactes_list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return contactes_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends the records one at a time to the held list. If an exception is thrown part way, it
	 * is discarded and the records already added stay. Nothing here notifies the adapter, so the
	 * caller has to call notifyDataSetChanged before the rows change.
	 */
	public void addArray(List<ContactesInfo> list){
		try {
		for (int i=0;i<list.size();i++){
			contactes_list.add(list.get(i));		
		}	
	}catch (Exception e){
	}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {		
			convertView = inflater.inflate(R.layout.contactes_list_item, null);
		}
		
		// A new holder is built and its views are looked up on every call, even when convertView
		// is reused. The tag is written here but never read back in this adapter.
		mHolder =new ViewHolder();
		mHolder.textView_contactName = ((TextView) convertView.findViewById(R.id.TextView_contactes_item_name));
		mHolder.textView_contactUnit = ((TextView) convertView.findViewById(R.id.TextView_contactes_item_danWei));
		mHolder.textView_contactPosition = ((TextView) convertView.findViewById(R.id.TextView_contactes_item_zhiWu));
		mHolder.textView_contactCallNumber = ((TextView) convertView.findViewById(R.id.TextView_contactes_item_call));
		mHolder.imageView_message = (ImageView) convertView.findViewById(R.id.ImageView_contactes_item_message);
		mHolder.imageView_call = (ImageView) convertView.findViewById(R.id.ImageView_contactes_item_call);
		
		convertView.setTag(mHolder);
		
		mInfo = contactes_list.get(position);
		
		mHolder.textView_contactName.setText(mInfo.getNAME());
		mHolder.textView_contactUnit.setText(mInfo.getGROUP());
		mHolder.textView_contactCallNumber.setText(mInfo.getPHONE_NUMBER());
		
		// Both icons get the same listener type with the same number. ClickEnvent tells them apart
		// only by view id, so the ids in the layout must match the two it checks.
		mHolder.imageView_message.setOnClickListener(new ClickEnvent(mInfo.getPHONE_NUMBER()));
		mHolder.imageView_call.setOnClickListener(new ClickEnvent(mInfo.getPHONE_NUMBER()));
		
		return convertView;
	}	
	
	class ClickEnvent implements View.OnClickListener{
		
	    private String callNumber;  	
		ClickEnvent(String callNumber){  
	        this.callNumber = callNumber;
	    } 

		@Override
		public void onClick(View v) {
			// ACTION_CALL dials the number at once instead of opening the dialer, and on Android
			// it needs the CALL_PHONE permission.
			if (v.getId() == R.id.ImageView_contactes_item_call) {			
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callNumber));  
				context.startActivity(intent);
			}
			if (v.getId() == R.id.ImageView_contactes_item_message) {		
 				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number.
 				// The number is also sent as a callNumber extra.
 				Uri smsToUri = Uri.parse("smsto:"+callNumber);  
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
 				intent.putExtra("callNumber", callNumber);
				context.startActivity(intent);
			}
		}

	}
	
	class ViewHolder {
		TextView textView_contactName;
		TextView textView_contactUnit;
		TextView textView_contactPosition;
		TextView textView_contactCallNumber;
		ImageView imageView_message;
		ImageView imageView_call;	
	}

}
