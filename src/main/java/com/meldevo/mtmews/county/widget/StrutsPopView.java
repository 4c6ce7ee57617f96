/*
 * Builds a popup window with three text rows from the pop_stauts layout, filled in order from
 * str_one, str_two and str_three. All three rows share a single click listener, so the handler
 * must tell them apart by the clicked view's id. The window takes focus and uses a
 * semi-transparent dark background.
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

public class StrutsPopView extends PopupWindow {
	private TextView textView_zhengChang;
	private TextView textView_chaoJingJie;
	private TextView textView_chaoWeiXian;
	private View mMenuView;
	@SuppressLint("InflateParams")
	public StrutsPopView(Activity context, View.OnClickListener itemsOnClick,
			String str_one,String str_two,String str_three) {
		super(context);
		//获得实例 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获得mMenuView
		mMenuView = inflater.inflate(R.layout.pop_stauts, null);
		// Field names and layout ids differ: the rows are bound to the ids ending in one, two and
		// three.
		textView_zhengChang = (TextView) mMenuView.findViewById(R.id.Textview_pop_rain_one);
		textView_chaoJingJie = (TextView) mMenuView.findViewById(R.id.Textview_pop_rain_two);
		textView_chaoWeiXian = (TextView) mMenuView.findViewById(R.id.Textview_pop_rain_three);
		// Each row gets the same listener, so the listener must switch on view id.
		textView_zhengChang.setOnClickListener(itemsOnClick);
		textView_zhengChang.setText(str_one);
		textView_chaoJingJie.setOnClickListener(itemsOnClick);
		textView_chaoJingJie.setText(str_two);
		textView_chaoWeiXian.setOnClickListener(itemsOnClick);
		textView_chaoWeiXian.setText(str_three);
		
		//设置布局 
		this.setContentView(mMenuView);
		//设置窗口
		this.setFocusable(true);
		// ARGB black with alpha 0xb0, that is 176 of 255, so the content behind stays partly
		// visible.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置半透明 
		this.setBackgroundDrawable(dw);
		
		
		
	}
}
