/*
 * Shows each warning level's grade name as a one-line pop-up row, recycling views through a
 * ViewHolder kept in the row's tag.
 */
package com.meldevo.mtmews.county.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.WarnLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警等级适配器
 */
public class PopLevelAdapter extends BaseAdapter {
	private List<WarnLevel> mWarnLevels;
	private Context mContext;

	public PopLevelAdapter(List<WarnLevel> warnLevels, Context context) {
		// A null list becomes an empty one so getCount returns 0 instead of throwing.
		if (null == warnLevels) {
			mWarnLevels = new ArrayList<>();
		} else {
			mWarnLevels = warnLevels;
		}
		mContext = context;
	}

	@Override
	public int getCount() {
		return mWarnLevels.size();
	}

	/**
	 * Returns the WarnLevel itself, so callers can read the selected level from a click position.
	 */
	@Override
	public WarnLevel getItem(int position) {
		return mWarnLevels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only when a new row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.warn_pop_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_warn_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WarnLevel warnLevel = mWarnLevels.get(position);
		holder.tvName.setText(warnLevel.getWarnGradeNm());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
