/*
 * Records camera video with microphone audio into a new mp4 file under summit/video on external
 * storage, for at most five minutes. The record click creates the file, configures and starts the
 * MediaRecorder, and starts mTicker. mTicker reposts itself on stepTimeHandler every second to
 * show elapsed and remaining time and to blink mVideoImage. Recording ends either from the stop
 * click or when the ticker reaches "05:00". The file path is handed back to the caller as result
 * code 100 with the extra "viodFileName". onDestroy removes the ticker and releases the recorder.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频拍摄
 * 
 */
@SuppressWarnings("deprecation")
public class VideoActivity extends Activity implements View.OnClickListener {

	/**
	 * Wall-clock time of the record click; the ticker subtracts it to get the elapsed
	 * milliseconds.
	 */
	long startTime;
	Camera camera;
	Button record, stop;
	private TextView startTimeTextView = null;
	// 局部刷新用的图标
	private ImageView mVideoImage = null;
	// 录像剩余时间
	private TextView limitingTimeTextView = null;

	// 设置每隔一段时间刷新文本
	private Handler stepTimeHandler = new Handler();

	/**
	 * 实现一个runnable线程修改文本。并重复之
	 */
	private Runnable mTicker;
	SurfaceView sView;
	MediaRecorder mRecorder;
	/**
	 * Set to true only after start() succeeds; the stop button acts only while it is true.
	 */
	boolean isRecording = false;

	/**
	 * Set to null when stop() fails, which keeps the stop path from returning a result.
	 */
	File viodFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.activity_video);
		record = (Button) findViewById(R.id.record);
		stop = (Button) findViewById(R.id.stop);
		sView = (SurfaceView) findViewById(R.id.dView);

		startTimeTextView = (TextView) findViewById(R.id.start_time);
		mVideoImage = (ImageView) findViewById(R.id.video_image);
		limitingTimeTextView = (TextView) findViewById(R.id.limiting_time);

		// Record and stop swap their enabled states, so only one of them can be used at a time.
		stop.setEnabled(false);

		sView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sView.getHolder().setFixedSize(320, 280);
		sView.getHolder().setKeepScreenOn(true);

		record.setOnClickListener(this);
		stop.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stop:
			if (isRecording) {
				// 停止刷新
				stepTimeHandler.removeCallbacks(mTicker);
				try {
					mRecorder.stop(); // 停止刻录
				} catch (RuntimeException e) {
					// Stopped before any frame was recorded: the file holds no video and is not returned.
					viodFile.delete();
					viodFile = null;
				}
				mRecorder.release(); // 释放刻录机对象
				mRecorder = null;
				record.setEnabled(true);
				stop.setEnabled(false);

				if (viodFile != null) {
					// 通过intent返回结果
					Intent intent = getIntent();
					intent.putExtra("viodFileName", viodFile.getAbsolutePath());
					// The caller receives the absolute path under result code 100.
					setResult(100, intent);
					finish();
				}
			}
			break;
		case R.id.record:
			startTime = System.currentTimeMillis();

			// 用来显示录制视频的时长
			mTicker = new Runnable() {
				// 显示拍摄视频的时长 为秒
				int i = 0;

				public void run() {
					// During the first second content is "00:00", so i stays 0. After that each
					// tick adds one second, and the remaining time shown is 300 - i; for example,
					// i = 1 shows 299 seconds left.
					String content = showTimeCount(System.currentTimeMillis() - startTime);

					if (!content.equals("00:00") && !content.equals("05:00")) {
						i = i + 1;

						startTimeTextView.setText(StringUtils.secondTimeToStr2(i));

						// 限制视频拍摄时间为5分钟
						limitingTimeTextView.setText(StringUtils.secondTimeToStr(300 - i));

					} else if (content.equals("05:00") && isRecording) {

						// 停止刷新
						stepTimeHandler.removeCallbacks(mTicker);

						// Performs the same stop and release as the stop button, but without
						// catching a failing stop().
						mRecorder.stop();
						mRecorder.release();
						mRecorder = null;
						record.setEnabled(true);
						stop.setEnabled(false);

						// 弹出是否保存上传的提示框
						AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
						builder.setTitle("提示");
						builder.setMessage("只能录制5分钟,是否保存上传");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								if (viodFile != null) {
									// 通过intent返回结果
									Intent intent = getIntent();
									intent.putExtra("viodFileName", viodFile.getAbsolutePath());
									setResult(100, intent);
									finish();
								}

							}
						});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel deletes the recording and keeps the screen open, with
								// record enabled again.
								if (viodFile.exists()) {
									viodFile.delete();
								}
								dialog.dismiss();
							}
						});
						builder.create().show();
						// The recording has ended, so the tick is not posted again.
						return;
					}

					long now = SystemClock.uptimeMillis();
					// Schedules the next tick on the next whole second of uptime; for example, now
					// = 12345 gives next = 13000.
					long next = now + (1000 - now % 1000);

					// Switching visibility on even and odd ticks makes the icon blink once per
					// second.
					if (i % 2 == 0) {
						mVideoImage.setVisibility(View.VISIBLE);
					} else {
						mVideoImage.setVisibility(View.INVISIBLE);
					}

					stepTimeHandler.postAtTime(mTicker, next);

				}

			};
			// 判断是否存在sdcard
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(Environment.getExternalStorageDirectory().toString() + "/summit/video/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String mVideoPath = Environment.getExternalStorageDirectory().toString() + "/summit/video/" + StringUtils.getUUID() + ".mp4";

				viodFile = new File(mVideoPath);
				if (!viodFile.exists()) {
					try {
						viodFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				try {
					mRecorder = new MediaRecorder();
					// Sources must be set before the output format, encoders after it, and
					// prepare() before start(). MediaRecorder throws IllegalStateException if this
					// order is broken.
					mRecorder.reset();
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
					mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
					// 270 degrees is written into the file as a rotation hint for players.
					mRecorder.setOrientationHint(270);
					mRecorder.setOutputFile(viodFile.getAbsolutePath());
					mRecorder.setPreviewDisplay(sView.getHolder().getSurface());
					mRecorder.prepare();
					mRecorder.start();

					record.setEnabled(false);
					stop.setEnabled(true);
					isRecording = true;
					// The first run updates the display at once and schedules every following
					// tick.
					mTicker.run();

				} catch (IllegalStateException e) {
					// When setup fails, the buttons and isRecording stay unchanged, and the empty
					// file created above remains.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				showToast("请检查是否安装了SD卡");
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen goes is dropped: the tick ends and the recorder
		// gives back the camera and the microphone.
		stepTimeHandler.removeCallbacks(mTicker);
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * 用来显示提示信息的方法
	 * 
	 * @param str
	 */
	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * 格式化时间
	 * 
	 * @param time 已录制的毫秒数
	 */
	public String showTimeCount(long time) {
		String s = null;
		// From 301 s on the formatter returns "05:00", the limit, so a late tick still stops the
		// recording.
		if (time >= 301000) {
			s = "05:00";
		} else {

			// Hours are removed from the total but not shown. For example, 125400 ms gives 2
			// minutes and 5 seconds, shown as "02:05". Padding with "0" and keeping the last two
			// characters gives two digits.
			long hourc = time / 3600000;
			String hour = "0" + hourc;
			hour = hour.substring(hour.length() - 2, hour.length());
			long minuec = (time - hourc * 3600000) / (60000);
			String minue = "0" + minuec;
			minue = minue.substring(minue.length() - 2, minue.length());
			long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
			String sec = "0" + secc;
			sec = sec.substring(sec.length() - 2, sec.length());
			s = minue + ":" + sec;

		}
		return s;

	}

}
