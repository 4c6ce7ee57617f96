/*
 * Converts density-independent pixels to screen pixels.
 */
package com.meldevo.mtmews.county.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so
		// 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
