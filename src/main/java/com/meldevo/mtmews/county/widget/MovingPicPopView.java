/*
 * Dialog fragment that shows one patrol photo together with its time. onCreateView inflates the
 * layout, finds the views in init, shows a waiting indicator, then downloads the image on a new
 * thread. The worker stores the result in the bitmap field and posts message 1 to mHandler. On the
 * main thread, the handler shows the image view with the bitmap, or with a no-picture background
 * if the download returned null.
 */
package com.meldevo.mtmews.county.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.HttpRequest;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MovingPicPopView extends DialogFragment {

	private View view;
	private static int stayle = DialogFragment.STYLE_NO_TITLE;
	// 巡测图片URL
	private String url;
	// 显示时间
	private String showTime;
	// ImaheView
	private ImageView imageView_stationPicture;
	// 显示时间
	private TextView textView_time;
	//显示等待的图片
	private LinearLayout lienaLayout_waitting;

	// 保存图片URL
	private List<String> list_url = new ArrayList<String>();
	// 图片
	private Bitmap bitmap;

	/**
	 * The values are kept in fields and read later in onCreateView and init.
	 */
	public MovingPicPopView(String url, String showTime) {
		this.url = url;
		this.showTime = showTime;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(stayle, R.style.MyAreaDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		view = inflater.inflate(R.layout.pop_moving_detail_pic, container,
				false);
		init();
		// 开始显示等待图片
		PrivateDialog.showProcessDialog(getActivity(), imageView_stationPicture,lienaLayout_waitting);
		// 给图片URL数组赋值，图片URL
		list_url.add(url);
		// The url must be in list_url before this call, because the worker thread reads index 0.
		startGetPhotoThread();

		return view;

	}

	/**
	 * 初始化
	 */
	private void init() {

		textView_time = (TextView) view
				.findViewById(R.id.TextView_map_pop_imageView_showTime);
		// Drops the last two characters of showTime; a string shorter than two characters makes
		// substring throw.
		textView_time.setText(showTime.substring(0,showTime.length()-2));
		// 初始化 ImageView
		imageView_stationPicture = (ImageView) view
				.findViewById(R.id.ImageView_map_pop_imageView_photo);
		lienaLayout_waitting=(LinearLayout) view.findViewById(R.id.moving_patrol_layout_pic);
	}

	/**
	 * 开始获取图片的线程
	 */
	private void startGetPhotoThread() {
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; bitmap is written here and read in mHandler only after
				// the message below is delivered.
				bitmap = HttpRequest.getHttpBitmap(list_url.get(0));
				// 完成后，给handler发送消息，通知它，图片已下载完毕可以显示
				mHandler.obtainMessage(1, null)
						.sendToTarget();
			}
		};
		Thread th = new Thread(runable);
		// 开始执行线程
		th.start();
	}

	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 防汛巡测图片
			case 1:
				// The view is made visible in both branches, so a failed download still replaces
				// the waiting state with the default picture.
				imageView_stationPicture.setVisibility(View.VISIBLE);
				// 如果不等于空，可以展示图片
				if (bitmap != null) {

					imageView_stationPicture.setImageBitmap(bitmap);
				}
				// 图片数据为空，给定默认图片
				else {
					imageView_stationPicture
							.setBackgroundResource(R.drawable.no_picture);
				}
				break;
			default:
				break;
			}
		}
	};

}
