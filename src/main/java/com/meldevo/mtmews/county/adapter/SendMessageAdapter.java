/*
 * Reuses GroupedContactsAdapter for the group rows and draws each person with name, phone and a
 * CheckBox. The tick comes only from statusHashMap, which is public; nothing in this class writes
 * to it.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 短信发送人员二级列表: groups, then name, phone and a tick box per person. statusHashMap holds
 * the tick of each phone number; rows are drawn from it.
 */
public class SendMessageAdapter extends GroupedContactsAdapter<ContactesInfo> {

	/**
	 * Keyed by phone number, so two entries with the same number share one tick.
	 */
	public HashMap<String, Boolean> statusHashMap = new HashMap<String, Boolean>();

	public SendMessageAdapter(List<String> groupList, HashMap<String, List<ContactesInfo>> childMap, Context context) {
		super(groupList, childMap, context, R.layout.send_message_group_item, R.id.send_group_name);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.send_message_child_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.send_name);
			holder.phone = (TextView) convertView.findViewById(R.id.send_phone);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactesInfo info = getChild(groupPosition, childPosition);
		holder.name.setText(info.getNAME());
		holder.phone.setText(info.getPHONE_NUMBER());
		// A number missing from the map counts as unticked: null gives false, Boolean.TRUE gives
		// true.
		Boolean checked = statusHashMap.get(info.getPHONE_NUMBER());
		// Set on every bind so a recycled row never keeps another person's tick.
		holder.checkBox.setChecked(checked != null && checked);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		CheckBox checkBox;
	}
}
