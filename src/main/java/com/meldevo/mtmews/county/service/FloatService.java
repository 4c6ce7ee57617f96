package com.meldevo.mtmews.county.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.FloodSituationActivity;

/**
 * Floating button shown over other apps while MainActivity's session runs. A tap hides it and
 * opens the flood-situation summary; FloodSituationActivity shows it again when it closes.
 */
public class FloatService extends Service {

	/**
	 * Static so FloodSituationActivity can show the button again from its onDestroy.
	 */
	public static ImageView mFloatImage;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is started, not bound.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		// targetSdkVersion 22: a phone-level window over other apps needs only the
		// SYSTEM_ALERT_WINDOW permission.
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys and touches outside the button go to the app below.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// x and y are offsets from the right edge, centred vertically; 0 puts the button flush at
		// mid-height.
		mParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mParams.x = 0;
		mParams.y = 0;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Replaced on each onCreate; the static field always points at the latest button.
		mFloatImage = new ImageView(getApplicationContext());
		mFloatImage.setImageResource(R.drawable.logo);
		mFloatImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden rather than removed, so the window stays added and onDestroy can remove
				// it.
				mFloatImage.setVisibility(View.GONE);
				Intent intent = new Intent(FloatService.this, FloodSituationActivity.class);
				// Started from a service, so the activity needs a task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// Stays until onDestroy; removeView throws for a view not added, so addView must stay in
		// onCreate.
		mWindowManager.addView(mFloatImage, mParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWindowManager.removeView(mFloatImage);
	}
}
