/*
 * Drives one MediaRecorder through start and stop, with a Handler-posted Runnable counting the
 * seconds on screen while it runs. The record button starts a new AMR file and swaps which button
 * is enabled; stop ends it and returns the path to the caller. isRecording, mRecorder and
 * mSoundFile are shared by startRecord, stopRecord, the click handler and onDestroy, and
 * stopRecord runs only while isRecording is true.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音: records from the microphone into /sdcard/summit/voice/<UUID>.amr. Stopping returns RESULT_OK with
 * the file's absolute path as "soundPath"; leaving without stopping returns nothing.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	private Button mRecordButton = null;
	private Button mStopButton = null;
	// 已录制时长
	private TextView mTimeTextView = null;

	private MediaRecorder mRecorder = null;
	private File mSoundFile = null;
	/**
	 * True only between a successful start() and stopRecord; the stop click and onDestroy check
	 * it.
	 */
	private boolean isRecording = false;
	/**
	 * The number the ticker shows next; reset to 0 at each start.
	 */
	private int mSeconds = 0;

	/**
	 * Created on the main thread, so the ticker runs there and may change views.
	 */
	private Handler mTimeHandler = new Handler();

	/**
	 * 每秒刷新一次录音时长
	 */
	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Shows the current count and then increments it: from 0 it draws 0 at once, 1 a
			// second later, and so on.
			mTimeTextView.setText(StringUtils.secondTimeToStr2(mSeconds));
			mSeconds++;
			// Reposts itself every 1000 ms until stopRecord removes it.
			mTimeHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("录音");
		mRecordButton = (Button) findViewById(R.id.record);
		mStopButton = (Button) findViewById(R.id.stop);
		mTimeTextView = (TextView) findViewById(R.id.record_time);
		// Stop starts disabled; only a successful startRecord enables it.
		mStopButton.setEnabled(false);
		mRecordButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			startRecord();
			break;
		case R.id.stop:
			// Ignored unless a recording is running, so mRecorder and mSoundFile are set whenever
			// this branch runs.
			if (isRecording) {
				stopRecord();
				// Reuses the launching intent as the result, so the caller's own extras come back
				// along with soundPath.
				Intent intent = getIntent();
				intent.putExtra("soundPath", mSoundFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	private void startRecord() {
		// The directory is created on first use.
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/summit/voice/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A new UUID name for each recording, so earlier files are not overwritten.
		mSoundFile = new File(dir, StringUtils.getUUID() + ".amr");
		try {
			// MediaRecorder requires this order: audio source, output format, encoder, output
			// file, prepare, then start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mSoundFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the recorder is released and isRecording and the buttons stay as before,
			// so the user can press record again.
			mRecorder.release();
			mRecorder = null;
			Toast("录音失败，请重试！");
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			Toast("录音失败，请重试！");
			return;
		}
		// Reached only after start() has succeeded.
		isRecording = true;
		mRecordButton.setEnabled(false);
		mStopButton.setEnabled(true);
		mSeconds = 0;
		// Run directly once so 0 shows at once; it schedules the later ticks itself.
		mTicker.run();
	}

	private void stopRecord() {
		// Removes the pending tick first so the counter stops together with the recording.
		mTimeHandler.removeCallbacks(mTicker);
		// stop() finalizes the file; release frees the recorder, which cannot be used again, so
		// the field is cleared.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		isRecording = false;
		mRecordButton.setEnabled(true);
		mStopButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Leaving while recording drops the unfinished file.
		if (isRecording) {
			stopRecord();
			mSoundFile.delete();
		}
		super.onDestroy();
	}
}
