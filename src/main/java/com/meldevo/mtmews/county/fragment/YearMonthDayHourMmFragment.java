package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;

/*
 * 年月日时分选择对话框。
 * 确定后以 what 2 把 "yyyy-MM-dd HH:mm" 格式的时间字符串放在 obj 中发给传入的 Handler。
 */
@SuppressLint("ValidFragment")
public class YearMonthDayHourMmFragment extends YearMonthDayHourFragment
{

	// Used by the system when it restores the dialog; see YearMonthDayHourFragment()
	public YearMonthDayHourMmFragment()
	{
		// One extra picker, the minute, so the result ends in ":mm".
		super(null, null, 1);
	}

	// 由activity 传入handler 和标题
	public YearMonthDayHourMmFragment(Handler handler, String title)
	{
		// The count must match the no-argument constructor, so restored and new dialogs show the
		// same pickers.
		super(handler, title, 1);
	}
}
