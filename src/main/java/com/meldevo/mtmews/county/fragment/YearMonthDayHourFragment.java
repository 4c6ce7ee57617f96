/*
 * Builds a time-picker dialog in code, with one NumberPicker per field laid out side by side in
 * equal widths, each starting at the current time. The protected constructor fixes how many minute
 * and second pickers follow the hour: 0 here and 1 in the minute subclass. The confirm button
 * formats every picker, in layout order, into one string. A listener on year and month keeps the
 * day picker's range in step with the chosen month.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/*
 * 年月日时选择对话框。
 * 确定后以 what 2 把 "yyyy-MM-dd HH" 格式的时间字符串放在 obj 中发给传入的 Handler；
 * 子类再加上分（":mm"）或分秒（":mm:ss"）。
 */
@SuppressLint("ValidFragment")
public class YearMonthDayHourFragment extends DialogFragment
{

	private Handler mHandler;
	private String title;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	// 时之后的分、秒选择器
	private final NumberPicker[] minuteSecondPickers;

	/**
	 * Used by the system when it restores the dialog; such a copy has no handler to report to,
	 * so it closes at once.
	 */
	public YearMonthDayHourFragment()
	{
		this(null, null, 0);
	}

	// 由activity 传入handler 和标题
	public YearMonthDayHourFragment(Handler handler, String title)
	{
		this(handler, title, 0);
	}

	protected YearMonthDayHourFragment(Handler handler, String title, int minuteSecondCount)
	{
		this.mHandler = handler;
		this.title = title;
		this.minuteSecondPickers = new NumberPicker[minuteSecondCount];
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
		// 默认显示当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		// Years run ten either side of the current year, 21 values in all.
		yearPicker = addPicker(layout, year - 10, year + 10, year);
		// Calendar months start at 0, so 1 is added here; the listener subtracts it again.
		monthPicker = addPicker(layout, 1, 12, calendar.get(Calendar.MONTH) + 1);
		// The day range starts at the length of the current month and changes only when the year
		// or month changes.
		dayPicker = addPicker(layout, 1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker = addPicker(layout, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		int[] fields = { Calendar.MINUTE, Calendar.SECOND };
		for (int i = 0; i < minuteSecondPickers.length; i++) {
			minuteSecondPickers[i] = addPicker(layout, 0, 59, calendar.get(fields[i]));
		}

		// 年、月改变时更新当月天数
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				// clear() drops the time fields, and day 1 keeps a short month from rolling into
				// the next one. setMaxValue lowers a selected day that is now out of range, for
				// example 31 becoming 30.
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
				dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);

		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Message msg = new Message();
						msg.what = 2;
						// %02d pads each field, so hour 7 becomes "07", and a minute picker at 9
						// appends ":09".
						StringBuilder time = new StringBuilder(String.format(Locale.CHINA, "%04d-%02d-%02d %02d",
								yearPicker.getValue(), monthPicker.getValue(),
								dayPicker.getValue(), hourPicker.getValue()));
						for (NumberPicker picker : minuteSecondPickers) {
							time.append(String.format(Locale.CHINA, ":%02d", picker.getValue()));
						}
						msg.obj = time.toString();
						mHandler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create();
	}

	private NumberPicker addPicker(LinearLayout layout, int min, int max, int value)
	{
		NumberPicker picker = new NumberPicker(getActivity());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Stops the picker's inner text field from taking focus, so values are chosen by scrolling
		// rather than typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Width 0 with weight 1 gives every picker an equal share of the row.
		layout.addView(picker, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}
}
