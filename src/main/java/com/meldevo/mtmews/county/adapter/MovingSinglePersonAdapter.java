/*
 * Lists system persons with name and department beside a radio button that marks one chosen row.
 * The choice lives only in selectedIndex, which setSelectedIndex changes before redrawing the
 * list; the radio buttons cannot be clicked, so code outside the adapter must report the chosen
 * position.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.SystemPesonInfo;

import java.util.List;

/**
 * 动态人员 ListView 适配器
 */
public class MovingSinglePersonAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<SystemPesonInfo> list_person = null;
    /**
     * -1 matches no position, so no row starts checked.
     */
    private int selectedIndex = -1;
    protected Context context;
    private ViewHolder viewHolder;
    private SystemPesonInfo mInfo;

    public MovingSinglePersonAdapter(Context context, List<SystemPesonInfo> list_person) {
        inflater = LayoutInflater.from(context);
        this.list_person = list_person;
        this.context = context;
    }

    /**
     * 记录单选选择状态
     *
     * @param index 单选选择实体在List中的位置
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws visible rows so every radio button reflects the new index.
        notifyDataSetChanged();
    }

    public int getCount() {
        return list_person.size();
    }

    public Object getItem(int position) {
        // Returns null and a zero id for every position, so the chosen person must be read from
        // the caller's own list by index.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_single_person_list_item, null);
        }
        viewHolder = new ViewHolder();

        viewHolder.textView_name = (TextView) convertView.findViewById(R.id.popup_list_user);
        viewHolder.textView_department = (TextView) convertView.findViewById(R.id.popup_list_department);
        viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.RadioButton_person);
        // Non-clickable so taps go to the list row, and the checked state changes only through
        // selectedIndex.
        viewHolder.radioButton.setClickable(false);

        // Set on every bind because a recycled row may still be checked from another position.
        if (selectedIndex == position) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        convertView.setTag(viewHolder);

        mInfo = list_person.get(position);

        viewHolder.textView_name.setText(mInfo.getName());
        viewHolder.textView_department.setText(mInfo.getDeptname());

        return convertView;
    }

    /**
     * 控件容器
     */
    class ViewHolder {
        TextView textView_name;//责任人名字
        TextView textView_department;//责任部门
        RadioButton radioButton;//单选按钮
    }
}
