/*
 * Plays the file at the "path" extra in a VideoView with a MediaController, titled with the file
 * name. Playback pauses when the activity pauses and is stopped in onDestroy. A playback error
 * shows a toast instead of the player's own error dialog.
 */
package com.meldevo.mtmews.county.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.StringUtils;

/**
 * 视频播放: plays the local video file given as the "path" extra, used when no other app can play it.
 */
public class PlayerVideoActivity extends BaseActivity {

	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	private VideoView mVideoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_video);
		String path = getIntent().getStringExtra("path");

		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(StringUtils.getFileName(path));

		mVideoView = (VideoView) findViewById(R.id.player_video);
		mVideoView.setMediaController(new MediaController(this));
		// Set before setVideoPath so that an error while opening the file also reaches this
		// listener.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast("视频播放失败！");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		mVideoView.setVideoPath(path);
		mVideoView.requestFocus();
		// start() may come before preparation ends; VideoView keeps the request and starts once
		// the file is prepared.
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the video from playing while the screen is hidden; this class has no onResume that
		// restarts it.
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the player before the activity goes away.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
