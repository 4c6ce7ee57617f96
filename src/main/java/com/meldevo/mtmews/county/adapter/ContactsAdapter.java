/*
 * Supplies the child rows for GroupedContactsAdapter from ContactesInfo entries, showing name and
 * phone. The two icons get ClickEvent listeners on the entry's phone number, one to dial and one
 * to send a text.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 预警人员二级列表：一级为分组（GROUP），二级为该组人员的姓名和电话，图标可直接拨号或发短信。
 */
public class ContactsAdapter extends GroupedContactsAdapter<ContactesInfo> {

	public ContactsAdapter(List<String> groupList,
			HashMap<String, List<ContactesInfo>> childMap, Context context) {
		// Group rows share the layout and text view used by BroadCastPhoneAdapter.
		super(groupList, childMap, context, R.layout.contacts_group_item, R.id.TextView_contacts_group);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row view; later binds reuse the holder from the tag.
			convertView = inflater.inflate(R.layout.contacts_child_item, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView.findViewById(R.id.TextView_contacts_child_name);
			holder.textView_phone = (TextView) convertView.findViewById(R.id.TextView_contacts_child_phone);
			holder.imageView_call = (ImageView) convertView.findViewById(R.id.ImageView_contacts_child_call);
			holder.imageView_message = (ImageView) convertView.findViewById(R.id.ImageView_contacts_child_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up through the base class by the group's name and the child's position.
		ContactesInfo info = getChild(groupPosition, childPosition);
		holder.textView_name.setText(info.getNAME());
		holder.textView_phone.setText(info.getPHONE_NUMBER());
		// Fresh listeners on every bind so a recycled row acts on its current number.
		holder.imageView_call.setOnClickListener(new ClickEvent(info.getPHONE_NUMBER(), true));
		holder.imageView_message.setOnClickListener(new ClickEvent(info.getPHONE_NUMBER(), false));
		return convertView;
	}

	class ViewHolder {
		TextView textView_name;
		TextView textView_phone;
		ImageView imageView_call;
		ImageView imageView_message;
	}
}
