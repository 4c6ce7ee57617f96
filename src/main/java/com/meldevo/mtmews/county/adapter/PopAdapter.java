/*
 * Fills a station drop-down with StationDB rows, choosing which fields appear from the flag fixed
 * at construction. POP_CODE shows the station code with the name on the right, POP_NAME shows only
 * the name, and POP_RIVER only the river name; for any other flag a recycled row keeps its earlier
 * text. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.meldevo.mtmews.county.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.StationDB;
import com.meldevo.mtmews.county.util.Constants;

import java.util.List;

/**
 * 水位站,雨量站下拉列表适配器
 */
public class PopAdapter extends BaseAdapter {
    private List<StationDB> mStations;
    private Context mContext;
    //下拉类型
    private int mFlag;

    /**
     * Flag is compared against Constants.POP_CODE, POP_NAME and POP_RIVER; the station list must
     * not be null.
     */
    public PopAdapter(List<StationDB> stations, Context context, int flag) {
        mStations = stations;
        mContext = context;
        mFlag = flag;
    }

    @Override
    public int getCount() {
        return mStations.size();
    }

    @Override
    public StationDB getItem(int position) {
        return mStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once per inflated row and recovered from the tag afterwards.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_query_pop_layout, null);
            holder.tv = (TextView) convertView.findViewById(R.id.textView_query_pop);
            holder.tvRight = (TextView) convertView.findViewById(R.id.textView_query_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationDB stationInfo = mStations.get(position);
        if (Constants.POP_CODE == mFlag) {
            holder.tv.setText(stationInfo.getSTCD());
            holder.tvRight.setVisibility(View.VISIBLE);
            holder.tvRight.setText(stationInfo.getSTNM());
        } else if (Constants.POP_NAME == mFlag) {
            // INVISIBLE hides the right-hand text but keeps its space in the row.
            holder.tvRight.setVisibility(View.INVISIBLE);
            holder.tv.setText(stationInfo.getSTNM());
        } else if (Constants.POP_RIVER == mFlag) {
            holder.tvRight.setVisibility(View.INVISIBLE);
            holder.tv.setText(stationInfo.getRVNM());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        TextView tvRight;
    }


}
