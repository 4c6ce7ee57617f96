/*
 * Builds small status views in code for list screens. There are three kinds: a spinning "waiting"
 * image added to a parent while another view is hidden, a tappable message for "no matching data"
 * or "request failed", and a modal loading Dialog. The message helpers clear the parent first, so
 * the message becomes its only visible child, and they hand taps to the caller's listener, for
 * example to retry or go back. The Dialog version returns the shown dialog so the caller can later
 * pass it to dismissDialog.
 */
package com.meldevo.mtmews.county.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;

/**
 * 自定义Dialog
 * 
 */
public class PrivateDialog {

	/**
	 * 不显示任何提示信息
	 * @param context
	 * @param viewGone
	 * @param viewParent
	 */
	public static void showProcessDialog(Context context,View viewGone,ViewGroup viewParent) {

        // Unlike the message helpers, this does not clear viewParent, so each call appends one
        // more spinner after the existing children.
        ViewGroup linearLayout_shape;
        ImageView imageView_Waitting;
        linearLayout_shape= new LinearLayout(context);
        imageView_Waitting = new ImageView(context);
        viewGone.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_ImageView = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params_LinearLayout = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout_shape.setLayoutParams(params_LinearLayout);
        linearLayout_shape.setBackgroundResource(R.drawable.shape);

        imageView_Waitting.setLayoutParams(params_ImageView);
        imageView_Waitting.setBackgroundResource(R.drawable.waitting);

        // The rotation is started on the image before it is attached; it runs once the parent is
        // on screen.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        imageView_Waitting.startAnimation(rotateAnimation);

        linearLayout_shape.addView(imageView_Waitting);
        viewParent.addView(linearLayout_shape);
    }
	
	/**
	 * 无符合条件的数据
	 * @param context
	 * @param viewparent
	 * @param onClickListener
	 */
	public static void showNothingDialog(Context context,ViewGroup viewparent,View.OnClickListener onClickListener){

        // Clearing the parent first makes the message its only child, whatever was shown before.
        viewparent.removeAllViews();
        TextView textView_nothing = new TextView(context);

        LinearLayout.LayoutParams params_noThingView = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textView_nothing.setLayoutParams(params_noThingView);
        textView_nothing.setText("无符合条件的信息！点击返回");
        // Size is in scaled pixels, so it follows the user's font setting.
        textView_nothing.setTextSize(18);
        // ARGB colour with full opacity (leading FF).
        textView_nothing.setTextColor(0xFF0099CB);
        viewparent.addView(textView_nothing);
        textView_nothing.setOnClickListener(onClickListener);
    }
	
	/**
	 * 无符合条件的数据
	 * @param context
	 * @param viewparent
	 * @param viewGone
	 * @param onClickListener
	 */
	public static void showNothingDialog(Context context,ViewGroup viewparent,View viewGone,View.OnClickListener onClickListener){

        // viewGone is re-added, hidden, so the caller's view stays in the parent and can be shown
        // again later. It must have no other parent at this point, or addView throws.
        viewparent.removeAllViews();
        viewparent.addView(viewGone);
        viewGone.setVisibility(View.GONE);
        TextView textView_nothing = new TextView(context);

        LinearLayout.LayoutParams params_noThingView = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textView_nothing.setLayoutParams(params_noThingView);
        textView_nothing.setText("无符合条件的信息！点击返回");
        textView_nothing.setTextSize(18);
        textView_nothing.setTextColor(0xFF0099CB);
        viewparent.addView(textView_nothing);
        textView_nothing.setOnClickListener(onClickListener);
    }
	
	/**
	 * 网络请求失败
	 * @param context
	 * @param viewparent
	 * @param onClickListener
	 */
	public static void netError(Context context,ViewGroup viewparent,View.OnClickListener onClickListener){

        // Same layout as the message helpers above, with a failure message; the listener usually
        // repeats the request.
        viewparent.removeAllViews();
        TextView textView_nothing = new TextView(context);

        LinearLayout.LayoutParams params_noThingView = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textView_nothing.setLayoutParams(params_noThingView);
        textView_nothing.setText("请求失败，点击刷新!");
        textView_nothing.setTextSize(18);
        textView_nothing.setTextColor(0xFF0099CB);
        viewparent.addView(textView_nothing);
        textView_nothing.setOnClickListener(onClickListener);
    }
	
	
	/**
	 * 显示加载的动画
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog showProcessDialog(Context context) {
		// Unlike the overload above, the spinner lives in its own Dialog, so it needs no parent
		// view and leaves the screen's layout untouched.
		final Dialog loadingDialog;
		ViewGroup linearLayout_shape;
		ImageView imageView_Waitting;
		linearLayout_shape = new LinearLayout(context);
		imageView_Waitting = new ImageView(context);

		LinearLayout.LayoutParams params_ImageView = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout_shape.setLayoutParams(params_LinearLayout);
		linearLayout_shape.setBackgroundResource(R.drawable.shape);

		imageView_Waitting.setLayoutParams(params_ImageView);
		imageView_Waitting.setBackgroundResource(R.drawable.waitting);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
		imageView_Waitting.startAnimation(rotateAnimation);

		linearLayout_shape.addView(imageView_Waitting);

		loadingDialog = new Dialog(context, R.style.MyDialog);

		// Cancelable, so the back key can close the dialog before the caller dismisses it.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(linearLayout_shape, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Shown before returning; the caller must keep the reference to close it.
		loadingDialog.show();
		return loadingDialog;
	}

	
	/**
	 * 取消加载的dialog
	 * 
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		// Accepts null or an already closed dialog, so it can be called on every exit path without
		// checks.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
