/*
 * Lists WarnStationInfo records, showing STNM, a rounded warnValue with its unit, Intv,
 * WarnGradeNm and STWarnSTM. Each row has an image that opens WarningSendMessage with the row's
 * STWarnDESC. getView runs the view lookups on every call, fills the fields from the record at
 * that position and attaches a listener that captures the position. The unit depends on which one
 * of Drp and Z is set.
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
import com.meldevo.mtmews.county.model.WarnStationInfo;

import java.util.List;

public class WarnStationAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Held as passed, so it must be non-null; addArray grows this same object, and the list view
     * updates only after notifyDataSetChanged.
     */
    private List<WarnStationInfo> warnStationInfo_list;
    private WarnStationInfo mInfo;
    private ViewHolder mHolder;
    protected Context context;

    public WarnStationAdapter(Context context, List<WarnStationInfo> warnStationInfo_list) {
        inflater = LayoutInflater.from(context);
        this.warnStationInfo_list = warnStationInfo_list;
        this.context = context;
    }

    /**
     * 追加数据到列表
     * 
     * @param warnStationInfo_list
     */
    public void addArray(List<WarnStationInfo> warnStationInfo_list) {
        this.warnStationInfo_list.addAll(warnStationInfo_list);
    }

    @Override
    public int getCount() {
        return warnStationInfo_list.size();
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
            convertView = inflater.inflate(R.layout.warning_station_list_item, null);
        }
        // 视图和变量绑定
        mHolder = new ViewHolder();
        // Lookups and setTag run on every call, for new and recycled rows alike.
        mHolder.stationName = (TextView) convertView.findViewById(R.id.TextView_warn_station_item_StationName);
        mHolder.value = (TextView) convertView.findViewById(R.id.TextView_warn_station_item_value);
        mHolder.shiDuanChang = (TextView) convertView.findViewById(R.id.TextView_warn_station_item_shiDuan);
        mHolder.levle = (TextView) convertView.findViewById(R.id.TextView_warn_station_item_level);
        mHolder.Time = (TextView) convertView.findViewById(R.id.TextView_warn_station_item_time);
        mHolder.SendMessageImage = (ImageView) convertView.findViewById(R.id.ImageView_send_message);
        // The listener is set anew on each bind so it always carries this row's position; the
        // description is fetched from the list when the image is clicked.
        mHolder.SendMessageImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WarningSendMessage.class);
				intent.putExtra("content", warnStationInfo_list.get(position).getSTWarnDESC());
				context.startActivity(intent);
			}
		});
        convertView.setTag(mHolder);
        // 获取数据
        mInfo = warnStationInfo_list.get(position);
        // 绑定控件
        mHolder.stationName.setText(mInfo.getSTNM());

        double warnValue = 0.0;
        // A null or empty warnValue counts as 0.0; any other text that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        if (mInfo.getWarnValue() != null && !mInfo.getWarnValue().equals("")) {
            warnValue = Double.parseDouble(mInfo.getWarnValue());
        }
        // 保留一位小数
        double roundedValue = Math.round(warnValue * 10) / 10.0;
        // Only Drp set shows "mm", and only Z set shows "m"; with both set or both null the row
        // shows "无", even when warnValue holds a number.
        if (mInfo.getDrp() != null && mInfo.getZ() == null) {
            mHolder.value.setText(roundedValue + "mm");
        } else if (mInfo.getDrp() == null && mInfo.getZ() != null) {
            mHolder.value.setText(roundedValue + "m");
        } else {
            mHolder.value.setText("无");
        }
        // Intv is shown as given, or "无" when it is null.
        if (mInfo.getIntv() != null) {
            mHolder.shiDuanChang.setText(mInfo.getIntv());
        } else {
            mHolder.shiDuanChang.setText("无");
        }
        mHolder.levle.setText(mInfo.getWarnGradeNm());
        // Cut to 19 characters; a null or shorter STWarnSTM is shown as it is.
        mHolder.Time.setText(mInfo.getSTWarnSTM() != null && mInfo.getSTWarnSTM().length() > 19
                ? mInfo.getSTWarnSTM().subSequence(0, 19) : mInfo.getSTWarnSTM());

        return convertView;
    }

    class ViewHolder {

        TextView stationName;
        TextView value;
        TextView shiDuanChang;
        TextView levle;
        TextView Time;
        ImageView SendMessageImage;
    }

}
