/*
 * Supplies the child rows for GroupedContactsAdapter, which owns the group names, the lists per
 * group and the group rows. Each row binds one BroadCastPhoneInfo and gives its two icons
 * ClickEvent listeners built on that entry's phone number.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.BroadCastPhoneInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 预警机二级列表：一级为部门（DepartmentName），二级为广播名称、手机号和详细地址，图标可直接拨号或发短信。
 */
public class BroadCastPhoneAdapter extends GroupedContactsAdapter<BroadCastPhoneInfo> {

	public BroadCastPhoneAdapter(List<String> groupList,
			HashMap<String, List<BroadCastPhoneInfo>> childMap, Context context) {
		// Group rows use the same layout and text view as ContactsAdapter.
		super(groupList, childMap, context, R.layout.contacts_group_item, R.id.TextView_contacts_group);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row view; later binds reuse the ViewHolder stored in the tag.
			convertView = inflater.inflate(R.layout.broadcast_phone_child_item, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView.findViewById(R.id.TextView_broadcast_name);
			holder.textView_phone = (TextView) convertView.findViewById(R.id.TextView_broadcast_phone);
			holder.textView_address = (TextView) convertView.findViewById(R.id.TextView_broadcast_address);
			holder.imageView_call = (ImageView) convertView.findViewById(R.id.ImageView_broadcast_call);
			holder.imageView_message = (ImageView) convertView.findViewById(R.id.ImageView_broadcast_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Found through childMap by the group's name; see getChild in the base class.
		BroadCastPhoneInfo info = getChild(groupPosition, childPosition);
		holder.textView_name.setText(info.getBroadcastName());
		holder.textView_phone.setText(info.getBroadCastPhone());
		holder.textView_address.setText(info.getDetailedAddress());
		// New listeners on each bind, since a recycled row must act on the number of the entry it
		// now shows; true dials, false opens a text message.
		holder.imageView_call.setOnClickListener(new ClickEvent(info.getBroadCastPhone(), true));
		holder.imageView_message.setOnClickListener(new ClickEvent(info.getBroadCastPhone(), false));
		return convertView;
	}

	class ViewHolder {
		TextView textView_name;
		TextView textView_phone;
		TextView textView_address;
		ImageView imageView_call;
		ImageView imageView_message;
	}
}
