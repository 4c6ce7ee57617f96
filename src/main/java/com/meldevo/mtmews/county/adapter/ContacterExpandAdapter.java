/*
 * Shows MRosterGroup objects as expandable groups whose children are their User lists. Each group
 * header counts the available users every time it is drawn. Child rows set the icon, the colours
 * and 在线/离线 from User.isAvailable. refreshList swaps in a new group list and redraws.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.manager.ContacterManager;
import com.meldevo.mtmews.county.model.User;

import java.util.List;

/**
 * 好友分组列表适配器: groups are roster groups headed "name (online/total)"; each contact row
 * carries its User as the tag of R.id.username.
 */
public class ContacterExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Replaced as a whole by refreshList; group and child positions index into it directly.
	 */
	private List<ContacterManager.MRosterGroup> groups;

	public ContacterExpandAdapter(Context context, List<ContacterManager.MRosterGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Takes the new list as it is and asks the attached list view to redraw.
	 */
	public void refreshList(List<ContacterManager.MRosterGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so they repeat across groups; hasStableIds
		// returns false to match.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.contacter_group_item, null);
		}
		ContacterManager.MRosterGroup group = groups.get(groupPosition);
		// Counted on every draw, so status changes show after a redraw; with three users of whom
		// two are available the header reads "name (2/3)".
		int online = 0;
		for (User user : group.getUsers()) {
			if (user.isAvailable()) {
				online++;
			}
		}
		TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
		groupName.setText(group.getName() + " (" + online + "/" + group.getUsers().size() + ")");
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_listview, null);
			holder = new ViewHolder();
			holder.mood = (TextView) convertView.findViewById(R.id.mood);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.image = (ImageView) convertView.findViewById(R.id.child_item_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = groups.get(groupPosition).getUsers().get(childPosition);
		// Set on each bind so a recycled row never carries the previous contact.
		holder.username.setTag(user);
		holder.username.setText(user.getName());
		// Both branches set every property, because a recycled row may still show the other state.
		if (user.isAvailable()) {
			holder.image.setImageResource(R.drawable.ic_available_haed);
			holder.username.setTextColor(Color.BLACK);
			holder.mood.setTextColor(Color.BLACK);
			holder.mood.setText("在线");
		} else {
			holder.image.setImageResource(R.drawable.ic_no_available_haed);
			holder.username.setTextColor(Color.GRAY);
			holder.mood.setTextColor(Color.GRAY);
			holder.mood.setText("离线");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for clicks on contact rows to be delivered.
		return true;
	}

	class ViewHolder {
		TextView username;
		ImageView image;
		TextView mood;
	}

}
