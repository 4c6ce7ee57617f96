/*
 * Shows a local image file full-screen in an ImageControl that the user can drag and pinch.
 * onCreate loads the bitmap from the "dir" path on a background thread. A Handler then brings
 * control back to the UI thread, where init sizes the view. onTouchEvent forwards each touch to
 * the ImageControl.
 */
package com.meldevo.mtmews.county.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.ImageLoadUtil;
import com.meldevo.mtmews.county.widget.ImageControl;

/**
 * 图片展示
 */
public class ImageShowerActivity extends BaseActivity {
	private String mDriPath = null;

	private ImageControl mShowImage = null;
	private Bitmap bmp;

	// 返回按钮
	private RelativeLayout mBreakLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);

		mBreakLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mBreakLayout.setOnClickListener(backButtonListener);

		mDriPath = getIntent().getStringExtra("dir");// 获取data传过来的路径

		mShowImage = (ImageControl) this.findViewById(R.id.show_image); // 获取ImageView图片容器
		
		// Turns the plain file path into a file-scheme URI, the form ImageLoader uses for local
		// files.
		final String imageUrl = ImageDownloader.Scheme.FILE.wrap(mDriPath);
		
		/**
		 * 消息处理
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				init();
			}
		};
		/**
		 * 开启线程加载
		 */
		new Thread() {
			@Override
			public void run() {
				// loadImageSync blocks, so it runs off the main thread; it can leave bmp null, and
				// init checks for that.
				bmp = ImageLoader.getInstance().loadImageSync(imageUrl, 
						ImageLoadUtil.getSimpleOption());
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mShowImage.setImageBitmap(bmp);
		mShowImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.image_anim));
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// The top of the visible frame is the status bar height, which is subtracted from the
		// screen height so the image fits the space below it.
		int statusBarHeight = frame.top;
		int screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = this.getWindowManager().getDefaultDisplay().getHeight()- statusBarHeight;
		
		if(bmp != null){
			mShowImage.imageInit(bmp, screenW, screenH, statusBarHeight,
					new ImageControl.ICustomMethod() {
						@Override
						public void customMethod(Boolean currentStatus) {
							if (currentStatus) {

							}
						}
					});
		}else{
			Toast("图片加载失败，请稍候再试！");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits so that a second finger's down event matches
		// ACTION_POINTER_DOWN; other actions are not forwarded to the image.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mShowImage.mouseDown(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mShowImage.mousePointDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			mShowImage.mouseMove(event);
			break;
		case MotionEvent.ACTION_UP:
			mShowImage.mouseUp();
			break;
		}
		return super.onTouchEvent(event);
	}
}
