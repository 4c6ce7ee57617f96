/*
 * Builds the rain line/surface query form and opens GisActivity with the user's choices. The
 * duration row shows a popup list built from a copy of Constants.DURATION_TIME with a
 * cumulative-rain entry at index 0. Choosing a row sets position, which decides both whether the
 * begin/end time row is visible and which extras the query sends. Begin and end times come from a
 * date-time dialog that answers through mHandler, and isEndTime tells the handler which field to
 * fill. The type given to the constructor is passed through unchanged as the type extra.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class RainLineSurfaceFragment extends BaseFragment implements View.OnClickListener {

    private View view = null;
    private TextView mDurationTimeTextView = null;
    private TextView mBeginTimeTextView = null;
    private TextView mEndTimeTextView = null;
    private PopupWindow mPopupWindow = null;
    /**
     * Label of the last chosen popup row; while it is null, the dismiss listener shows the
     * cumulative-rain label.
     */
    private String selectDurationTime = null;
    private RelativeLayout mBeginTimeFrameLayout = null;
    private RelativeLayout mEndTimeFrameLayout = null;
    private LinearLayout mBeginTimeEndTimeLayout = null;
    private Button mQueryButton = null;
    private int type;
    /**
     * Index into durationTime; 0, the default, means cumulative rain over a begin/end
     * range, and any other index sends that entry's item code as "time".
     */
    private int position;
    // true while the end time is being picked, false for the begin time
    private boolean isEndTime;
    /**
     * Index 0 is the local cumulative-rain entry; index n from 1 up holds Constants.DURATION_TIME
     * entry n-1.
     */
    private ArrayList<TimeValue> durationTime;

    public RainLineSurfaceFragment(int type) {
        super();
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rain_line_surface_fragment, null);
        initView();
        registView();
        return view;
    }

    private void initView() {
        TimeValue timeValue = new TimeValue();
        // This entry's item code holds the display label itself, unlike the other entries, whose
        // codes the adapter parses as integers.
        timeValue.setItem_code("累计雨量");
        // A "累计雨量" entry goes in front of this form's own copy of the shared list.
        durationTime = new ArrayList<TimeValue>(Constants.DURATION_TIME);
        durationTime.add(0, timeValue);
        mDurationTimeTextView = (TextView) view.findViewById(R.id.TextView_duration_time);
        mBeginTimeFrameLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_begintime_frame);
        mEndTimeFrameLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_endTime_frame);
        mBeginTimeEndTimeLayout = (LinearLayout) view.findViewById(R.id.beginTime_endTime_layout);
        mBeginTimeTextView = (TextView) view.findViewById(R.id.TextView_choose_beginTime);
        // Both times start as the current moment in yyyy-MM-dd HH:mm:ss, and the shown text is
        // exactly what the query sends when position is 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mBeginTimeTextView.setTextColor(Color.parseColor("#666666"));
        mBeginTimeTextView.setText(dateFormat.format(new Date(System.currentTimeMillis())));
        mEndTimeTextView = (TextView) view.findViewById(R.id.TextView_choose_endTime);
        mEndTimeTextView.setTextColor(Color.parseColor("#666666"));
        mEndTimeTextView.setText(dateFormat.format(new Date(System.currentTimeMillis())));
        mDurationTimeTextView.setText("累计雨量");
        mDurationTimeTextView.setTextColor(Color.parseColor("#666666"));
        mQueryButton = (Button) view.findViewById(R.id.query_button);
    }

    private void registView() {
        mDurationTimeTextView.setOnClickListener(this);
        mBeginTimeFrameLayout.setOnClickListener(this);
        mEndTimeFrameLayout.setOnClickListener(this);
        mQueryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_button:
                Intent intent = new Intent(getActivity(), GisActivity.class);
                // rain is -102 from this form; position tells the receiver which of the two sets
                // of extras below is present.
                intent.putExtra("type", type);
                intent.putExtra("rain", -102);
                intent.putExtra("position", position);
                if (position == 0) {
                    intent.putExtra("beginTime", mBeginTimeTextView.getText().toString());
                    intent.putExtra("endTime", mEndTimeTextView.getText().toString());
                }else {
                    // For example, position 2 sends the item code of Constants.DURATION_TIME entry
                    // 1, because of the entry inserted at index 0.
                    intent.putExtra("time",durationTime.get(position).getItem_code());
                }
                getActivity().startActivity(intent);
                break;
            case R.id.RelativeLayout_begintime_frame:
                // isEndTime is set before the dialog opens so the handler knows which field the
                // answer belongs to; both dialogs share one handler and one fragment tag.
                isEndTime = false;
                YearMonthDayHourSecondFragment bYearMonthDayHourFragment = new YearMonthDayHourSecondFragment(mHandler,
                        "请选择开始时间");
                bYearMonthDayHourFragment.show(getActivity().getFragmentManager(), "yearMonthDayHourFragment");
                break;
            case R.id.RelativeLayout_endTime_frame:
                isEndTime = true;
                YearMonthDayHourSecondFragment eYearMonthDayHourFragment = new YearMonthDayHourSecondFragment(
                        mHandler, "请选择结束时间");
                eYearMonthDayHourFragment.show(getActivity().getFragmentManager(), "yearMonthDayHourFragment");
                break;
            case R.id.TextView_duration_time:
                // A new popup and adapter are built on every click; the popup is 25 px narrower
                // than the text view and drops 15 px below it.
                getDurationTimePopupWindow(mDurationTimeTextView.getWidth() - 25, durationTime);
                mPopupWindow.showAsDropDown(mDurationTimeTextView, 0, 15);
                // This listener runs after onItemClick has stored selectDurationTime, so the label
                // shows the row just picked; dismissing without a pick keeps the previous label or
                // the default.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mDurationTimeTextView.setTextColor(Color.parseColor("#666666"));
                        if (selectDurationTime != null) {
                            mDurationTimeTextView.setText(selectDurationTime);
                        } else {
                            mDurationTimeTextView.setText("累计雨量");
                        }

                    }
                });
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Only message code 2 is handled; the String in msg.obj is copied as is into
                    // whichever field isEndTime points to.
                    if (isEndTime) {
                        mEndTimeTextView.setText((String) msg.obj);
                        mEndTimeTextView.setTextColor(Color.parseColor("#666666"));
                    } else {
                        mBeginTimeTextView.setText((String) msg.obj);
                        mBeginTimeTextView.setTextColor(Color.parseColor("#666666"));
                    }
                    break;
            }
        }
    };

    private void getDurationTimePopupWindow(int width, ArrayList<TimeValue> list) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_low_water, null);
        ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
        PopupWindowAdapter adapter = new PopupWindowAdapter(list);
        popupList.setAdapter(adapter);
        mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // 代码加上才会有返回键
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // Cumulative rain needs the begin/end range, so only row 0 shows that row and
                // every other duration hides it.
                if (location == 0) {
                    mBeginTimeEndTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    mBeginTimeEndTimeLayout.setVisibility(View.GONE);
                }
                // position is set before dismiss, so the dismiss listener and any later query see
                // the new choice.
                position = location;
                TextView tvName = (TextView) view.findViewById(R.id.popup_list_tv);
                selectDurationTime = tvName.getText().toString().trim();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Lists the duration entries for the popup; the click handler does not use getItem or
     * getItemId and reads the row position and the row's TextView instead.
     */
    class PopupWindowAdapter extends BaseAdapter {
        private ArrayList<TimeValue> list = null;

        public PopupWindowAdapter(ArrayList<TimeValue> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_content_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
            try {
                // Row 0 shows its item code as is; other codes are parsed as integers and
                // formatted by DateUtil.getTimeFormat. A code that is not a number is caught and
                // printed, and that row keeps the text it was inflated with.
                if (position == 0) {
                    textView.setText(list.get(position).getItem_code());
                } else {
                    textView.setText(DateUtil.getTimeFormat(Integer.parseInt(list.get(position).getItem_code())));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
