package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;

/*
 * 年月日时分秒选择对话框。
 * 确定后以 what 2 把 "yyyy-MM-dd HH:mm:ss" 格式的时间字符串放在 obj 中发给传入的 Handler。
 */
@SuppressLint("ValidFragment")
public class YearMonthDayHourSecondFragment extends YearMonthDayHourFragment
{

	// Used by the system when it restores the dialog; see YearMonthDayHourFragment()
	public YearMonthDayHourSecondFragment()
	{
		// Both constructors pass the same 2, so a dialog the system rebuilds keeps the picker of
		// one built with a handler.
		super(null, null, 2);
	}

	// 由activity 传入handler 和标题
	public YearMonthDayHourSecondFragment(Handler handler, String title)
	{
		super(handler, title, 2);
	}
}
