package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
public class SendMessageAdapter extends BaseExpandableListAdapter {

	private List<String> groupList;
	private HashMap<String, List<ContactesInfo>> childMap;
	private Context context;
	public HashMap<String, Boolean> statusHashMap = new HashMap<String, Boolean>();

	public SendMessageAdapter(List<String> groupList, HashMap<String, List<ContactesInfo>> childMap, Context context) {
		this.groupList = groupList;
		this.childMap = childMap;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childMap.get(groupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMap.get(groupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.send_message_group_item, null);
		}
		TextView groupName = (TextView) convertView.findViewById(R.id.send_group_name);
		groupName.setText(groupList.get(groupPosition));
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.send_message_child_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.send_name);
			holder.phone = (TextView) convertView.findViewById(R.id.send_phone);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactesInfo info = (ContactesInfo) getChild(groupPosition, childPosition);
		holder.name.setText(info.getNAME());
		holder.phone.setText(info.getPHONE_NUMBER());
		Boolean checked = statusHashMap.get(info.getPHONE_NUMBER());
		holder.checkBox.setChecked(checked != null && checked);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		CheckBox checkBox;
	}

}
