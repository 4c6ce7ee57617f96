/*
 * Shows a flood summary screen of three sentences about warnings, rain stations, and river and
 * reservoir stations, and each number in them opens a detail screen. Three HTTP GET requests parse
 * their JSON replies into model objects. Each reply handler writes its counts into the private
 * "flood" preferences, rereads all twelve counts through getPreferences to rebuild the sentences,
 * and then calls setTextView to make every number an orange clickable span. The preferences also
 * act as a cache, so a new screen first shows the last stored counts, or "0" for keys never
 * written. A span click starts the target and finishes this activity, and onDestroy then sets
 * FloatService's floating image visible.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.EarlyWarning;
import com.meldevo.mtmews.county.model.RainInfos;
import com.meldevo.mtmews.county.model.WaterInfos;
import com.meldevo.mtmews.county.service.FloatService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FloodSituationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mCloseImageView = null;

    private ImageView mReturnHomePageImage = null;

    private TextView mNewEarlyWarningTextView = null;

    private TextView mNewRainInfoTextView = null;

    private TextView mNewWaterInfoTextView = null;

    /**
     * Full sentences rebuilt by getPreferences from the cached counts; setTextView wraps them in
     * spans.
     */
    private String mNewEarlyWarning = null;

    private String mNewRainInfo = null;

    private String mNewWaterInfo = null;

    /**
     * The twelve counts as last read from the preferences; besides filling the sentences, their
     * string lengths decide where every clickable span starts and ends, so they must be the exact
     * text placed in the sentences.
     */
    private String warningTotal = null;

    private String newProduction = null;

    private String innerWarn = null;

    private String outWarn = null;

    private String rainTotal = null;

    private String currentRain = null;

    private String hourRainTotal = null;

    private String maxDrp = null;

    private String riverwayTotal = null;

    private String reservoir = null;

    private String guardAgainst = null;

    private String floodLimit = null;

    /**
     * One client serves all three requests, each with its own callback.
     */
    private FinalHttp finalHttp = new FinalHttp();

    /**
     * The private "flood" preferences file holds the counts between replies and across launches,
     * plus maxStcd, the station id of the largest rainfall.
     */
    private SharedPreferences mFloodPreferences = null;

    /**
     * One editor is shared by every reply handler; each handler commits before rereading, so
     * getPreferences sees its own writes.
     */
    private SharedPreferences.Editor mEditor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_flood_situation);
        // initView must come first, because registView attaches the listener to mCloseImageView,
        // which is only looked up in initView.
        initView();
        registView();
        // Preferences and editor are created before the requests start, since every reply handler
        // writes through mEditor.
        mFloodPreferences = this.getSharedPreferences("flood", Context.MODE_PRIVATE);
        mEditor = mFloodPreferences.edit();
        // These three requests run asynchronously and write to the "flood" preferences; each
        // reply redraws the sentences, which show the cached values until then.
        getRainInfos();
        getEarlyWarningInfos();
        getWaterInfos();
        // shows the values cached from earlier requests
        getPreferences();
        // setTextView reads the sentence and count fields, so it needs getPreferences to have
        // filled them first; before that they are null.
        setTextView();
    }

    /**
     * 查询降雨信息
     */
    protected void getRainInfos() {
        // The URL is built from the configured domain; the reply is expected to be a JSON object
        // whose DATA key holds the rain summary as a JSON string.
        String url = GlobalVariable.getDomainName(getApplicationContext()) + "/servlet/GetAboutMaxRainfallInfoServlet";
        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty reply body is ignored, leaving the cached rain counts on screen.
                if (!"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // This key is upper-case "DATA", unlike the lower-case "data" of the other
                        // two replies; getString is case-sensitive and throws JSONException when
                        // the key is missing, which leads to the toast below.
                        String json_result = jsonObject.getString("DATA");
                        RainInfos rainInfos = JsonUtil.JsonStrToObject(json_result, RainInfos.class);
                        setRainInfosViewValue(rainInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(App.get(), "服务器连接异常", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("onNetError", "Exception:"
                        + t.toString() + "\n ErrorCode:" + errorNo
                        + "\n ErrorMsg:" + strMsg);
                // A network failure leaves the stored counts unchanged; only a log entry and a
                // toast result.
                Toast.makeText(App.get(), "服务器连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询实时预警信息
     */
    protected void getEarlyWarningInfos() {
        String url = GlobalVariable.getDomainName(getBaseContext()) + "/servlet/RealtimeWarningSummary";
        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Reads the lower-case "data" key and converts that string into the
                        // warning summary model.
                        String json_result = jsonObject.getString("data");
                        EarlyWarning earlyWarning = JsonUtil.JsonStrToObject(json_result, EarlyWarning.class);
                        setEarlyWarningViewvalue(earlyWarning);
                    } catch (JSONException e) {
                        // A malformed reply here is only printed, with no toast, and the network
                        // failure path below only logs as well.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("onNetError", "Exception:"
                        + t.toString() + "\n ErrorCode:" + errorNo
                        + "\n ErrorMsg:" + strMsg);
            }
        });

    }

    /**
     * 查询水位信息
     */
    protected void getWaterInfos() {
        String url = GlobalVariable.getDomainName(getApplicationContext()) + "/servlet/FindWorningStatServlet";
        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Same lower-case "data" key as the warning reply; the parsed object
                        // carries a list of station statistics rows.
                        String json_result = jsonObject.getString("data");
                        WaterInfos waterInfos = JsonUtil.JsonStrToObject(json_result, WaterInfos.class);
                        setWaterViewValue(waterInfos);
                    } catch (JSONException e) {
                        // A malformed reply is only printed, while the network failure path below
                        // also shows the toast.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("onNetError", "Exception:"
                        + t.toString() + "\n ErrorCode:" + errorNo
                        + "\n ErrorMsg:" + strMsg);
                Toast.makeText(App.get(), "服务器连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setEarlyWarningViewvalue(EarlyWarning earlyWarning) {
        // Only the first summary row is used; an empty list writes "0" for all four warning
        // counts, so the sentence reads zeros instead of keeping older values.
        if (earlyWarning.getRealtimeWarningSummary().size() > 0) {
            EarlyWarning.RealtimeWarningSummary infos = earlyWarning.getRealtimeWarningSummary().get(0);
            mEditor.putString("warningTotal", infos.getWarnTotal());
            mEditor.putString("newProduction", infos.getNewTotal());
            mEditor.putString("innerWarn", infos.getInnerWarn());
            mEditor.putString("outWarn", infos.getOutWarn());
        } else {
            mEditor.putString("warningTotal", "0");
            mEditor.putString("newProduction", "0");
            mEditor.putString("innerWarn", "0");
            mEditor.putString("outWarn", "0");
        }
        // commit writes synchronously, so the getPreferences call after it reads these values
        // together with whatever the other two replies stored; each reply therefore redraws all
        // three sentences, and the order in which replies arrive does not matter.
        mEditor.commit();
        getPreferences();
        setTextView();
    }

    private void setRainInfosViewValue(RainInfos rainInfos) {
        // The first row gives the largest rainfall and its station id. With no rows, maxDrp
        // becomes "0" but maxStcd keeps its previous value; that older id goes unused, because the
        // click handler shows a dialog instead of opening details whenever maxDrp is "0".
        if (rainInfos.getData().size() > 0) {
            mEditor.putString("maxDrp", rainInfos.getData().get(0).getMAXDRP());
            mEditor.putString("maxStcd", rainInfos.getData().get(0).getMAXSTCD());
        } else {
            mEditor.putString("maxDrp", "0");
        }
        // The three station totals come from the top level of the reply, not from the row list, so
        // they are written in both cases; under the Android editor contract a null value removes
        // the key, and getPreferences then falls back to "0".
        mEditor.putString("rainTotal", rainInfos.getTOTAL());
        mEditor.putString("currentRain", rainInfos.getRAN_ST_TOTAL());
        mEditor.putString("hourRainTotal", rainInfos.getONE_HOUR_TOTA());
        mEditor.commit();
        getPreferences();
        setTextView();
    }

    protected void setWaterViewValue(WaterInfos waterInfos) {
        // As with warnings, only the first statistics row counts, and an empty list zeroes all
        // four water values.
        if (waterInfos.getWorningStats().size() > 0) {
            mEditor.putString("riverwayTotal", waterInfos.getWorningStats().get(0).getRIVERTOTAL());
            mEditor.putString("reservoir", waterInfos.getWorningStats().get(0).getRSVRTOTAL());
            mEditor.putString("guardAgainst", waterInfos.getWorningStats().get(0).getWARNRIVERTOTAL());
            mEditor.putString("floodLimit", waterInfos.getWorningStats().get(0).getWARNRSVRTOTAL());
        } else {
            mEditor.putString("riverwayTotal", "0");
            mEditor.putString("reservoir", "0");
            mEditor.putString("guardAgainst", "0");
            mEditor.putString("floodLimit", "0");
        }
        mEditor.commit();
        getPreferences();
        setTextView();
    }

    private void getPreferences() {
        // Every key defaults to "0", so on a first launch the three sentences show zeros until the
        // replies arrive.
        warningTotal = mFloodPreferences.getString("warningTotal", "0");
        newProduction = mFloodPreferences.getString("newProduction", "0");
        innerWarn = mFloodPreferences.getString("innerWarn", "0");
        outWarn = mFloodPreferences.getString("outWarn", "0");
        rainTotal = mFloodPreferences.getString("rainTotal", "0");
        currentRain = mFloodPreferences.getString("currentRain", "0");
        hourRainTotal = mFloodPreferences.getString("hourRainTotal", "0");
        maxDrp = mFloodPreferences.getString("maxDrp", "0");
        riverwayTotal = mFloodPreferences.getString("riverwayTotal", "0");
        reservoir = mFloodPreferences.getString("reservoir", "0");
        guardAgainst = mFloodPreferences.getString("guardAgainst", "0");
        floodLimit = mFloodPreferences.getString("floodLimit", "0");

        // Only the four rain values are checked for empty strings, which become "0". For example,
        // an empty MAXDRP stored from the reply reads as "0", so the sentence shows "0mm" and a
        // click on it shows the no-rainfall dialog.
        if (rainTotal.length() == 0) {
            rainTotal = "0";
        }
        if (currentRain.length() == 0) {
            currentRain = "0";
        }
        if (hourRainTotal.length() == 0) {
            hourRainTotal = "0";
        }
        if (maxDrp.length() == 0) {
            maxDrp = "0";
        }
        // The fixed offsets in setTextView count every character of these templates, including
        // punctuation and the line break; changing any fixed text means recomputing those numbers.
        mNewEarlyWarning =
                "共" + warningTotal + "个行政区产生预警," + "其中新产生" + newProduction + "个,\n" + "已内部预警"
                        + innerWarn + "个," + "已外部预警" + outWarn + "个。";
        mNewRainInfo =
                "雨量站共有" + rainTotal + "个,今日涉及降雨" + currentRain + "个,\n" + "最近1小时涉及降雨"
                        + hourRainTotal + "个," + "最大降雨" + maxDrp + "mm。";
        // Values appear in the order river total, rivers over warning, reservoir total and
        // reservoirs over the flood limit, which is the order that span indexes 8 to 11 follow.
        mNewWaterInfo =
                "河道站共有" + riverwayTotal + "个,当前超警戒" + guardAgainst + "个,\n" + "水库站共有"
                        + reservoir + "个," + "当前超汛限" + floodLimit + "个。";
    }

    private void initView() {
        mCloseImageView = (ImageView) findViewById(R.id.close_imageview);
        mNewEarlyWarningTextView = (TextView) findViewById(R.id.new_early_warning);
        mNewRainInfoTextView = (TextView) findViewById(R.id.new_rain_info);
        mNewWaterInfoTextView = (TextView) findViewById(R.id.new_water_info);
        mReturnHomePageImage = (ImageView) findViewById(R.id.return_home_page_image);
        // Going home starts MainActivity and finishes this screen, so onDestroy runs afterwards.
        mReturnHomePageImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloodSituationActivity.this,
                        MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity as it was, instead
                // of stacking or re-creating one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                mCloseImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registView() {
        mCloseImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close image is registered with this listener; any other view id does nothing.
        switch (v.getId()) {
            case R.id.close_imageview:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close, home and span navigation all call finish, so each of them ends here and sets
        // FloatService's static floating image visible.
        FloatService.mFloatImage.setVisibility(View.VISIBLE);
    }

    // the offsets are the lengths of the fixed text pieces in front of each number
    private void setTextView() {
        // Every number gets a pair of spans over the same range: a MyURLSpan whose index picks the
        // detail screen, and an orange foreground color.
        SpannableStringBuilder mNewEarlyWarningStyle = new SpannableStringBuilder(mNewEarlyWarning);
        // "共" is one character, so the total starts at 1, and the later numbers start after 15, 23
        // and 30 fixed characters plus the lengths of the earlier values; with counts 12, 3, 0 and
        // 5 the spans are [1,3), [17,18), [26,27) and [34,35).
        mNewEarlyWarningStyle.setSpan(new MyURLSpan(0), 1, 1 + warningTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewEarlyWarningStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 1, 1 + warningTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewEarlyWarningStyle.setSpan(new MyURLSpan(1), 15 + warningTotal.length(),
                15 + warningTotal.length() + newProduction.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//新产生预警
        mNewEarlyWarningStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                15 + warningTotal.length(), 15 + warningTotal.length()
                        + newProduction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewEarlyWarningStyle.setSpan(new MyURLSpan(2), 23 + warningTotal.length()
                        + newProduction.length(),
                23 + warningTotal.length() + newProduction.length()
                        + innerWarn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//已内部预警
        mNewEarlyWarningStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                23 + warningTotal.length() + newProduction.length(),
                23 + warningTotal.length() + newProduction.length()
                        + innerWarn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewEarlyWarningStyle.setSpan(new MyURLSpan(3), 30 + warningTotal.length()
                        + newProduction.length() + innerWarn.length(),
                30 + warningTotal.length() + newProduction.length()
                        + innerWarn.length() + outWarn.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//已外部预警
        mNewEarlyWarningStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                30 + warningTotal.length() + newProduction.length() + innerWarn.length(),
                30 + warningTotal.length() + newProduction.length()
                        + innerWarn.length() + outWarn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewEarlyWarningTextView.setText(mNewEarlyWarningStyle);

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the numbers
        // would be colored but would not respond to clicks.
        mNewEarlyWarningTextView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder mNewRainInfoStyle = new SpannableStringBuilder(mNewRainInfo);
        // The first rain number starts after the five characters of "雨量站共有", and the following
        // ones after 13, 25 and 31 fixed characters plus the earlier lengths.
        mNewRainInfoStyle.setSpan(new MyURLSpan(4), 5, 5 + rainTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 5, 5 + rainTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(new MyURLSpan(5), 13 + rainTotal.length(),
                13 + rainTotal.length() + currentRain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 13 + rainTotal.length(),
                13 + rainTotal.length() + currentRain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(new MyURLSpan(6), 25 + rainTotal.length() + currentRain.length(),
                25 + rainTotal.length() + currentRain.length()
                        + hourRainTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")),
                25 + rainTotal.length() + currentRain.length(), 25 + rainTotal.length()
                        + currentRain.length() + hourRainTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span ends two characters past the value, so it also covers the "mm" unit; with all
        // four rain values "0" it runs from 34 to 37, over "0mm".
        mNewRainInfoStyle.setSpan(new MyURLSpan(7), 31 + rainTotal.length()
                        + currentRain.length() + hourRainTotal.length(),
                33 + rainTotal.length() + currentRain.length()
                        + hourRainTotal.length() + maxDrp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                31 + rainTotal.length() + currentRain.length()
                        + hourRainTotal.length(), 33 + rainTotal.length()
                        + currentRain.length() + hourRainTotal.length()
                        + maxDrp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewRainInfoTextView.setText(mNewRainInfoStyle);

        mNewRainInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder mNewWaterInfoStyle = new SpannableStringBuilder(mNewWaterInfo);
        // Water offsets are 5, 12, 20 and 27; for river total 40, 2 over warning, reservoir total
        // 15 and 1 over limit, the spans are [5,7), [14,15), [23,25) and [32,33).
        mNewWaterInfoStyle.setSpan(new MyURLSpan(8), 5, 5 + riverwayTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 5, 5 + riverwayTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(new MyURLSpan(9), 12 + riverwayTotal.length(),
                12 + riverwayTotal.length() + guardAgainst.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                12 + riverwayTotal.length(), 12 + riverwayTotal.length()
                        + guardAgainst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(new MyURLSpan(10), 20 + riverwayTotal.length()
                        + guardAgainst.length(),
                20 + riverwayTotal.length() + guardAgainst.length()
                        + reservoir.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                20 + riverwayTotal.length() + guardAgainst.length(),
                20 + riverwayTotal.length() + guardAgainst.length()
                        + reservoir.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(new MyURLSpan(11), 27 + riverwayTotal.length()
                        + guardAgainst.length() + reservoir.length(),
                27 + riverwayTotal.length() + guardAgainst.length()
                        + reservoir.length() + floodLimit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoStyle.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6600")),
                27 + riverwayTotal.length() + guardAgainst.length()
                        + reservoir.length(), 27 + riverwayTotal.length()
                        + guardAgainst.length() + reservoir.length()
                        + floodLimit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewWaterInfoTextView.setText(mNewWaterInfoStyle);
        mNewWaterInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that remembers which of the twelve numbers it covers; a click maps that index
     * to a detail activity and its extras.
     */
    class MyURLSpan extends ClickableSpan {

        /**
         * The constructor replaces -1; an index outside 0 to 11 matches no case, and the click
         * then does nothing.
         */
        private int position = -1;

        public MyURLSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = null;
            // Indexes 0 to 3 open EarlyWarningActivity with a position one higher than the index;
            // 4 and 6 open FloodRainActivity with positions 1 and 3; 5 opens TodayRainActivity
            // with only a title; 8 to 11 open FloodWaterActivity with positions 1 to 4.
            switch (position) {
                case 0: // 行政区预警
                    intent = new Intent(FloodSituationActivity.this, EarlyWarningActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("title", "行政区预警");
                    break;
                case 1: // 新产生预警
                    intent = new Intent(FloodSituationActivity.this, EarlyWarningActivity.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("title", "新产生预警");
                    break;
                case 2: // 已内部预警
                    intent = new Intent(FloodSituationActivity.this, EarlyWarningActivity.class);
                    intent.putExtra("position", 3);
                    intent.putExtra("title", "已内部预警");
                    break;
                case 3: // 已外部预警
                    intent = new Intent(FloodSituationActivity.this, EarlyWarningActivity.class);
                    intent.putExtra("position", 4);
                    intent.putExtra("title", "已外部预警");
                    break;
                case 4: // 雨量站
                    intent = new Intent(FloodSituationActivity.this, FloodRainActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("title", "雨量站");
                    break;
                case 5: // 今日降雨
                    intent = new Intent(FloodSituationActivity.this, TodayRainActivity.class);
                    intent.putExtra("title", "今日降雨");
                    break;
                case 6: // 最近一小时雨量
                    intent = new Intent(FloodSituationActivity.this, FloodRainActivity.class);
                    intent.putExtra("position", 3);
                    intent.putExtra("title", "1小时降雨站");
                    break;
                case 7: // 最大降雨量
                    // Compares the field as read by getPreferences, where an empty value has
                    // already become "0"; in this branch intent stays null, so only the dialog
                    // appears and this screen stays open.
                    if (maxDrp.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FloodSituationActivity.this);
                        Dialog dialog = builder.setTitle("提示")
                                .setIcon(R.drawable.logo)
                                .setMessage("当前无测站降雨...")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        }).create();
                        dialog.show();
                    } else {
                        // The station id is the one of the maximum the sentence shows.
                        intent = new Intent(FloodSituationActivity.this, RainDetailActivity.class);
                        intent.putExtra("stcd", mFloodPreferences.getString("maxStcd", ""));
                        intent.putExtra("intv", Constants.DURATION_TIME.get(1).getItem_code());
                        intent.putExtra("status", "3");
                    }
                    break;
                case 8: // 河道
                    intent = new Intent(FloodSituationActivity.this, FloodWaterActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("title", "河道水情");
                    break;
                case 9: // 超警戒
                    intent = new Intent(FloodSituationActivity.this, FloodWaterActivity.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("title", "超警戒河道");
                    break;
                case 10: // 水库
                    intent = new Intent(FloodSituationActivity.this, FloodWaterActivity.class);
                    intent.putExtra("position", 3);
                    intent.putExtra("title", "水库水情");
                    break;
                case 11: // 超汛限
                    intent = new Intent(FloodSituationActivity.this, FloodWaterActivity.class);
                    intent.putExtra("position", 4);
                    intent.putExtra("title", "超汛限水库");
                    break;

                default:
                    break;
            }
            // A null intent means the dialog branch or an unknown index; only a real target starts
            // a new screen and closes this one, and CLEAR_TOP removes anything above an existing
            // instance of the target in the task.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                FloodSituationActivity.this.finish();
            }
        }
    }
}
