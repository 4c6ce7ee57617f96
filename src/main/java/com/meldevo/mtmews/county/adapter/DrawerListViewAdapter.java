/*
 * Binds a list of maps to navigation drawer rows, each with an icon and a title, reusing row views
 * through a ViewHolder kept in the tag.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 侧拉菜单适配器: each item map holds "title" (String) and "icon" (drawable id).
 */
public class DrawerListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map must hold an Integer under "icon" and a String under "title".
	 */
	private ArrayList<Map<String, Object>> list;

	public DrawerListViewAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no view is offered for reuse; the holder saves the lookups on
			// later binds.
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.drawer_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = list.get(position);
		// A missing "icon" entry unboxes null and throws, and a value of another type fails the
		// cast.
		holder.icon.setImageResource((Integer) item.get("icon"));
		holder.title.setText((String) item.get("title"));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}

}
