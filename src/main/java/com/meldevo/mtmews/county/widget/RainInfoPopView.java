/*
 * Builds a popup window with two text rows from the pop_rain_info layout, filled from str_one and
 * str_two. Both rows share one click listener, so the caller must tell them apart by view id. The
 * window is focusable and has a semi-transparent dark background.
 */
package com.meldevo.mtmews.county.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

public class RainInfoPopView extends PopupWindow {
	private TextView textView_shishi;
	private TextView textView_tongqi;
	private View mMenuView;

	@SuppressLint("InflateParams")
	public RainInfoPopView(Activity context, View.OnClickListener itemsOnClick,
			String str_one, String str_two) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent is possible here because setContentView below attaches the
		// view to the popup window.
		mMenuView = inflater.inflate(R.layout.pop_rain_info, null);
		textView_shishi = (TextView) mMenuView
				.findViewById(R.id.Textview_pop_rain_shishi);
		textView_tongqi = (TextView) mMenuView
				.findViewById(R.id.Textview_pop_rain_tongqi);

		// The same listener handles both rows; the clicked view's id shows which row was chosen.
		textView_shishi.setOnClickListener(itemsOnClick);
		textView_shishi.setText(str_one);
		textView_tongqi.setOnClickListener(itemsOnClick);
		textView_tongqi.setText(str_two);

		// 设置布局
		this.setContentView(mMenuView);
		// 设置窗口
		this.setFocusable(true);

		// 0xb0000000 is ARGB black with alpha 0xb0, that is 176 of 255, or about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置半透明
		this.setBackgroundDrawable(dw);
	}
}
