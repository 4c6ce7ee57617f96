package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 预警人员二级列表：一级为分组（GROUP），二级为该组人员的姓名和电话，图标可直接拨号或发短信。
 */
public class ContactsAdapter extends BaseExpandableListAdapter {

	private List<String> groupList;
	private HashMap<String, List<ContactesInfo>> childMap;
	private Context context;
	private LayoutInflater inflater;

	public ContactsAdapter(List<String> groupList,
			HashMap<String, List<ContactesInfo>> childMap, Context context) {
		this.groupList = groupList;
		this.childMap = childMap;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_group_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.TextView_contacts_group);
		textView.setText(groupList.get(groupPosition));
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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
		ContactesInfo info = (ContactesInfo) getChild(groupPosition, childPosition);
		holder.textView_name.setText(info.getNAME());
		holder.textView_phone.setText(info.getPHONE_NUMBER());
		holder.imageView_call.setOnClickListener(new ClickEvent(info.getPHONE_NUMBER()));
		holder.imageView_message.setOnClickListener(new ClickEvent(info.getPHONE_NUMBER()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ClickEvent implements View.OnClickListener {

		private String callNumber;

		ClickEvent(String callNumber) {
			this.callNumber = callNumber;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ImageView_contacts_child_call) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
				context.startActivity(intent);
			} else if (v.getId() == R.id.ImageView_contacts_child_message) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + callNumber));
				context.startActivity(intent);
			}
		}
	}

	class ViewHolder {
		TextView textView_name;
		TextView textView_phone;
		ImageView imageView_call;
		ImageView imageView_message;
	}
}
