/*
 * Lists MucRoom objects, one row each with the room's name and JID, reusing views through a
 * ViewHolder kept in the tag.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.MucRoom;

import java.util.List;

/**
 * 群列表适配器: room name and room JID.
 */
public class RoomListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; positions index it directly.
	 */
	private List<MucRoom> rooms;

	public RoomListAdapter(Context context, List<MucRoom> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated only when there is no view to reuse; otherwise the holder comes from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.room_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.room_name);
			holder.jid = (TextView) convertView.findViewById(R.id.room_jid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind so a recycled row shows the current room.
		MucRoom room = rooms.get(position);
		holder.name.setText(room.getName());
		holder.jid.setText(room.getJid());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView jid;
	}

}
