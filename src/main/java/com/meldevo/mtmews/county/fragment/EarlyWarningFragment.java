/*
 * Query form for warnings: the user picks a warning type from a drop-down, an administrative
 * region, and begin and end times, then opens GisActivity with these choices as extras. Region
 * data is requested from App when the view is created and arrives in onDataUpdate; until it has
 * been parsed, tapping the region field only shows a failure toast. The region and time pickers
 * report back through mHandler, which writes each result into the matching text field and keeps
 * the region value for the query. isEndTime is set just before a time picker opens and routes the
 * time reply.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;

@SuppressLint("ValidFragment")
public class EarlyWarningFragment extends BaseFragment implements
  View.OnClickListener
{

  private View view = null;
  private RegionInfo regionInfo = null;
  private TextView mEarlyTextView = null;
  private TextView mAreaTextView = null;
  private TextView mBeginTimeTextView = null;
  private TextView mEndTimeTextView = null;
  private PopupWindow mPopupWindow = null;
  /**
   * Drop-down entries. An entry's position plus one becomes mWarningType, so 测站告警 is 1 and 行政区预警
   * is 2.
   */
  private String[] mWarningTypeArray = {"测站告警", "行政区预警"};
  private Button mQueryButton = null;
  private boolean isEndTime;
  /**
   * Stays 0 until a type is picked; the query button checks the placeholder text, not this value.
   */
  private int mWarningType;
  /**
   * Stays null until a region is chosen, and is then sent as the area extra.
   */
  private String region_value = null;
  /**
   * The caller's value, passed unchanged as the type extra to GisActivity.
   */
  private int type;

  public EarlyWarningFragment(int type)
  {
    this.type = type;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
    // Asks App for the region tree; the reply comes to onDataUpdate with Constants.ADMIN_AREA, or
    // to onDataError if the request fails.
    App.get().getArea(getActivity());
    view = inflater.inflate(R.layout.fragment_early_warning, null);
    App.get().getArea(getActivity());
    initView();
    return view;
  }

  private void initView()
  {
    mEarlyTextView = (TextView) view.findViewById(R.id.TextView_early);
    mAreaTextView = (TextView) view.findViewById(R.id.TextView_area);
    mBeginTimeTextView = (TextView) view
      .findViewById(R.id.TextView_choose_beginTime);
    mEndTimeTextView = (TextView) view
      .findViewById(R.id.TextView_choose_endTime);
    mQueryButton = (Button) view.findViewById(R.id.query_button);
    registView();
  }

  private void registView()
  {
    mEarlyTextView.setOnClickListener(this);
    mAreaTextView.setOnClickListener(this);
    mBeginTimeTextView.setOnClickListener(this);
    mEndTimeTextView.setOnClickListener(this);
    mQueryButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.TextView_early :
        // The popup is rebuilt on every click, as wide as the type field, and shown 8 pixels below
        // it.
        getWarningTypePopupWindow(mEarlyTextView.getWidth(),
          mWarningTypeArray);
        mPopupWindow.showAsDropDown(mEarlyTextView, 0, 8);
        break;
      case R.id.TextView_area :
        if (regionInfo != null)
        {
          // The picker gets mHandler and the loaded regionInfo; messages with what 1 fill the area
          // field.
          RegionPickerFragment regionsFragment = new RegionPickerFragment(
            mHandler, regionInfo, 1);
          regionsFragment.show(getActivity().getFragmentManager(),
            "regionsPicker");
        } else
        {
          this.Toast("获取行政区划失败");
        }
        break;
      case R.id.TextView_choose_beginTime :
        // isEndTime records which field the next time message belongs to: false for begin, true for
        // end. Opening both pickers before answering sends both results to the end field.
        isEndTime = false;
        YearMonthDayHourSecondFragment bYearMonthDayHourFragment = new YearMonthDayHourSecondFragment(
          mHandler, "请选择开始时间");
        bYearMonthDayHourFragment.show(getActivity()
          .getFragmentManager(), "yearMonthDayHourFragment");
        break;
      case R.id.TextView_choose_endTime :
        isEndTime = true;
        YearMonthDayHourSecondFragment eYearMonthDayHourFragment = new YearMonthDayHourSecondFragment(
          mHandler, "请选择结束时间");
        eYearMonthDayHourFragment.show(getActivity()
          .getFragmentManager(), "yearMonthDayHourFragment");
        break;
      case R.id.query_button :
        // The placeholder text is how the fragment detects that no type has been chosen yet.
        if (mEarlyTextView.getText().toString().equals("点击选择类型"))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(
            getActivity());
          builder.setTitle("提示").setIcon(R.drawable.logo)
            .setMessage("对不起...你还没有选择类型")
            .setPositiveButton("确定",
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  dialog.dismiss();
                }
              });
          builder.create().show();
        } else
        {
          // The times are sent as whatever text the two fields currently show, and area is null if
          // no region was picked.
          Intent intent = new Intent(getActivity(), GisActivity.class);
          intent.putExtra("type", type);
          // Sent as a string, for example "2" for the second type.
          intent.putExtra("mWarningType", mWarningType + "");
          intent.putExtra("area", region_value);
          intent.putExtra("beginTime", mBeginTimeTextView.getText()
            .toString());
          intent.putExtra("endTime", mEndTimeTextView.getText()
            .toString());
          getActivity().startActivity(intent);
        }
        break;
    }
  }

  private Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      // A message with what 2 carries the picked time as a String in obj. Which field receives it
      // depends on isEndTime at the moment the reply arrives.
      if (msg.what == 2)
      {
        if (isEndTime)
        {
          mEndTimeTextView.setText((String) (msg.obj));
          mEndTimeTextView.setTextColor(Color.parseColor("#666666"));
        } else
        {
          mBeginTimeTextView.setText((String) (msg.obj));
          mBeginTimeTextView.setTextColor(Color.parseColor("#666666"));
        }
      } else if (msg.what == 1)
      {
        // A message with what 1 carries the region in its data bundle: the name is shown, and the
        // value is kept for the query.
        String region_name = msg.getData().getString("region_name");
        region_value = msg.getData().getString("region_value");
        mAreaTextView.setText(region_name);
        mAreaTextView.setTextColor(0xFF666666);
      }
    };
  };

  @Override
  public void onDataUpdate(int type, String result)
  {
    super.onDataUpdate(type, result);
    if (type == Constants.ADMIN_AREA)
    {
      // Once set, the region picker can open; a later ADMIN_AREA reply replaces it.
      regionInfo = JsonUtil.JsonStrToObject(result, RegionInfo.class);
    }
  }

  @Override
  public void onDataError(int type)
  {
    super.onDataError(type);
    if (type == Constants.ADMIN_AREA)
    {
      Toast("获取行政区划失败");
    }
  }

  private void getWarningTypePopupWindow(int width, String[] items)
  {
    View view = LayoutInflater.from(getActivity()).inflate(
      R.layout.pop_low_water, null);
    ListView popupList = (ListView) view
      .findViewById(R.id.pop_low_water_list);
    popupList.setAdapter(new PopupWindowAdapter(items));

    // Focusable together with a background drawable lets taps outside the popup and the back key
    // close it.
    mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    mPopupWindow.setFocusable(true);
    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    popupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view,
        int position, long id)
      {
        mWarningType = position + 1;
        // The chosen label is read from the row's own text view, so getItem and getItemId are not
        // needed here.
        TextView tvName = (TextView) view
          .findViewById(R.id.popup_list_tv);
        mEarlyTextView.setText(tvName.getText().toString());
        mEarlyTextView.setTextColor(Color.parseColor("#666666"));
        mPopupWindow.dismiss();
      }
    });
  }

  class PopupWindowAdapter extends BaseAdapter
  {
    private String[] items = null;

    public PopupWindowAdapter(String[] items)
    {
      this.items = items;
    }

    @Override
    public int getCount()
    {
      return items.length;
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Inflates a fresh row for each position; for any position below getCount, position %
      // items.length equals position.
      View view = null;
      view = LayoutInflater.from(getActivity()).inflate(
        R.layout.popup_content_list_item, null);

      TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
      textView.setText(items[position % items.length]);

      return view;
    }
  }
}
