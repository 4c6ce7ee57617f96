/*
 * Robolectric tests for the report and media-collection screen DangerReprotActivity, opened either
 * from a patrol task or from the home tile. setUp prepares StubServer and a logged-in user "1",
 * mounts external storage, registers HostMedia as the media store, and gives the device an id and
 * a GPS fix. Each test attaches a recorded sound, a camera photo or a chosen video by leaving the
 * screen for another activity and handing that activity's result back with comeBack. It then
 * submits and checks the row StubServer stores in its "results" table and the file served back for
 * that row. HostMedia's static lists are shared between the provider and the tests, so setUp
 * clears them before each test.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DangerReprotActivityTest {

	/**
	 * The host's media store, as far as the app meets it: the paths of its videos (the video chooser), and the
	 * files Android scans when a camera is given a file to write (a content Uri for each).
	 */
	public static class HostMedia extends ContentProvider {
		/**
		 * Paths listed as videos, in insertion order. A test fills this before the video chooser
		 * queries it.
		 */
		static final List<String> VIDEOS = new ArrayList<String>();
		/**
		 * Paths passed to call, in call order. The first path scanned maps to .../media/1, the
		 * second to .../media/2.
		 */
		static final List<String> SCANNED = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query, whatever its Uri, selection or sort, gets a one-column cursor with a
			// row for each path in VIDEOS.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			for (String path : VIDEOS) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			SCANNED.add(arg); // scan_file: the path of the file
			Bundle out = new Bundle();
			// The Uri's number is the list size after adding, which gives each scan its own
			// content Uri.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + SCANNED.size()));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The lists are static and outlive a test, so they are emptied before the provider is
		// registered again.
		HostMedia.VIDEOS.clear();
		HostMedia.SCANNED.clear();
		// Registered under MediaStore.AUTHORITY, so the app's media queries and scans reach
		// HostMedia.
		Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The default fix. Tests call at again to move the device.
		at(29.43, 103.79);
	}

	/** Where the device's GPS puts it. */
	static void at(double latitude, double longitude) {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Only the GPS provider's last known location is set, and the app reads its coordinates
		// from it.
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Taps a button of the attach popup shown last (file_choice or medium_type). */
	static void popup(int button) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert dialog has been shown yet. String.valueOf turns the dialog's
		// CharSequence message into a String.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The screen leaves for another (chooser, camera, recorder) and comes back with its result. */
	static void comeBack(ActivityController<DangerReprotActivity> report, Intent asked, int code, Intent data) {
		// Restart, then the result, then resume follows the order in which Android returns to a
		// stopped activity, so onActivityResult runs before onResume. Idling the main looper runs
		// whatever the result handling posted.
		report.restart();
		shadowOf(report.get()).receiveResult(asked, code, data);
		report.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] write(String path, String content) throws Exception {
		byte[] bytes = content.getBytes("UTF-8");
		// Parent directories are created first because the recorder's or camera's target folder
		// may not exist yet.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(bytes);
		out.close();
		return bytes;
	}

	/** The file the stand-in serves back for a stored result. */
	static byte[] served(JSONObject result) throws Exception {
		// The stored row's "path" is resolved under /ydxc/data/ on StubServer's port and read byte
		// by byte until end of stream.
		InputStream in = new URL("http://127.0.0.1:" + StubServer.PORT + "/ydxc/data/" + result.getString("path"))
				.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	static String fileName(Activity screen) {
		return ((TextView) screen.findViewById(R.id.file_name)).getText().toString();
	}

	@Test
	public void reportsARecordedVoiceForARunningTask() throws Exception {
		MovingPatrolActivity tasks = MovingPatrolActivityTest.open();
		// Tapping the task's result_reported button starts the report screen, built next from that
		// intent.
		MovingPatrolActivityTest.tap(tasks, "东山水库大坝", R.id.result_reported);
		ActivityController<DangerReprotActivity> report = Robolectric.buildActivity(DangerReprotActivity.class,
				shadowOf(tasks).getNextStartedActivity()).setup();
		DangerReprotActivity screen = report.get();
		// Submitting before any file is attached is refused with a dialog.
		screen.findViewById(R.id.add_submit).performClick();
		assertEquals("您没有选择上传文件！", message());

		screen.findViewById(R.id.voice_layout).performClick();
		popup(R.id.medium_type); // 录音
		Intent record = shadowOf(screen).getNextStartedActivity();
		// The report screen is paused and stopped while the recorder is in front, as it would be
		// on a device.
		report.pause().stop();
		RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
		recorder.findViewById(R.id.record).performClick();
		recorder.findViewById(R.id.stop).performClick();
		Intent recorded = shadowOf(recorder).getResultIntent();
		byte[] sound = write(recorded.getStringExtra("soundPath"), "#!AMR recorded sound"); // what the microphone gave
		// The fix moves between leaving and coming back. The stored coordinates below must match
		// this new fix, not the one from setUp.
		at(29.44, 103.80); // walked on while recording
		comeBack(report, record, shadowOf(recorder).getResultCode(), recorded);
		assertTrue(fileName(screen).endsWith(".amr"));

		screen.findViewById(R.id.picture_layout).performClick(); // replace the sound by a picture? 否
		// The negative button keeps the recorded sound as the attachment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screen.findViewById(R.id.add_submit).performClick();
		assertEquals("请输入巡查结果内容", message());
		// A missing description is refused before anything reaches the server.
		assertTrue(StubServer.table("results").isEmpty());

		((EditText) screen.findViewById(R.id.et_content)).setText("坝体无渗漏，溢洪道畅通");
		screen.findViewById(R.id.add_submit).performClick();
		until(() -> "上报成功!".equals(message()));
		JSONObject stored = StubServer.table("results").get(0);
		assertEquals("2", stored.getString("taskId"));
		// The type stays the sound's even after the picture button was tapped and declined.
		assertEquals("1", stored.getString("mediaType")); // still the sound's type
		assertEquals("坝体无渗漏，溢洪道畅通", stored.getString("description"));
		// x holds the longitude and y the latitude.
		assertEquals(103.80, stored.getDoubleValue("x"), 1e-9); // the fix after coming back
		assertEquals(29.44, stored.getDoubleValue("y"), 1e-9);
		assertArrayEquals(sound, served(stored));

		// With the task row removed, a second submit fails with the missing-task message and no
		// second result is stored.
		StubServer.table("tasks").remove(MovingPatrolActivityTest.task("2")); // the task is gone meanwhile
		screen.findViewById(R.id.add_submit).performClick();
		until(() -> "巡查任务不存在!".equals(message()));
		assertEquals(1, StubServer.table("results").size());
	}

	@Test
	public void collectsAPhotoFromTheHomeTile() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.relayout_main_media).performClick();
		ActivityController<DangerReprotActivity> report = Robolectric.buildActivity(DangerReprotActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		DangerReprotActivity screen = report.get();
		assertEquals("多媒体采集", ((TextView) screen.findViewById(R.id.TextView_head_center)).getText().toString());

		screen.findViewById(R.id.picture_layout).performClick();
		popup(R.id.medium_type); // 自己拍一张
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		report.pause().stop();
		// The camera was given a file to write, and the app had HostMedia scan that file, so the
		// first scanned path is where the photo must be put.
		String output = HostMedia.SCANNED.get(0); // the file behind the camera's EXTRA_OUTPUT
		byte[] photo = write(output, "JPEG photo of the river"); // what the camera wrote
		// The result carries no data. The screen must fall back on the file it chose itself, which
		// its file_name then shows.
		comeBack(report, camera, Activity.RESULT_OK, new Intent()); // an empty result, as some cameras give
		assertEquals(new File(output).getName(), fileName(screen));

		((EditText) screen.findViewById(R.id.et_content)).setText("河道漂浮物较多");
		screen.findViewById(R.id.add_submit).performClick();
		until(() -> "采集成功".equals(message()));
		JSONObject stored = StubServer.table("results").get(0);
		assertEquals("3", stored.getString("mediaType"));
		// A collection started from the home tile stores no taskId and stores excuteId "1".
		assertNull(stored.getString("taskId"));
		assertEquals("1", stored.getString("excuteId"));
		assertEquals("河道漂浮物较多", stored.getString("description"));
		assertArrayEquals(photo, served(stored));
	}

	@Test
	public void refusesChosenVideosOverTenMegabytes() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "video");
		dir.mkdirs();
		RandomAccessFile big = new RandomAccessFile(new File(dir, "big.mp4"), "rw");
		// 11 × 1024 × 1024 = 11,534,336 bytes, over the 10 MB limit.
		big.setLength(11 * 1024 * 1024);
		big.close();
		byte[] small = write(dir + "/small.mp4", "small video");
		HostMedia.VIDEOS.add(dir + "/big.mp4");
		HostMedia.VIDEOS.add(dir + "/small.mp4");
		// As the home tile relayout_main_media opens it.
		Intent collect = new Intent(RuntimeEnvironment.getApplication(), DangerReprotActivity.class)
				.putExtra("type", 2).putExtra("excuteId", "1");
		ActivityController<DangerReprotActivity> report = Robolectric.buildActivity(DangerReprotActivity.class,
				collect).setup();
		DangerReprotActivity screen = report.get();

		// Pass 0 picks big.mp4, the first row of VIDEOS, and is refused. Pass 1 picks small.mp4,
		// which is kept.
		for (int pick = 0; pick < 2; pick++) {
			screen.findViewById(R.id.video_layout).performClick();
			popup(R.id.file_choice);
			Intent choose = shadowOf(screen).getNextStartedActivity();
			report.pause().stop();
			VideoChooseActivity chooser = Robolectric.buildActivity(VideoChooseActivity.class, choose).setup().get();
			ListView videos = (ListView) chooser.findViewById(R.id.audio_list);
			// The item is clicked with a view freshly made by the adapter for that position.
			videos.performItemClick(videos.getAdapter().getView(pick, null, videos), pick, 0);
			comeBack(report, choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			if (pick == 0) {
				assertEquals("上传文件不能大于10M", message());
				// A refused video leaves the file-path area hidden.
				assertTrue(screen.findViewById(R.id.file_path_layout).getVisibility() != android.view.View.VISIBLE);
			}
		}
		assertEquals("small.mp4", fileName(screen));
		((EditText) screen.findViewById(R.id.et_content)).setText("山洪沟水位上涨");
		screen.findViewById(R.id.add_submit).performClick();
		until(() -> "上报成功!".equals(message()));
		JSONObject stored = StubServer.table("results").get(0);
		// Videos are stored with media type "2".
		assertEquals("2", stored.getString("mediaType"));
		assertArrayEquals(small, served(stored));
	}
}
