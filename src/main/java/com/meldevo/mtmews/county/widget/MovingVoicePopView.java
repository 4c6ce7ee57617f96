/*
 * Shows a dialog that fetches a voice recording on a worker thread and then plays it with a
 * play/pause button and a seek bar. onCreateView inflates the layout, binds the widgets in init,
 * creates the player, shows the waiting layout and starts the fetch. The fetch posts message 1 or
 * 2 to mHandler, which shows either the content panel or the error panel. Clicking play reads the
 * file from summitMovingPatrol plus the last segment of url. prepareAndPlay starts a timer that
 * mirrors the playback position into the seek bar. onDestroyView stops that timer and frees the
 * player.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.HttpRequest;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class MovingVoicePopView extends DialogFragment implements View.OnClickListener {
	private View view;
	private ImageView imageView_play;
	private TextView textView_time;
	private String url;
	/**
	 * Passed to setStyle in onCreate; STYLE_NO_TITLE drops the dialog's title area, and being
	 * static it is shared by every instance.
	 */
	private static int stayle = DialogFragment.STYLE_NO_TITLE;
	private String showTime;
	/**
	 * isPlaying is true while audio runs; once isPause is set by a pause, later play clicks resume
	 * with start() instead of preparing the file again.
	 */
	private boolean isPlaying = false;
	private boolean isPause = false;
	private SeekBar seekBar_playing;
	private MediaPlayer player;
	/**
	 * Set to true by the timer task's first run and checked by prepareAndPlay, which cancels the
	 * old timer before it schedules a new one.
	 */
	boolean isTimerRunning = false;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private LinearLayout lienaLayout_waitting;
	private LinearLayout linearLayout_content;
	private LinearLayout linearLayout_error;
	/**
	 * Worked out once when the class loads: the external storage root plus "/MovingPatrolResult/"
	 * gives the folder that onClick reads recordings from.
	 */
	private static String sdcardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private static String summitMovingPatrol = sdcardDir + "/MovingPatrolResult/";

	/**
	 * url supplies the local file name and the fetch address; showTime is passed to the fetch and,
	 * without its last two characters, shown in the dialog.
	 */
	public MovingVoicePopView(String url, String showTime) {
		super();
		this.url = url;
		this.showTime = showTime;
	}

	/**
	 * Seeks only when the finger lifts, and progress is in milliseconds because prepareAndPlay
	 * sets the bar's max to the track duration.
	 */
	SeekBar.OnSeekBarChangeListener sChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.seekTo(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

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
		// Each view gets its own player, released with the view.
		player = new MediaPlayer();
		// Shows the waiting layout over the content until mHandler receives the fetch result.
		PrivateDialog.showProcessDialog(getActivity(), linearLayout_content,
				lienaLayout_waitting);
		// Must come after init, because the handler switches the layouts that init binds.
		startDownloadThread();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mTimer stays null until the first play, so the check avoids cancelling a timer that was
		// never made.
		if (mTimer != null) {
			mTimer.cancel();
		}
		player.release();
	}

	@SuppressLint("NewApi")
	private void init() {
		textView_time = (TextView) view
				.findViewById(R.id.TextView_map_pop_imageView_showTime);
		// Drops the last two characters, so a 10-character value shows its first 8; a value
		// shorter than 2 characters throws StringIndexOutOfBoundsException.
		textView_time.setText(showTime.substring(0, showTime.length() - 2));
		imageView_play = (ImageView) view
				.findViewById(R.id.ImageView_map_pop_imageView_voice);
		imageView_play.setOnClickListener(this);
		lienaLayout_waitting = (LinearLayout) view
				.findViewById(R.id.moving_patrol_layout_voic_watiing);
		linearLayout_content = (LinearLayout) view
				.findViewById(R.id.moving_patrol_layout_voi);
		linearLayout_error = (LinearLayout) view
				.findViewById(R.id.moving_patrol_layout_voi_error);
		seekBar_playing = (SeekBar) view.findViewById(R.id.seekBar_playing);
		seekBar_playing.setOnSeekBarChangeListener(sChangeListener);
	}

	private void startDownloadThread() {
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread; the boolean result becomes message 1 (success) or 2
				// (failure), and the layouts change on the handler's own thread.
				boolean status = HttpRequest.getVoice(url, showTime);
				if (status) {
					mHandler.obtainMessage(1, null).sendToTarget();
				} else {
					mHandler.obtainMessage(2, null).sendToTarget();
				}
			}
		};
		Thread th = new Thread(runable);
		th.start();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes match startDownloadThread: 1 shows content, 2 shows error, and any
			// other code is ignored.
			switch (msg.what) {
			case 1:
				linearLayout_content.setVisibility(View.VISIBLE);
				linearLayout_error.setVisibility(View.GONE);
				break;
			case 2:
				linearLayout_error.setVisibility(View.VISIBLE);
				linearLayout_content.setVisibility(View.GONE);
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// For a url ending in "x/a.amr" this gives summitMovingPatrol + "a.amr".
		String path = summitMovingPatrol + getFileName(url);
		if (view == imageView_play) {
			if (!isPlaying) {
				isPlaying = true;
				// After a pause the player is already prepared, so start() resumes from the paused
				// position.
				if (isPause) {
					player.start();
				} else {
					prepareAndPlay(path);
				}
				imageView_play.setBackground(getResources().getDrawable(
						R.drawable.pause));
			} else if (isPlaying) {
				player.pause();
				isPlaying = false;
				isPause = true;
				imageView_play.setBackground(getResources().getDrawable(
						R.drawable.playing));

			}
		}

	}

	private void prepareAndPlay(String path) {
		// Cancels the previous position timer so that two timers never update the bar at once.
		if (isTimerRunning) {
			mTimer.cancel();
			isTimerRunning = false;
		}
		// An IOException is only printed, and the seek-bar setup below still runs.
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Using the duration in milliseconds as max lets the player position be used directly as
		// the bar's progress.
		seekBar_playing.setMax(player.getDuration());
		seekBar_playing.setProgress(player.getCurrentPosition());
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				isTimerRunning = true;
				seekBar_playing.setProgress(player.getCurrentPosition());
			}
		};
		// Starts with no delay and repeats every 10 ms, which is about 100 bar updates a second.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	/**
	 * Returns the text after the last "/", or the whole string when there is none, since
	 * lastIndexOf gives -1 and the substring starts at 0.
	 */
	private static String getFileName(String pathandname) {
		return pathandname.substring(pathandname.lastIndexOf("/") + 1);
	}

}
