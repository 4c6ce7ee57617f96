/*
 * Holds the group names and a map from each name to its children, answers counts and lookups by
 * position, and draws the group rows from the given layout. Subclasses supply only getChildView
 * and reach data through getChild and the shared inflater. ClickEvent is an inner class, so it
 * uses this adapter's context to start the dial or message activity.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 二级联系人列表的公共部分：一级为分组名（groupList，在 groupLayout 的 groupTextId 中显示），二级为
 * childMap 中该组的联系人，由子类画出一行；ClickEvent 用联系人的号码拨号或发短信。
 */
public abstract class GroupedContactsAdapter<T> extends BaseExpandableListAdapter {

	protected List<String> groupList;
	/**
	 * Must hold a list for every name in groupList; a missing key makes getChildrenCount and
	 * getChild throw NullPointerException.
	 */
	protected HashMap<String, List<T>> childMap;
	protected Context context;
	protected LayoutInflater inflater;
	private final int groupLayout;
	private final int groupTextId;

	protected GroupedContactsAdapter(List<String> groupList, HashMap<String, List<T>> childMap, Context context,
			int groupLayout, int groupTextId) {
		this.groupList = groupList;
		this.childMap = childMap;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groupLayout = groupLayout;
		this.groupTextId = groupTextId;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Goes from position to name to list: with groupList [A, B], position 1 counts
		// childMap.get(B).
		return childMap.get(groupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		return childMap.get(groupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which is why hasStableIds is false.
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
			// Inflated once per reused view; the text is set again on every bind.
			convertView = inflater.inflate(groupLayout, null);
		}
		TextView textView = (TextView) convertView.findViewById(groupTextId);
		textView.setText(groupList.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 拨号（call 为 true）或给号码发短信 */
	class ClickEvent implements View.OnClickListener {

		private String callNumber;
		private boolean call;

		ClickEvent(String callNumber, boolean call) {
			this.callNumber = callNumber;
			this.call = call;
		}

		@Override
		public void onClick(View v) {
			if (call) {
				// ACTION_CALL places the call at once rather than opening the dialer, and it needs
				// the CALL_PHONE permission.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber)));
			} else {
				// An smsto: URI opens a messaging app addressed to the number.
				context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + callNumber)));
			}
		}
	}
}
