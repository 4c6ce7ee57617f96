/*
 * Lists WarnAreaInfo records, showing ADNM, WarnGradeNm, item_name, WarnNM, WarnSTM and WarnDesc.
 * Each row has an image that opens WarningSendMessage carrying that row's WarnDesc. A ViewHolder
 * is built and tagged only when a row is first inflated, and recycled rows get it back from the
 * tag. Each getView fills the fields from the record at that position and sets a new click
 * listener that captures the position.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.WarningSendMessage;
import com.meldevo.mtmews.county.model.WarnAreaInfo;

import java.util.List;

public class WarnAreaAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Held as passed, so it must be non-null; addArray grows this same object.
     */
    private List<WarnAreaInfo> warnAreaInfo_list;
    private WarnAreaInfo mInfo;
    private ViewHolder mHolder;
    protected Context context;

    public WarnAreaAdapter(Context context, List<WarnAreaInfo> warnAreaInfo_list) {
        inflater = LayoutInflater.from(context);
        this.warnAreaInfo_list = warnAreaInfo_list;
        this.context = context;
    }

    /**
     * 追加数据到列表
     * 
     * @param warnAreaInfo_list
     */
    public void addArray(List<WarnAreaInfo> warnAreaInfo_list) {
        // The list view redraws only after notifyDataSetChanged is called.
        this.warnAreaInfo_list.addAll(warnAreaInfo_list);
    }

    @Override
    public int getCount() {
        return warnAreaInfo_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 项xml转换成view
        if (convertView == null) {
            // Only fresh rows create a holder; the tag set below is how recycled rows find their
            // views again.
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.warning_area_list_item, null);
            mHolder.areaName = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_AreaName);// 地名
            mHolder.level = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_level);// 预警等级
            mHolder.struts = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_strtus);// 预警情况
            mHolder.name = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_name);// 预警名称
            mHolder.Time = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_time);// 时间
            mHolder.content = (TextView) convertView.findViewById(R.id.TextView_warn_area_item_content);// 内容
            mHolder.mSendMessageImage = (ImageView) convertView.findViewById(R.id.send_message_image);
            convertView.setTag(mHolder);
        } else {
            // The tag is cast straight to ViewHolder, so every view handed back here must have
            // come from the inflate branch above.
            mHolder = (ViewHolder) convertView.getTag();
        }
        mInfo = warnAreaInfo_list.get(position);
        mHolder.areaName.setText(mInfo.getADNM());
        mHolder.level.setText(mInfo.getWarnGradeNm());
        mHolder.struts.setText(mInfo.getItem_name());
        mHolder.name.setText(mInfo.getWarnNM());
        // Cut to 19 characters, e.g. "2020-01-01 08:00:00"; a null or shorter value is shown as it is.
        mHolder.Time.setText(mInfo.getWarnSTM() != null && mInfo.getWarnSTM().length() > 19
                ? mInfo.getWarnSTM().subSequence(0, 19) : mInfo.getWarnSTM());
        mHolder.content.setText(mInfo.getWarnDesc());
        // A new listener replaces the old one on each bind, so a recycled image never keeps an
        // earlier row's position.
        mHolder.mSendMessageImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WarningSendMessage.class);
				// The description is read from the list at click time using the captured position,
				// not from mInfo, which by then may hold another row.
				intent.putExtra("content", warnAreaInfo_list.get(position).getWarnDesc());
				context.startActivity(intent);
			}
		});
        return convertView;
    }

    class ViewHolder {
    	ImageView mSendMessageImage;
        TextView areaName;

        TextView level;

        TextView struts;

        TextView name;

        TextView Time;

        TextView content;
    }

}
