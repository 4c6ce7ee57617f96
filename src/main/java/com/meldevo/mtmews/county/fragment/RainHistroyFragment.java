/*
 * Collects the filters for a historical rainfall query (station code, name, river, region, start
 * and end dates and a duration) and hands them to RainHistroyActivity as Intent extras. Clicks on
 * the form rows open pickers: the date and region dialogs are given dateHandler and report back
 * through its message codes, and the duration popup reports back through itemsOnClick. The handler
 * and the popup listener write the chosen values into fields, which onClick reads when the query
 * button is pressed. init must run after the layout is inflated and before showPopReminder,
 * because the reminder is built around the EditTexts that init finds.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.RainHistroyActivity;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.PopWindowUtil;
import com.meldevo.mtmews.county.util.ScreenUtil;
import com.meldevo.mtmews.county.widget.TimePopView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RainHistroyFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView textView_area, textView_startDate, textView_endDate, textView_ShiDuan;
    /**
     * Last date taken from a picker message; the start and end cases share these fields, which are
     * only used to build the formatted date.
     */
    private int mYear, mMonth, mDay;
    private RelativeLayout relativeLayout_startDate, relativeLayout_endDate, relativeLayout_area, relativeLayout_time;
    /**
     * region_value is sent as addvcd; it stays null until a region is picked, so a query made
     * before that carries a null addvcd.
     */
    private String region_name, region_value;
    /**
     * startDate and endDate start as today's date from init and are replaced by dateHandler; the
     * three station fields are filled only when the query button is pressed.
     */
    private String startDate, endDate, stcd, stnm, rvnm;
    private Button button_query;
    private EditText editText_stationCoding, editText_stationName, editText_stationRiver;
    /**
     * Duration in minutes, held as text and sent as the duration extra; the default matches the
     * first popup option.
     */
    private String duration = "10";
    /**
     * Kept so that itemsOnClick can dismiss the popup that delivered the click.
     */
    private TimePopView timePopWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.query_rain_histroy, container, false);
        init();
        showPopReminder();
        return view;
    }

    /**
     * Attaches a search reminder with the "PP" key to the three station text fields, so it relies
     * on init having already found them.
     */
    private void showPopReminder() {
        ArrayList<EditText> ets = new ArrayList<EditText>();
        ets.add(editText_stationCoding);
        ets.add(editText_stationName);
        ets.add(editText_stationRiver);
        new PopWindowUtil(ets, getActivity()).setSearchReminder("PP");
    }

    private void init() {
        textView_area = (TextView) view.findViewById(R.id.TextView_Query_RainHistroy_xingZhengQuHua);

        textView_startDate = (TextView) view.findViewById(R.id.TextView_query_sheBei_startDate);
        // Both dates show today at first, and the fields copy the shown text, so a query made
        // without picking sends today as both start and end.
        textView_startDate.setText(DateUtil.getTodayDate());
        startDate = textView_startDate.getText().toString().trim();
        textView_endDate = (TextView) view.findViewById(R.id.TextView_query_sheBei_endDate);
        textView_endDate.setText(DateUtil.getTodayDate());
        endDate = textView_endDate.getText().toString().trim();

        relativeLayout_startDate = (RelativeLayout) view.findViewById(R.id.RelativeLayout_query_sheBei_startDate);
        relativeLayout_startDate.setOnClickListener(this);
        relativeLayout_endDate = (RelativeLayout) view.findViewById(R.id.RelativeLayout_query_sheBei_endDate);
        relativeLayout_endDate.setOnClickListener(this);
        relativeLayout_area = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua);
        relativeLayout_area.setOnClickListener(this);

        editText_stationCoding = (EditText) view
                .findViewById(R.id.EditText_RainHistroy_query_stationCoding);
        editText_stationName = (EditText) view.findViewById(R.id.EditText_RainHistroy_query_stationName);
        editText_stationRiver = (EditText) view.findViewById(R.id.EditText_RainHistroy_query_river);

        button_query = (Button) view.findViewById(R.id.Button_rain_query_histroy);
        button_query.setOnClickListener(this);

        relativeLayout_time = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Query_RainRealTime_shiDuanChangDu);
        relativeLayout_time.setOnClickListener(this);
        textView_ShiDuan = (TextView) view.findViewById(R.id.TextView_Query_RainRealTime_shiDuanChangDu);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing the clicked view with the stored widgets; a view matching none
        // of them does nothing.
        if (view == relativeLayout_startDate) {
            // Code 1 here and code 2 below tell the shared dateHandler which date the dialog's
            // answer is for; both dialogs use the same fragment tag.
            DateDialogFragment dateFragment = new DateDialogFragment(dateHandler, 1);
            dateFragment.show(getActivity().getFragmentManager(), "phtotPicker");
        } else if (view == relativeLayout_endDate) {
            DateDialogFragment dateFragment = new DateDialogFragment(dateHandler, 2);
            dateFragment.show(getActivity().getFragmentManager(), "phtotPicker");
        } else if (view == relativeLayout_area) {
            // The region list comes from the shared Constants.regionInfo; if it has not been
            // loaded, no picker is shown and a toast reports that fetching the administrative
            // regions failed.
            if (Constants.regionInfo != null) {
                RegionPickerFragment regionsFragment = new RegionPickerFragment(dateHandler, Constants.regionInfo,3);
                regionsFragment.show(getActivity().getFragmentManager(), "regionsPicker");
            } else {
                Toast.makeText(getActivity(), "行政区划获取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == button_query) {
            // Station filters are read only at query time and trimmed; empty fields are sent as
            // empty strings.
            stcd = editText_stationCoding.getText().toString().trim();
            stnm = editText_stationName.getText().toString().trim();
            rvnm = editText_stationRiver.getText().toString().trim();

            Intent intent = new Intent();
            intent.putExtra("stcd", stcd);
            intent.putExtra("stnm", stnm);
            intent.putExtra("rvnm", rvnm);
            intent.putExtra("addvcd", region_value);
            intent.putExtra("startTime", startDate);
            intent.putExtra("endTime", endDate);
            intent.putExtra("duration", duration);
            intent.setClass(getActivity(), RainHistroyActivity.class);
            startActivity(intent);
        } else if (view == relativeLayout_time) {
            // A new popup is built on each click; its labels must match the strings compared in
            // itemsOnClick, or duration keeps its previous value.
            timePopWindow = new TimePopView(getActivity(), itemsOnClick,
                    "10分钟", "30分钟", "1小时", "3小时", "6小时", "12小时", "24小时");
            timePopWindow.setWidth(ScreenUtil.dip2px(getActivity(), 200));
            timePopWindow.setHeight(ScreenUtil.dip2px(getActivity(), 280));
            // Anchored below a view looked up in the activity rather than in this fragment's
            // layout, and offset 1 dp down.
            timePopWindow.showAsDropDown(
                    getActivity().findViewById(R.id.View_QueryRain_shiDuanChangDu),
                    ScreenUtil.dip2px(getActivity(), 0), ScreenUtil.dip2px(getActivity(), 1));
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler dateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Year, month and day arrive as strings in the message bundle and are parsed;
                    // DateUtil.formatDate builds the text that is both shown and sent.
                    mYear = Integer.parseInt(msg.getData().getString("sYear"));
                    mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
                    mDay = Integer.parseInt(msg.getData().getString("sDay"));
                    startDate = DateUtil.formatDate(mYear, mMonth, mDay);
                    textView_startDate.setText(startDate);
                    break;
                case 2:
                    mYear = Integer.parseInt(msg.getData().getString("sYear"));
                    mMonth = Integer.parseInt(msg.getData().getString("sMonth"));
                    mDay = Integer.parseInt(msg.getData().getString("sDay"));
                    endDate = DateUtil.formatDate(mYear, mMonth, mDay);
                    textView_endDate.setText(endDate);
                    break;
                case 3:
                    region_name = msg.getData().getString("region_name");
                    region_value = msg.getData().getString("region_value");
                    textView_area.setText(region_name);
                    textView_area.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                    break;
            }
        }
    };
    /**
     * Handles a tap on a popup row: it closes the popup, shows the row's label and maps that label
     * to minutes, e.g. "3小时" gives 3 × 60 = "180".
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            // timePopWindow is set only by the duration click, so the null check covers a call
            // made before any popup exists.
            if (timePopWindow != null) {
                timePopWindow.dismiss();
            }
            // Each TimePopView row holds the TextView whose label picks the duration.
            TextView textView = (TextView) v.findViewById(R.id.Textview_pop_time_text);
            String durTxt = textView.getText().toString();
            textView_ShiDuan.setText(durTxt);
            // duration is sent in minutes
            if (durTxt.equals("10分钟")) {
                duration = "10";
            } else if (durTxt.equals("30分钟")) {
                duration = "30";
            } else if (durTxt.equals("1小时")) {
                duration = "60";
            } else if (durTxt.equals("3小时")) {
                duration = "180";
            } else if (durTxt.equals("6小时")) {
                duration = "360";
            } else if (durTxt.equals("12小时")) {
                duration = "720";
            } else if (durTxt.equals("24小时")) {
                duration = "1440";
            }
        }
    };
}
