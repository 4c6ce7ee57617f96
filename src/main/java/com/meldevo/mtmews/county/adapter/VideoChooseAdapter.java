package com.meldevo.mtmews.county.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.ArrayList;

/**
 * 视频文件选择列表适配器: one row per file path, showing the file name above the full path.
 */
public class VideoChooseAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mPaths;

	public VideoChooseAdapter(Context context, ArrayList<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public String getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_choose_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.media_choose_name);
			holder.path = (TextView) convertView.findViewById(R.id.media_choose_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mPaths.get(position);
		holder.name.setText(StringUtils.getFileName(path));
		holder.path.setText(path);
		return convertView;
	}

	class ViewHolder {
		TextView name;// 文件名
		TextView path;// 文件路径
	}
}
