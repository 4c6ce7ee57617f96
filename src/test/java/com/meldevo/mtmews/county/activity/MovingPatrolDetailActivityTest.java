/*
 * Tests the detail map and results list of ended task 1 under Robolectric. setUp resets the stub
 * server, logs user "1" in and stores two results of task 1 through PatrolEndpoints.storeResult: a
 * small PNG with media type "3" and a voice file with media type "1". open reaches the detail
 * screen through the home tile, the task list and the row's detail button, reusing
 * MovingPatrolActivityTest's helpers. It returns the controller only created, so each test decides
 * when the screen starts. Helpers turn the MapView's graphics layers into lists of geometries and
 * find the track, sign-in and media layers by their first graphic.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.widget.MovingVoicePopView;

import stubserver.PatrolEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MovingPatrolDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 6 RGB image is encoded as PNG in memory, so the stored picture decodes into a
		// bitmap when the map popup shows it.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		upload("3", 103.786, 29.419, "dike.png", png.toByteArray());
		upload("1", 103.792, 29.413, "note.amr", "#!AMR\n voice".getBytes("UTF-8")); // as RecordActivity records
	}

	/** A result of task 1 as the report screen uploads it. */
	static void upload(String mediaType, double x, double y, String name, byte[] data) {
		// All fields are sent as strings. The coordinates go through String.valueOf, and every
		// result is filed under task 1 and executor 1.
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("taskId", "1");
		fields.put("excuteId", "1");
		fields.put("mediaType", mediaType);
		fields.put("x", String.valueOf(x));
		fields.put("y", String.valueOf(y));
		fields.put("description", "堤防巡查");
		PatrolEndpoints.storeResult(fields, name, data);
	}

	/**
	 * The detail map of the ended task 1 (清溪河城关段堤防), opened from its row in the task list, which the home
	 * screen opened (it reads the county it keeps from an earlier start).
	 */
	static ActivityController<MovingPatrolDetailActivity> open() throws Exception {
		// commit() writes synchronously, so the county is in the preferences before the home
		// screen below is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("gis_geometry", Context.MODE_PRIVATE).edit()
				.putString("gisStr", "[{\"attributes\":{\"CODE\":\"511123\",\"NAME\":\"清溪县\"},"
						+ "\"geometry\":{\"x\":103.8,\"y\":29.4}}]").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.patrol_layout).performClick();
		final MovingPatrolActivity tasks = Robolectric.buildActivity(MovingPatrolActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		until(() -> !MovingPatrolActivityTest.rows(tasks).isEmpty());
		MovingPatrolActivityTest.tap(tasks, "清溪河城关段堤防", R.id.Re_MovingDetail_right);
		// The screen is only created, not started, so listsTheResultsByType can tap before the map
		// data loads.
		return Robolectric.buildActivity(MovingPatrolDetailActivity.class, shadowOf(tasks).getNextStartedActivity())
				.create();
	}

	/** The graphics layers on the map, each as its graphics' geometries. */
	static List<List<Object>> layers(MovingPatrolDetailActivity screen) {
		List<List<Object>> out = new ArrayList<List<Object>>();
		// Only graphics layers are kept, in the map's layer order. Each becomes one list of
		// geometries in the order of its graphic IDs.
		for (Layer layer : ((MapView) screen.findViewById(R.id.gis_maps)).getLayers()) {
			if (layer instanceof GraphicsLayer) {
				List<Object> shapes = new ArrayList<Object>();
				for (int id : ((GraphicsLayer) layer).getGraphicIDs()) {
					shapes.add(((GraphicsLayer) layer).getGraphic(id).getGeometry());
				}
				out.add(shapes);
			}
		}
		return out;
	}

	/** The layer whose first graphic matches: the track line, the sign-in points, the media markers. */
	static List<Object> layer(MovingPatrolDetailActivity screen, Predicate<Object> first) {
		for (List<Object> layer : layers(screen)) {
			// Layers with no graphics are skipped. null means no layer matches yet, which keeps
			// drawn() false until all three layers exist.
			if (!layer.isEmpty() && first.test(layer.get(0))) {
				return layer;
			}
		}
		return null;
	}

	static Predicate<Object> at(double x, double y) {
		// Coordinates are compared with exact double equality, so the expected values must match
		// the stored ones exactly.
		return g -> g instanceof Point && ((Point) g).getX() == x && ((Point) g).getY() == y;
	}

	static final Predicate<Object> TRACK = g -> g instanceof Polyline;
	/**
	 * The first sign-in point of task 1 in the seeded data.
	 */
	static final Predicate<Object> SIGNS = at(103.781, 29.421);
	/**
	 * The picture's coordinates passed to upload in setUp.
	 */
	static final Predicate<Object> MEDIA = at(103.786, 29.419);

	static boolean drawn(MovingPatrolDetailActivity screen) {
		return layer(screen, TRACK) != null && layer(screen, SIGNS) != null && layer(screen, MEDIA) != null;
	}

	static DialogFragment pop(Activity screen) {
		// Media popups are shown as a DialogFragment under the tag "gisDialog".
		return (DialogFragment) screen.getFragmentManager().findFragmentByTag("gisDialog");
	}

	static boolean showsPicture(Activity screen) {
		DialogFragment pop = pop(screen);
		// The check is true only once the popup's dialog exists and its image view holds a decoded
		// bitmap.
		return pop != null && pop.getDialog() != null
				&& ((ImageView) pop.getDialog().findViewById(R.id.ImageView_map_pop_imageView_photo))
						.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void drawsTheTrackSignPointsAndMediaAndShowsATappedPicture() throws Exception {
		final MovingPatrolDetailActivity screen = open().start().resume().visible().get();
		until(() -> drawn(screen));
		screen.findViewById(R.id.tuglie_btn).performClick(); // the legend
		// The expected counts are a track of 3 points, the two sign-in points, and the picture and
		// voice markers.
		assertEquals(3, ((Polyline) layer(screen, TRACK).get(0)).getPointCount());
		assertEquals(2, layer(screen, SIGNS).size()); // the two sign-in points, once each
		assertEquals(2, layer(screen, MEDIA).size()); // picture and voice
		List<String> legend = texts(screen.findViewById(R.id.moving_tulie));
		assertTrue(legend.toString(), legend.containsAll(Arrays.asList("张三", "结束", "清溪河城关段堤防",
				"签到点1 : 城关水文站", "签到点2 : 清溪大桥")));

		MapView map = (MapView) screen.findViewById(R.id.gis_maps);
		// The picture marker's map point is converted to screen pixels, so the touch events land
		// on it.
		Point at = map.toScreenPoint((Point) layer(screen, MEDIA).get(0));
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 50 ms apart, make a tap on the map.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) at.getX(), (float) at.getY(), 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) at.getX(), (float) at.getY(), 0));
		until(() -> showsPicture(screen));
	}

	@Test
	public void listsTheResultsByType() throws Exception {
		ActivityController<MovingPatrolDetailActivity> detail = open();
		final MovingPatrolDetailActivity screen = detail.get();
		// Opened before the media have arrived: an empty list.
		screen.findViewById(R.id.RelativeLayout_Movingpatrol_tulie_result).performClick();
		detail.start().resume().visible();
		Intent early = shadowOf(screen).getNextStartedActivity();
		MovingPatrolResultListActivity list = Robolectric.buildActivity(MovingPatrolResultListActivity.class, early)
				.setup().get();
		assertEquals(0, ((ListView) list.findViewById(R.id.moving_patrol_result_list)).getAdapter().getCount());

		until(() -> drawn(screen));
		screen.findViewById(R.id.RelativeLayout_Movingpatrol_tulie_result).performClick();
		final MovingPatrolResultListActivity results = Robolectric.buildActivity(MovingPatrolResultListActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) results.findViewById(R.id.moving_patrol_result_list);
		// The first stored result is the picture. Its row shows the file path, its time and the
		// open button.
		JSONObject picture = stubserver.StubServer.table("results").get(0);
		assertEquals(Arrays.asList(picture.getString("path"), picture.getString("TM"), "打开"),
				texts(rows.getAdapter().getView(0, null, rows)));
		assertEquals(2, rows.getAdapter().getCount());

		results.findViewById(R.id.Re_detail_moving_result_list).performClick();
		// Filtering to index 2 of the type drop-down leaves only the voice file, and opening it
		// shows the voice popup.
		MovingPatrolActivityTest.pick(2); // 音频
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).get(0).endsWith(".amr"));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.Button_movingResult_open).performClick();
		until(() -> pop(results) instanceof MovingVoicePopView);
		pop(results).dismiss();
		results.findViewById(R.id.Re_detail_moving_result_list).performClick();
		// Filtering to index 1 leaves the picture, and opening it shows the picture popup.
		MovingPatrolActivityTest.pick(1); // 图片
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.Button_movingResult_open).performClick();
		until(() -> showsPicture(results));
	}
}
