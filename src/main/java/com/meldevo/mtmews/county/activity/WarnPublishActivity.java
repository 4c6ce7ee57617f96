/*
 * Form screen for composing a warning: area, time, publisher, type, level, name, checker, content
 * and remark. onCreate binds the views, calls App for warn types, levels and the area tree, builds
 * the contact list and wires the listeners. onDataUpdate parses JSON replies into warnTypes,
 * warnLevels and regionInfo, which the type and level pop-ups and the region picker read when they
 * open. The time, contact and region pickers are dialog fragments that post their choice to
 * mHandler, which writes it into the matching text view. Submit reads every field, shows a success
 * toast and closes the screen.
 */
package com.meldevo.mtmews.county.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.PopLevelAdapter;
import com.meldevo.mtmews.county.adapter.PopTypeAdapter;
import com.meldevo.mtmews.county.fragment.ContactsFragment;
import com.meldevo.mtmews.county.fragment.RegionPickerFragment;
import com.meldevo.mtmews.county.fragment.YearMonthDayHourMmFragment;
import com.meldevo.mtmews.county.model.ContactesInfo;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.model.WarnLevel;
import com.meldevo.mtmews.county.model.WarnType;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警发布界面
 */
public class WarnPublishActivity extends BaseActivity {
    private TextView tvTitle;
    private RelativeLayout relativeLayout_back;
    private LinearLayout linearLayout_area;
    private LinearLayout linearLayoutTime;
    private LinearLayout linearLayoutPublisher;
    private LinearLayout linearLayout_warnType;
    private LinearLayout linearLayout_warnLevel;
    private TextView tvArea;
    private TextView tvTime;
    private TextView tvType;
    private TextView tvLevel;
    private TextView tvPublisher;
    private EditText etWarnName;
    private EditText etChecker;
    private EditText etWarnContent;
    private EditText etRemark;
    private Button btnSubmit;
    /**
     * The region tree the picker offers, set when the -100 reply arrives.
     */
    public RegionInfo regionInfo;
    private String contact_phone;
    private String contact_name;
    private List<ContactesInfo> contactList;
    /**
     * Each pop-up window is created once and reused; every show replaces its content view with a
     * freshly inflated list.
     */
    private PopupWindow popWindowType = new PopupWindow();
    private PopupWindow popWindowLevel = new PopupWindow();

    /**
     * Empty until the matching reply is parsed in onDataUpdate, so a pop-up opened earlier lists
     * nothing.
     */
    private List<WarnLevel> warnLevels = new ArrayList<WarnLevel>();
    private List<WarnType> warnTypes = new ArrayList<WarnType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_warn_publish);
        initView();
        App.get().getWarnTypes();
        App.get().getWarnLevels();
        App.get().getArea(this);
        // Runs before addListener so the contact picker always gets the populated list.
        initData();
        addListener();

    }

    @Override
    public void onDataUpdate(int type, String result) {
        // The base implementation runs first for every type; this override only adds handling for
        // the three types below.
        super.onDataUpdate(type, result);

        // -113: 预警类型, -114: 预警级别
        if (type == Constants.WARN_TYPE) {
            warnTypes = JsonUtil.JsonStrToObjectList(result, WarnType.class);
            // Also stored in the static Constants.warnTypes, where code outside this activity can
            // read it.
            Constants.warnTypes = warnTypes;
        } else if (type == Constants.WARN_LEVEL) {

            warnLevels = JsonUtil.JsonStrToObjectList(result, WarnLevel.class);
            Constants.warnLevels = warnLevels;

        } else if (type == Constants.ADMIN_AREA) {
            // Replaced wholesale on each reply; a region picker opened before the first one
            // receives null.
            regionInfo = JsonUtil.JsonStrToObject(result, RegionInfo.class);
        }


    }

    /**
     * 初始化联系人列表
     */
    private void initData() {
        // A fresh list on each call, filled with three fixed entries that all share group g1.
        contactList = new ArrayList<ContactesInfo>();

        ContactesInfo contactesInfo = new ContactesInfo();
        contactesInfo.setNAME("张三");
        contactesInfo.setPHONE_NUMBER("12345678910");
        contactesInfo.setGROUP("g1");

        ContactesInfo contactesInfo2 = new ContactesInfo();
        contactesInfo2.setNAME("李四");
        contactesInfo2.setPHONE_NUMBER("22345678910");
        contactesInfo2.setGROUP("g1");

        ContactesInfo contactesInfo3 = new ContactesInfo();
        contactesInfo3.setNAME("王五");
        contactesInfo3.setPHONE_NUMBER("32345678910");
        contactesInfo3.setGROUP("g1");

        contactList.add(contactesInfo);
        contactList.add(contactesInfo2);
        contactList.add(contactesInfo3);

    }

    /**
     * 设置各控件的点击监听
     */

    private void addListener() {

        // 区域选择
        linearLayout_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker reports back on mHandler as message 3 (1 is the contact picker's).
                RegionPickerFragment regionsFragment = new RegionPickerFragment(
                        mHandler, regionInfo, 3);
                // The fragment gets the regionInfo current at tap time, not any later update.
                regionsFragment.show(getFragmentManager(), "regionsPicker");
            }
        });
        // 预警类型选择
        linearLayout_warnType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTypePopupWindow();
            }
        });
        // 预警级别
        linearLayout_warnLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLevelPopupWindow();
            }
        });
        // 发布人
        linearLayoutPublisher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContactsWheelView();
            }
        });
        // 预警时间
        linearLayoutTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimeWheelView();
            }
        });
        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The form's text is read only at tap time; empty fields are accepted as they are,
                // and the toast and finish follow unconditionally.
                String area = "";
                String type = "";
                String level = "";
                String name = "";
                String checker = "";
                String publisher = "";
                String content = "";
                String mark = "";
                area = tvArea.getText().toString();
                type = tvType.getText().toString();
                level = tvLevel.getText().toString();
                name = etWarnName.getText().toString();
                checker = etChecker.getText().toString();
                publisher = tvPublisher.getText().toString();
                content = etWarnContent.getText().toString();
                mark = etRemark.getText().toString();

                Toast.makeText(getBaseContext(), "预警发布成功!", Toast.LENGTH_SHORT).show();
                // Closes the screen without setting a result.
                finish();
            }
        });

    }

    /**
     * 显示 输入时间 的对话框
     */
    protected void showTimeWheelView() {

        // A new fragment is built on every tap, so no picker state survives between openings.
        YearMonthDayHourMmFragment timeFragment = new YearMonthDayHourMmFragment(
                mHandler, "请选择预警时间");
        timeFragment.show(getFragmentManager(), "yearMonthDayHourFragment");

    }

    /**
     * 显示联系人列表的对话框
     */
    protected void showContactsWheelView() {
        // Hands over contactList itself, so the picker shows exactly the three entries built in
        // initData.
        ContactsFragment contactsFragment = new ContactsFragment(mHandler,
                contactList);
        contactsFragment.show(getFragmentManager(), "contactPicker");
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.TextView_head_center);
        tvTitle.setText("预警发布");
        relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
        relativeLayout_back.setOnClickListener(backButtonListener);
        linearLayout_area = (LinearLayout) findViewById(R.id.LinearLayout_contact_area);
        tvType = (TextView) findViewById(R.id.tv_warn_type);
        tvLevel = (TextView) findViewById(R.id.tv_warn_level);
        tvArea = (TextView) findViewById(R.id.TextView_warnPublish_area);
        tvPublisher = (TextView) findViewById(R.id.et_warnPublish_publisher);
        tvTime = (TextView) findViewById(R.id.tv_warn_time);
        linearLayoutTime = (LinearLayout) findViewById(R.id.linearLayout_contact_warnTime);
        linearLayoutPublisher = (LinearLayout) findViewById(R.id.linearLayout_warnPublish_publishPerson);
        linearLayout_warnType = (LinearLayout) findViewById(R.id.linearLayout_contact_warnType);
        linearLayout_warnLevel = (LinearLayout) findViewById(R.id.linearLayout_contact_warnLevel);
        etWarnName = (EditText) findViewById(R.id.et_warnPublish_name);
        etChecker = (EditText) findViewById(R.id.et_warnPublish_checker);
        etWarnContent = (EditText) findViewById(R.id.et_warnPublish_content);
        etRemark = (EditText) findViewById(R.id.et_warnPublish_mark);
        btnSubmit = (Button) findViewById(R.id.btn_warnPublish_submit);

    }

    private void showLevelPopupWindow() {

        // Shares the layout_warn_type layout with the type pop-up; only the adapter and the target
        // text view differ.
        View viewPop = LayoutInflater.from(this).inflate(
                R.layout.layout_warn_type, null);
        ListView listViewPop = (ListView) viewPop
                .findViewById(R.id.popup_query_list);
        // Built over whatever warnLevels holds now, so levels parsed after this point appear only
        // on the next opening.
        PopLevelAdapter adapter = new PopLevelAdapter(warnLevels, this);
        listViewPop.setAdapter(adapter);
        listViewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Takes the label from the tapped row's tv_warn_item view rather than from
                // warnLevels, so the field shows exactly what the adapter rendered.
                TextView tv = (TextView) view.findViewById(R.id.tv_warn_item);
                tvLevel.setText(tv.getText());
                if (popWindowLevel != null && popWindowLevel.isShowing()) {
                    popWindowLevel.dismiss();
                }

            }
        });

        popWindowLevel.setContentView(viewPop);
        // Width is the level text view's laid-out width minus 120 pixels, e.g. 600 px gives a 480
        // px list, so the view must already be measured.
        popWindowLevel.setWidth(tvLevel.getWidth() - 120);
        popWindowLevel.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable on the next line, lets a touch outside the list
        // dismiss the window.
        popWindowLevel.setOutsideTouchable(true);
        popWindowLevel.setBackgroundDrawable(new BitmapDrawable());

        // Anchors the list directly below the level row, with no offset.
        popWindowLevel.showAsDropDown(linearLayout_warnLevel, 0, 0);
    }

    /**
     * 显示预警类型 的弹窗
     */
    protected void showTypePopupWindow() {
        // Mirrors showLevelPopupWindow, but fills from warnTypes through PopTypeAdapter and writes
        // into tvType.
        View viewPop = LayoutInflater.from(this).inflate(
                R.layout.layout_warn_type, null);
        ListView listViewPop = (ListView) viewPop
                .findViewById(R.id.popup_query_list);
        PopTypeAdapter adapter = new PopTypeAdapter(warnTypes, this);
        listViewPop.setAdapter(adapter);
        listViewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TextView tv = (TextView) view.findViewById(R.id.tv_warn_item);
                tvType.setText(tv.getText());
                if (popWindowType != null && popWindowType.isShowing()) {
                    popWindowType.dismiss();
                }

            }
        });

        popWindowType.setContentView(viewPop);
        // Same sizing rule as the level pop-up: tvType's width less 120 pixels.
        popWindowType.setWidth(tvType.getWidth() - 120);
        popWindowType.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowType.setOutsideTouchable(true);
        popWindowType.setBackgroundDrawable(new BitmapDrawable());

        popWindowType.showAsDropDown(linearLayout_warnType, 0, 0);
    }

    /**
     * 接收并且处理 联系人 时间 相关数据
     */
    public Handler mHandler = new Handler() {
        // Message 1 carries a contact from ContactsFragment, message 2 a time string from
        // YearMonthDayHourMmFragment, message 3 a region from RegionPickerFragment; other codes
        // are ignored.
        @Override
        public void handleMessage(Message msg) {

            // The handler is built with the no-argument constructor while the activity is created,
            // so these cases run on the main thread, where touching the views is allowed.
            switch (msg.what) {
                case 1:

                    // Both values come from the message bundle; a missing key yields null, and the
                    // concatenation then shows the text "null".
                    contact_name = msg.getData().getString("contact_name");
                    contact_phone = msg.getData().getString("contact_phone");
                    tvPublisher.setText(contact_name + " " + contact_phone);
                    // The same grey, rgb 102 102 102, is applied by all three cases once a value
                    // is chosen.
                    tvPublisher.setTextColor(Color.rgb(102, 102, 102));

                    break;
                case 2:

                    // Here the value travels in msg.obj, not the bundle, and toString is called on
                    // it directly.
                    tvTime.setText(msg.obj.toString());
                    tvTime.setTextColor(Color.rgb(102, 102, 102));

                    break;
                case 3:

                    tvArea.setText(msg.getData().getString("region_name"));
                    tvArea.setTextColor(Color.rgb(102, 102, 102));

                    break;
                default:
                    break;
            }
        }
    };
}
