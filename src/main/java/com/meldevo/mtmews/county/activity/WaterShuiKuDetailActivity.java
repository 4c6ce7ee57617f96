/*
 * Shows one reservoir station's details and its water data as a graph or a list. onCreate reads
 * the station and query from the Intent through init, shows a wait dialog and asks App for
 * real-time data (querType "1") or for history over a date range (querType "2"). The reply comes
 * back through onDataUpdate as type -510 or -610. That method fills the labels from the records
 * kept in the static list and shows the graph, while onDataError only closes the dialog. Two tabs
 * swap between a graph in one frame and a list in another, and three check boxes choose the
 * graph's series, each change rebuilding it through setGraph.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.ShuiKuGraphFragment;
import com.meldevo.mtmews.county.fragment.ShuiKuListFragment;
import com.meldevo.mtmews.county.model.WaterShuiKuDetailInfo;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

/**
 * 水库水情的详情
 */

public class WaterShuiKuDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the records parsed from the most recent response. It is static, so it is shared by
     * every instance of this screen. It is cleared when a screen opens and replaced on each
     * real-time or history reply, and the click handlers read element 0 from it.
     */
    public static List<WaterShuiKuDetailInfo> list_shuiKuDetainInfo;
    private RelativeLayout relativeLayout_left;
    private TextView textView_center;
    /**
     * Station code: shown in tvStcd and sent as the key of both requests.
     */
    private String stcd;
    private String stnm;
    private String rvnm;
    private String adnm;
    /**
     * Query kind from the Intent: "1" asks for real-time data and "2" for history; any other value
     * sends no request, so no reply closes the wait dialog.
     */
    private String querType;
    private TextView tvStnm;
    private TextView tvStcd;
    private TextView tvWarnValue;
    private TextView tvShuiShi;
    private TextView tvStatus;
    private TextView TextView_time;
    /**
     * startTime and endTime arrive as bare dates; onCreate appends a time of day to each before
     * the history request.
     */
    private String startTime;
    private String endTime;
    /**
     * Created in onCreate and dismissed by onDataUpdate or onDataError for the two request types.
     */
    private Dialog dialog; // 等待框

    private TextView textView_zheXianTu;
    private TextView textView_shuiWei_flag;
    private TextView textView_xuShuiLiang_flag;
    private RelativeLayout relativeLayout_shuiShi;
    private RelativeLayout relativeLayout_chaoJingZhi;
    private TextView textView_lieBiao; // 列表
    private LinearLayout linearLayout_chexBox;
    /**
     * Alarm state from the Intent. "0" is shown as normal and any other non-null value as over the
     * warning level in orange; null leaves the label untouched.
     */
    private String status;
    private TextView tvShuiWei; // 实时水位
    private RelativeLayout relativeLayout_status;
    private CheckBox boxOne;
    private CheckBox boxTwo;
    private CheckBox boxThree;
    /**
     * Series flags handed to ShuiKuGraphFragment. Water level and storage start shown and the
     * flood limit hidden.
     */
    private boolean showWaterLevel = true;
    private boolean showStorage = true;
    private boolean showFloodLimit;
    /**
     * Both fragments are built once and reused by the tabs, except that setGraph replaces
     * graphFragment with a new one.
     */
    private ShuiKuGraphFragment graphFragment;
    private ShuiKuListFragment listFragemnt;
    private TextView tvXuShuiLiang;
    /**
     * Written as-is into tvShuiShi, and only after a non-empty real-time reply.
     */
    private String shuiShi;
    private TextView tvRiver;
    private TextView tvArea;
    /**
     * Map icon; onDataUpdate shows it only when the first record has coordinates.
     */
    private ImageView mIntoGisImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_shuiku_detail);
        // init must run first, because the branch below reads querType, stcd and the dates it sets
        // from the Intent.
        init();
        dialog = PrivateDialog.showProcessDialog(this);
        // An earlier station's records are not shown for this one while its reply is awaited or
        // after it fails.
        list_shuiKuDetainInfo = null;
        if (querType.equals("1")) {
            // The reply arrives in onDataUpdate as type -510.
            App.get().WaterRealTimeDetail(stcd);
        } else if (querType.equals("2")) {
            TextView_time.setVisibility(View.VISIBLE);
            // The label shows the bare dates, before the suffixes below are appended.
            TextView_time.setText(startTime + "至" + endTime);
            int gap = StringUtils.gapDays(DateUtil.getTodayDate(), endTime);
            // A single day ends at 23:59:00, as the result list asks. If the end date is today or
            // later, it is capped at the current whole hour. For example, a time of day starting
            // "14" turns the date into "<date> 14:00:00".
            // substring(0, 2) expects the time of day to begin with a two-digit hour.
            if (startTime.equals(endTime)) {
                // Example: start = end = "<date>" queries from "<date> 08:00:00" to "<date>
                // 23:59:00".
                endTime += " 23:59:00";
            } else if (gap <= 0) {// 若为当天则查询时间点为当前
                endTime = endTime
                        + " "
                        + DateUtil.getTimeOfDay().substring(0, 2)
                        + ":00:00";
            } else {
                // A past end date is fixed at 08:00, the same hour used for the start below.
                endTime += " 08:00:00";
            }
            // Appended after the end-time branch so that the startTime.equals(endTime) test above
            // compares the bare dates.
            startTime += " 08:00:00";

            // The reply arrives in onDataUpdate as type -610.
            App.get().WaterHistroyDetail(stcd, startTime, endTime);
        }
    }

    /**
     * Copies the Intent extras into fields and writes the station name, code, area and river at
     * once. It finds the remaining views for onDataUpdate to fill, and routes tab, check box and
     * map-icon clicks to onClick.
     */
    private void init() {
        // 获取intent信息
        stnm = getIntent().getStringExtra("stnm");
        stcd = getIntent().getStringExtra("stcd");
        adnm = getIntent().getStringExtra("adnm");
        rvnm = getIntent().getStringExtra("rvnm");
        status = getIntent().getStringExtra("status");
        shuiShi = getIntent().getStringExtra("shuiShi");
        querType = getIntent().getStringExtra("querType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        TextView_time = (TextView) findViewById(R.id.tv_water_history_time);
        // details
        tvStnm = (TextView) findViewById(R.id.TextView_detail_item_stationName);
        tvStnm.setText(stnm);
        tvStcd = (TextView) findViewById(R.id.TextView_rainInfo_item_stationCoding);
        tvStcd.setText(stcd);
        tvWarnValue = (TextView) findViewById(R.id.TextView_shuiKu_detail_chaoJingZhi);
        tvShuiWei = (TextView) findViewById(R.id.TextView_rainInfo_item_area);
        tvXuShuiLiang = (TextView) findViewById(R.id.TextView_rainInfo_item_rivier);
        tvShuiShi = (TextView) findViewById(R.id.TextView_rainInfo_detail_shuiShi);
        tvStatus = (TextView) findViewById(R.id.TextView_detail_gaoJingZhuangTai);
        tvArea = (TextView) findViewById(R.id.TextView_detail_xingzhengquhua);
        tvArea.setText(adnm);
        tvRiver = (TextView) findViewById(R.id.TextView_detail_suoZaiHeLiu);
        tvRiver.setText(rvnm);
        // 返回
        relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
        relativeLayout_left.setOnClickListener(backButtonListener);

        // 中间显示文本
        textView_center = (TextView) findViewById(R.id.TextView_head_center);
        textView_center.setText("水库详情");

        // 折线图
        textView_zheXianTu = (TextView) findViewById(R.id.TextView_wateShuiKuDetail_zheXianTu);
        textView_zheXianTu.setOnClickListener(this);
        textView_lieBiao = (TextView) findViewById(R.id.TextView_waterShuiKuDetail_lieBiao);
        textView_lieBiao.setOnClickListener(this);

        // 标题
        relativeLayout_status = (RelativeLayout) findViewById(R.id.Re_detail_gaoJingZhuangTai);
        textView_shuiWei_flag = (TextView) findViewById(R.id.TextView_shuiKuDetail_shuiWei);
        textView_xuShuiLiang_flag = (TextView) findViewById(R.id.TextView_shuiKuDetail_xuShuiLiang);
        relativeLayout_shuiShi = (RelativeLayout) findViewById(R.id.RelativeLayout_shuiKuDetail_shuiShi);
        relativeLayout_chaoJingZhi = (RelativeLayout) findViewById(R.id.RelativeLayout_shuiKuDetail_chaoJingZhi);

        // chexkbox
        linearLayout_chexBox = (LinearLayout) findViewById(R.id.LiearLayout_shuiKu_Deatil_checBox);
        boxOne = (CheckBox) findViewById(R.id.checkbox_one);
        boxOne.setOnClickListener(this);
        boxTwo = (CheckBox) findViewById(R.id.checkbox_two);
        boxTwo.setOnClickListener(this);
        boxThree = (CheckBox) findViewById(R.id.checkbox_three);
        boxThree.setOnClickListener(this);
        mIntoGisImage = (ImageView) findViewById(R.id.into_gis_image);
        mIntoGisImage.setOnClickListener(this);
    }

    /**
     * Handles the two replies by type; other types are left to the base class. Both branches close
     * the dialog, store the parsed records in the static list and show the graph tab when it is
     * non-empty. An empty or unparsed reply instead hides the check boxes and the map icon and
     * shows a toast.
     */
    @Override
    public void onDataUpdate(int type, String result) {
        super.onDataUpdate(type, result);

        if (type == -510) {
            dialog.dismiss();

            // Real-time replies show the water-regime and warning-value rows and label the two
            // value fields as current level and storage.
            relativeLayout_shuiShi.setVisibility(View.VISIBLE);
            relativeLayout_chaoJingZhi.setVisibility(View.VISIBLE);
            textView_shuiWei_flag.setText("实时水位");
            textView_xuShuiLiang_flag.setText("蓄水量");

            list_shuiKuDetainInfo = JsonUtil.JsonStrToObjectList(result,
                    WaterShuiKuDetailInfo.class);
            if (null != list_shuiKuDetainInfo
                    && list_shuiKuDetainInfo.size() > 0) {
                // The map icon shows only when the first record has both coordinates; onClick
                // still checks them for empty text.
                if (list_shuiKuDetainInfo.get(0).getLTTD() == null ||
                        list_shuiKuDetainInfo.get(0).getLGTD() == null) {
                    mIntoGisImage.setVisibility(View.GONE);
                } else {
                    mIntoGisImage.setVisibility(View.VISIBLE);
                }
                // The last (newest) record fills the level and storage, as on the river screen.
                int last = list_shuiKuDetainInfo.size() - 1;
                tvShuiWei.setText(list_shuiKuDetainInfo.get(last).getRZ() + "m");
                tvXuShuiLiang
                        .setText(list_shuiKuDetainInfo.get(last).getW() + "百万m³");
                tvShuiShi.setText(shuiShi);
                // The warning value comes from the first record and is formatted only when present
                // and non-empty; otherwise the label keeps whatever it held.
                if (null != list_shuiKuDetainInfo.get(0).getWARN_VALUE()
                        && !("").equals(list_shuiKuDetainInfo.get(0)
                        .getWARN_VALUE())) {
                    double warnValue = Double.parseDouble(list_shuiKuDetainInfo.get(0)
                            .getWARN_VALUE());
                    tvWarnValue.setText(StringUtils.substringFloat(warnValue) + "m");
                }
                // A null status leaves the status label unchanged.
                if (null != status && status.equals("0")) {
                    tvStatus.setText("正常");
                } else if (null != status && !status.equals("0")) {
                    tvStatus.setText("超警戒");
                    tvStatus.setTextColor(android.graphics.Color.rgb(255, 102,
                            0));
                }

                // 显示详细页面
                setDefaultFragment();
            } else {
                linearLayout_chexBox.setVisibility(View.GONE);
                Toast("此测站无实时数据");
                mIntoGisImage.setVisibility(View.GONE);
            }

        } else if (type == -610) {
            dialog.dismiss();
            // History replies reuse the two value fields for the highest and lowest level and hide
            // the alarm-status row.
            textView_shuiWei_flag.setText("最高水位");
            textView_xuShuiLiang_flag.setText("最低水位");
            relativeLayout_status.setVisibility(View.GONE);

            list_shuiKuDetainInfo = JsonUtil.JsonStrToObjectList(result,
                    WaterShuiKuDetailInfo.class);
            if (null != list_shuiKuDetainInfo
                    && list_shuiKuDetainInfo.size() > 0) {
                if (list_shuiKuDetainInfo.get(0).getLTTD() == null ||
                        list_shuiKuDetainInfo.get(0).getLGTD() == null) {
                    mIntoGisImage.setVisibility(View.GONE);
                } else {
                    mIntoGisImage.setVisibility(View.VISIBLE);
                }
                // The first record carries the range's highest and lowest level, and its area name
                // replaces the one from the Intent.
                tvShuiWei.setText(list_shuiKuDetainInfo.get(0).getMaxrz() + "m");
                tvXuShuiLiang.setText(list_shuiKuDetainInfo.get(0).getMinrz()
                        + "m");
                tvArea.setText(list_shuiKuDetainInfo.get(0).getADNM());

                // 显示折线图形
                setDefaultFragment();
            } else {
                linearLayout_chexBox.setVisibility(View.GONE);
                Toast("测站暂无历史数据");
                mIntoGisImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the two requests this screen makes close the dialog here. The labels keep their Intent
     * values and no fragment is shown.
     */
    @Override
    public void onDataError(int type) {
        super.onDataError(type);
        if (type == -510
                || type == -610) {
            dialog.dismiss();
        }

    }

    /**
     * Marks the graph tab as selected (dark background, yellow text) and shows the graph. The
     * default flags (true, true, false) match the starting values of showWaterLevel, showStorage and
     * showFloodLimit.
     */
    private void setDefaultFragment() {
        textView_zheXianTu
                .setBackgroundColor(android.graphics.Color.rgb(21, 21, 21));
        textView_zheXianTu.setTextColor(android.graphics.Color.rgb(255, 204, 0));
        textView_lieBiao
                .setBackgroundColor(android.graphics.Color.rgb(55, 55, 55));
        textView_lieBiao.setTextColor(android.graphics.Color.WHITE);
        // Reuses the graph built earlier, so flags already changed through setGraph survive a
        // later reply.
        if (graphFragment == null) {
            graphFragment = new ShuiKuGraphFragment(true, true, false);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.FrameLayout_waterShuikuDetail_content, graphFragment);
        ft.commit();

    }

    /**
     * Dispatches by the clicked view. The two tabs swap frames, each check box changes one series
     * flag and redraws the graph, and the map icon opens GisActivity.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (v == textView_zheXianTu) {
            textView_zheXianTu.setBackgroundColor(android.graphics.Color.rgb(
                    21, 21, 21));
            textView_zheXianTu.setTextColor(android.graphics.Color.rgb(255,
                    204, 0));
            textView_lieBiao.setBackgroundColor(android.graphics.Color.rgb(55,
                    55, 55));
            textView_lieBiao.setTextColor(android.graphics.Color.WHITE);
            // Going back to the graph shows the check boxes again; the list tab hides them because
            // they only steer the graph.
            linearLayout_chexBox.setVisibility(View.VISIBLE);
            if (graphFragment == null) {
                graphFragment = new ShuiKuGraphFragment(true, true, false);
            }
            ft.replace(R.id.FrameLayout_waterShuikuDetail_content,
                    graphFragment);
            // Graph and list live in separate frames, so the frames' visibility decides which one
            // is seen.
            findViewById(R.id.FrameLayout_waterShuikuDetail_content2)
                    .setVisibility(View.GONE);
            findViewById(R.id.FrameLayout_waterShuikuDetail_content)
                    .setVisibility(View.VISIBLE);
            ft.commit();
        } else if (v == textView_lieBiao) {

            textView_lieBiao.setBackgroundColor(android.graphics.Color.rgb(21,
                    21, 21));
            textView_lieBiao.setTextColor(android.graphics.Color.rgb(255, 204,
                    0));
            textView_zheXianTu.setBackgroundColor(android.graphics.Color.rgb(55,
                    55, 55));
            textView_zheXianTu.setTextColor(android.graphics.Color.WHITE);
            linearLayout_chexBox.setVisibility(View.GONE);
            if (listFragemnt == null) {
                listFragemnt = new ShuiKuListFragment();
            }

            ft.replace(R.id.FrameLayout_waterShuikuDetail_content2,
                    listFragemnt);
            findViewById(R.id.FrameLayout_waterShuikuDetail_content)
                    .setVisibility(View.GONE);
            findViewById(R.id.FrameLayout_waterShuikuDetail_content2)
                    .setVisibility(View.VISIBLE);
            ft.commit();
        } else if (v == boxOne) {
            // Refuses to hide water level when it is the only series shown. Example: with flags
            // (true, false, false), clicking boxOne shows a toast, unchecks the box and leaves the
            // flags unchanged.
            if (showWaterLevel && showStorage == false && showFloodLimit == false) {
                Toast("请至少选择一条数据");
                boxOne.setChecked(false);
            } else {
                // Checked means hidden: a checked boxOne sets showWaterLevel to false.
                if (boxOne.isChecked()) {
                    showWaterLevel = false;
                } else {
                    showWaterLevel = true;
                }
                setGraph();
            }
        } else if (v == boxTwo) {
            // Same guard for storage. With flags (false, true, false), clicking boxTwo is refused
            // and the box is unchecked again.
            if (showWaterLevel == false && showStorage && showFloodLimit == false) {
                Toast("请至少选择一条数据");
                boxTwo.setChecked(false);
            } else {
                // A checked boxTwo hides storage, like boxOne does for water level.
                if (boxTwo.isChecked()) {
                    showStorage = false;
                } else {
                    showStorage = true;
                }
                setGraph();
            }

        } else if (v == boxThree) {
            // The flood-limit series is refused when the first record has no FSLTDZ. With no
            // records this test is skipped and the tests below decide.
            if (null != list_shuiKuDetainInfo && list_shuiKuDetainInfo.size() > 0
                    && list_shuiKuDetainInfo.get(0).getFSLTDZ() == null) {
                Toast("此测站暂无警戒流量数据");
                boxThree.setChecked(false);
            } else if (showWaterLevel == false && showStorage == false && showFloodLimit) {
                Toast("请至少选择一条数据");
                boxThree.setChecked(true);
            } else {
                // Unlike the other two boxes, a checked boxThree shows its series.
                if (boxThree.isChecked()) {
                    showFloodLimit = true;
                } else {
                    showFloodLimit = false;
                }
                setGraph();
            }
        } else if (v == mIntoGisImage) {
            // The icon is visible only after a non-empty reply, so element 0 exists here.
            // Coordinates that are empty text rather than null pass the visibility test and end at
            // the long toast below.
            if (!TextUtils.isEmpty(list_shuiKuDetainInfo.get(0).getLGTD()) &&
                    !TextUtils.isEmpty(list_shuiKuDetainInfo.get(0).getLTTD())) {
                Intent intent = new Intent(this, GisActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("water", "1");
                // Longitude goes in as centerLocx and latitude as centerLocy, with type and water
                // both set to "1".
                intent.putExtra("centerLocx", list_shuiKuDetainInfo.get(0).getLGTD());
                intent.putExtra("centerLocy", list_shuiKuDetainInfo.get(0).getLTTD());
                startActivity(intent);

            } else {
                Toast.makeText(this, "该测站没有经纬度信息", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds the graph with the current three flags and places it in the graph frame. A new
     * fragment is made on every call because the flags reach it only through its constructor.
     */
    private void setGraph() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        graphFragment = null;
        if (graphFragment == null) {
            graphFragment = new ShuiKuGraphFragment(showWaterLevel, showStorage,
                    showFloodLimit);
        }
        ft.replace(R.id.FrameLayout_waterShuikuDetail_content, graphFragment);
        ft.commit();
    }
}
