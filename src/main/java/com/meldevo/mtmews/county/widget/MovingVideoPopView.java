/*
 * Dialog fragment for a patrol recording. It starts a download on a worker thread, and when that
 * call returns it shows a play button. Tapping the button plays, with MediaPlayer, the local file
 * under MovingPatrolResult on external storage, named by the last path segment of the url.
 * onDestroyView releases any player that is still held.
 */
package com.meldevo.mtmews.county.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.HttpRequest;

import java.io.IOException;

@SuppressLint("ValidFragment")
public class MovingVideoPopView extends DialogFragment implements
		View.OnClickListener {
	private View view;
	private static int stayle = DialogFragment.STYLE_NO_TITLE;
	// 固定路径
	private static String sdcardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * Directory the played file is read from; onClick appends getFileName(url) to it.
	 */
	private static String summitMovingPatrol = sdcardDir
			+ "/MovingPatrolResult/";
	// 文件URL
	private String url;
	// 显示时间
	private String showTime;
	// 显示时间
	private TextView textView_time;
	// 播放按钮
	private ImageView imageView_play;
	// 播放器
	private MediaPlayer player;

	public MovingVideoPopView(String url, String showTime) {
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
		view = inflater.inflate(R.layout.pop_moving_detail_voi, container,
				false);
		init();
		startDownloadThread();

		return view;

	}

	/**
	 * 初始化
	 */
	private void init() {
		textView_time = (TextView) view
				.findViewById(R.id.TextView_map_pop_imageView_showTime);
		textView_time.setText(showTime);
		imageView_play = (ImageView) view
				.findViewById(R.id.ImageView_map_pop_imageView_voice);
		imageView_play.setOnClickListener(this);
		
	}
	/**
	 * 获得视频并发送handler
	 */
	public void getMovingVideo(){
		// The download runs on the worker thread started in startDownloadThread; the message is
		// sent afterwards, whatever the download's outcome.
		HttpRequest.getVoice(url, showTime);
		// The message carries no what value; the handler reacts to any message the same way.
		mHandler.sendMessage(new Message());
	}
	/**
	 * 开启获取视频线程
	 */
	private void startDownloadThread() {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				getMovingVideo();
			}
		};
		mThread.start();
	}
	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The button only appears after the download call has returned, so a tap should find
			// the file at the local path.
			imageView_play.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View view) {
		if (view == imageView_play) {
			// A new tap replaces the player of the last one.
			if (player != null) {
				player.release();
			}
			// setDataSource and prepare run synchronously on the UI thread.
			player = new MediaPlayer();
			// 本地视频路径
			String path = summitMovingPatrol + getFileName(url);
			try {
				// 设置播放路径
				player.setDataSource(path);
				player.prepare();
				player.start();
			} catch (IOException e) {
				// On IOException the new player is kept unprepared until the next tap or
				// onDestroyView releases it.
				e.printStackTrace();
			}
		
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (player != null) {
			player.release();
			// Clearing the field keeps a later tap or a second destroy from releasing the same
			// player again.
			player = null;
		}
	}
	/**从路径中获取文件名称
	 * @param url
	 * @return
	 */
	private static String getFileName(String url) {
		// Takes the text after the last slash, so "files/2/clip.amr" gives "clip.amr"; with no
		// slash, lastIndexOf returns -1 and the whole string is kept.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
