/*
 * Builds a popup window with one clickable row for each string passed as time, added in argument
 * order to the LinearLayout root of pop_time_info. Each row is inflated from pop_time_info_item
 * and has its text set. With no strings, the popup shows only the empty container.
 */
package com.meldevo.mtmews.county.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

public class TimePopView extends PopupWindow {
	private LinearLayout mMenuView;

	@SuppressLint("InflateParams")
	public TimePopView(Activity context, View.OnClickListener itemsOnClick,
					   String... time) {
		super(context);
		// 获得实例
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获得mMenuView
		mMenuView = (LinearLayout) inflater.inflate(R.layout.pop_time_info, null);
		for (String timeStr : time) {
			// Inflated with a null parent, so the item has no layout params until they are set
			// below.
			View mMenuViewItem = inflater.inflate(R.layout.pop_time_info_item, null);
			TextView textView = (TextView) mMenuViewItem.findViewById(R.id.Textview_pop_time_text);
			textView.setText(timeStr);
			// A weight of 1.0 on every row gives the rows equal shares of the container's spare
			// space along its orientation.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1.0f);
			mMenuViewItem.setLayoutParams(lParams);
			// The listener is set on the whole item view, not the TextView, so the view passed to
			// the callback is the row itself.
			mMenuViewItem.setOnClickListener(itemsOnClick);
			mMenuView.addView(mMenuViewItem);
		}
		// 设置布局
		this.setContentView(mMenuView);
		// 设置窗口
		this.setFocusable(true);
		// ARGB black with alpha 0xb0, about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置半透明
		this.setBackgroundDrawable(dw);

	}
}
