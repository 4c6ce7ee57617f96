/*
 * Shows a list of people, each with a name, a department and a checkbox, and records each row's
 * check state in the static list_flag, one CheckFlag per position. Other code reads the selection
 * through MovingChoosePersonAdapter.list_flag. Building a new adapter replaces that list with all
 * entries unchecked. getView wires each checkbox to its position's flag and restores the box from
 * that flag.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.SystemPesonInfo;

import java.util.ArrayList;
import java.util.List;

public class MovingChoosePersonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    protected Context context;
    private List<SystemPesonInfo> list_person;
    /**
     * Static, so it is shared by all instances and reset by the latest constructor. It has one
     * entry per person present when the adapter was built, so positions must stay below that size.
     */
    public static List<CheckFlag> list_flag;
    private ViewHolder viewHolder;
    private SystemPesonInfo mInfo;

    public MovingChoosePersonAdapter(Context context,
                                     List<SystemPesonInfo> list_person) {
        inflater = LayoutInflater.from(context);
        this.list_person = list_person;
        this.context = context;
        // Must run after list_person is assigned, because it reads that list's size.
        initFlags();
    }

    @Override
    public int getCount() {
        return list_person.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every row, so selections are reached through list_person and
        // list_flag by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_person_list_item,
                    null);
        }
        // A new holder is built and its views are looked up on every call; the tag is set but not
        // read in this class.
        viewHolder = new ViewHolder();
        viewHolder.textView_name = (TextView) convertView
                .findViewById(R.id.popup_list_user);
        viewHolder.textView_department = (TextView) convertView
                .findViewById(R.id.popup_list_department);
        viewHolder.checkBox = (CheckBox) convertView
                .findViewById(R.id.RadioButton_person);
        // Attached before setChecked below. On a recycled view this replaces the listener of the
        // row it last showed, so resetting the box does not overwrite that earlier position's
        // flag. The setChecked call then writes the same value back into this position's flag.
        viewHolder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            list_flag.get(position).setType(CheckFlag.TYPE_CHECKED);
                        } else {
                            list_flag.get(position).setType(CheckFlag.TYPE_NOCHECKED);
                        }
                    }
                });
        // Needed because a recycled view still carries the check state of the row it last showed.
        if (list_flag.get(position).getType() == CheckFlag.TYPE_CHECKED) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        convertView.setTag(viewHolder);
        mInfo = list_person.get(position);
        viewHolder.textView_name.setText(mInfo.getName());
        viewHolder.textView_department.setText(mInfo.getDeptname());
        return convertView;
    }

    private void initFlags() {
        list_flag = new ArrayList<MovingChoosePersonAdapter.CheckFlag>();
        for (int i = 0; i < list_person.size(); i++) {
            // The name is built from the index, for example "3号位" for i = 3; only the type is read
            // in this class.
            CheckFlag flag = new CheckFlag(i + "号位",
                    CheckFlag.TYPE_NOCHECKED);
            list_flag.add(flag);
        }
    }

    class ViewHolder {
        TextView textView_name;
        TextView textView_department;
        CheckBox checkBox;
    }

    /**
     * An inner, non-static class, so each instance is tied to an adapter. type holds
     * TYPE_NOCHECKED or TYPE_CHECKED.
     */
    public class CheckFlag {
        String name;
        int type;
        public static final int TYPE_NOCHECKED = 0;
        public static final int TYPE_CHECKED = 1;

        public CheckFlag(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
