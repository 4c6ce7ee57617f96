/*
 * Date picker dialog that reports the chosen date to the caller's Handler in a message whose what
 * is the caller's flag, so one Handler can tell several pickers apart. The dialog opens on the
 * date passed in, or on today when none is given. Only the first date set is sent; the public
 * sYear, sMonth and sDay fields keep the latest choice.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/*
 * 请先判断 flag
 * 查询使用直接替换handler和 flag
 * 
 */
@SuppressLint("ValidFragment")
public class DateDialogFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener
{

    /**
     * Unpadded strings, for example "3" for March rather than "03".
     */
    public String sMonth;
    public String sDay;
    public String sYear;
    // 用于判断是否展示了两个dataFragment
    private boolean once = false;
    private Handler mHandler;
    private int flag;
    private Calendar calendar;

    /**
     * Used by the system when it restores the dialog; such a copy has no handler to report to,
     * so it closes at once.
     */
    public DateDialogFragment()
    {
    }

    // 由activity 传入handler 传入标志
    public DateDialogFragment(Handler handler, int flag)
    {
        this.mHandler = handler;
        this.flag = flag;
    }

    /**
     * Opens the picker on inDate instead of today; inDate must not be null, because
     * Calendar.setTime reads it.
     */
    public DateDialogFragment(Handler handler, int flag, Date inDate)
    {
        this.mHandler = handler;
        this.flag = flag;
        this.calendar = Calendar.getInstance();
        calendar.setTime(inDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (mHandler == null)
        {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(this.getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth)
    {

        sYear = "" + year;
        // DatePicker months are zero-based, so March arrives as 2 and is stored as "3".
        sMonth = "" + (monthOfYear + 1);
        sDay = "" + dayOfMonth;

        // 判断是否为第一次调用Fragment 是还为发送Handler
        if (!once)
        {
            // Handler数据传递
            Message msg = new Message();
            // The flag from the constructor tells the receiving Handler which field this date
            // belongs to.
            msg.what = flag;
            Bundle bundle = new Bundle();
            bundle.putString("sYear", sYear);
            bundle.putString("sMonth", sMonth);
            bundle.putString("sDay", sDay);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        // Set after the first call, so any later onDateSet only updates the public fields and
        // sends nothing.
        once = true;
    }
}
