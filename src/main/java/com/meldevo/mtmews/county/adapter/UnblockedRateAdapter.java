/*
 * Shows each UnblockedRateItem's STNM, STCD, LastestTM and StRepRate in a list row. The list
 * starts out null: getCount reports zero until setDataList hands over a list, and addArray then
 * appends into it. getView reads the record at the given position and fills the row, with no click
 * handling.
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
import com.meldevo.mtmews.county.model.UnblockedRateItem;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

public class UnblockedRateAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Null until setDataList is called; addArray on a null list throws NullPointerException, so
     * setDataList must come first.
     */
    private List<UnblockedRateItem> rateItem_list;
    private UnblockedRateItem mInfo;
    private ViewHolder mHolder;
    protected Context context;

    private String querType;

    public UnblockedRateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addArray(List<UnblockedRateItem> rateItem_list) {
        // Appends into the list given to setDataList, so that caller's list grows too.
        this.rateItem_list.addAll(rateItem_list);
    }

    public void setDataList(List<UnblockedRateItem> rateItem_list) {
        // Replaces the reference without copying; the list view shows the change only after
        // notifyDataSetChanged.
        this.rateItem_list = rateItem_list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (rateItem_list == null) {
            return 0;
        } else {
            return rateItem_list.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // 项xml转换成view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.unblocked_rate_list_item, null);
        }
        // 视图和变量绑定
        mHolder = new ViewHolder();
        // Lookups and setTag run on every call, for fresh and recycled rows alike.
        mHolder.tv_stationName = (TextView) convertView.findViewById(R.id.tv_stationName);
        mHolder.tv_stationCode = (TextView) convertView.findViewById(R.id.tv_stationCode);
        mHolder.TextView_lastRepTime = (TextView) convertView.findViewById(R.id.TextView_lastRepTime);
        mHolder.TextView_unblock_rate = (TextView) convertView.findViewById(R.id.TextView_unblock_rate);
        
        convertView.setTag(mHolder);
        // 获取数据
        mInfo = rateItem_list.get(position);
        // 绑定控件
        mHolder.tv_stationName.setText(mInfo.getSTNM());
        mHolder.tv_stationCode.setText(mInfo.getSTCD());
        // Keeps the first 19 characters, e.g. "2020-01-01 08:00:00.0" becomes "2020-01-01
        // 08:00:00"; a shorter non-empty value throws. An empty value shows no time.
        if (StringUtils.notEmpty(mInfo.getLastestTM())) {
            mHolder.TextView_lastRepTime.setText(mInfo.getLastestTM().substring(0, 19));
        } else {
            mHolder.TextView_lastRepTime.setText("");
        }
        // StRepRate is shown exactly as the record holds it, with no unit added.
        mHolder.TextView_unblock_rate.setText(mInfo.getStRepRate());

        return convertView;
    }

    class ViewHolder {

        TextView tv_stationName, tv_stationCode;
        TextView TextView_lastRepTime;
        TextView TextView_unblock_rate;
    }
  
}
