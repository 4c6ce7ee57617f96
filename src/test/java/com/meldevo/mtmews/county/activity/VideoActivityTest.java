/*
 * Robolectric tests of the video recording screen: the five-minute limit, the elapsed and
 * remaining time labels, and what happens to the recorder on leaving. The seconds helper fakes
 * time passing. Each step moves the screen's startTime back by 1000 ms and idles the main looper
 * by one second, so every tick sees one more second of elapsed wall-clock time.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import com.meldevo.mtmews.county.R;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@Before
	public void setUp() {
		// External storage is marked as mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static String text(VideoActivity video, int id) {
		return ((TextView) video.findViewById(id)).getText().toString();
	}

	/** n seconds of recording pass: the ticks run, and the wall clock the screen times the recording by moves on. */
	static void seconds(VideoActivity video, int n) {
		for (int i = 0; i < n; i++) {
			video.startTime -= 1000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void recordingEndsAtFiveMinutesAndTheNextOneCountsFromZero() {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		video.findViewById(R.id.record).performClick();
		// Shifting startTime by half a second makes each tick read a whole number of seconds plus
		// 500 ms instead of sitting exactly on a second boundary.
		video.startTime -= 500; // each tick falls mid-second of the recording
		// 300 one-second ticks reach five minutes, which should raise the limit dialog.
		seconds(video, 300);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("只能录制5分钟,是否保存上传", shadowOf(limit).getMessage());
		// The negative button declines saving, and five more seconds then pass before a new
		// recording starts.
		limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		seconds(video, 5);

		video.findViewById(R.id.record).performClick();
		video.startTime -= 500;
		seconds(video, 3);
		assertEquals("00:03", text(video, R.id.start_time));
		// Three seconds into the second recording the remaining time is 300 − 3 = 297 s, shown as
		// "04:57", so the count restarted from zero.
		assertEquals("04:57", text(video, R.id.limiting_time));
	}

	@Test
	public void aTickLandingPastFiveMinutesStillEndsTheRecording() {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		video.findViewById(R.id.record).performClick();
		// 301500 ms is five minutes and 1.5 seconds, so the one tick lands past the limit rather
		// than on it.
		video.startTime = System.currentTimeMillis() - 301500; // the first tick after five minutes comes late
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("只能录制5分钟,是否保存上传", shadowOf(limit).getMessage());
	}

	@Test
	public void leavingWhileRecordingReleasesTheRecorder() {
		ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class).setup();
		VideoActivity video = screen.get();
		video.findViewById(R.id.record).performClick();
		// The recorder is captured while recording so its state can still be checked after the
		// screen is destroyed.
		MediaRecorder recorder = video.mRecorder;
		seconds(video, 3);
		video.onBackPressed();
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		String shown = text(video, R.id.start_time);
		seconds(video, 3);
		// After the screen is gone, further ticks must leave the elapsed-time label unchanged.
		assertEquals(shown, text(video, R.id.start_time));
	}
}
