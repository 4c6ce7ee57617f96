/*
 * Tests the home screen under Robolectric against the stub server. Each test resets the server
 * through TestSupport.server, marks a user logged in and builds MainActivity with a "statusIm"
 * extra. Screen values and static Constants fields fill in asynchronously, so each test polls with
 * TestSupport.until before asserting. The tests check the panel counts and their copy in the
 * "flood" preferences, the background loads into Constants, the station database and push tags,
 * the activities each tile starts, and the side drawer with its update check.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.model.StationDB;
import com.meldevo.mtmews.county.util.Constants;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Opens the home screen as LoginActivity does after the given user logged in. */
	private static MainActivity open(String userId, String statusIm) throws Exception {
		// The login is recorded before the activity is built, so creation already sees this user.
		// setup() runs create, start and resume, so the returned screen is live and its loads have
		// begun.
		TestSupport.loggedIn(userId);
		// The tiles test below shows how "statusIm" is used: with "1" the chat tile only shows a
		// toast, and with "0" it opens the friend list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("statusIm", statusIm);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static JSONObject row(String... nameValues) {
		// Arguments are read as name/value pairs. For example, row("STCD", "60101001", "DRP",
		// "25") gives {STCD: 60101001, DRP: 25}. An odd count throws
		// ArrayIndexOutOfBoundsException at nameValues[i + 1].
		JSONObject o = new JSONObject();
		for (int i = 0; i < nameValues.length; i += 2) {
			o.put(nameValues[i], nameValues[i + 1]);
		}
		return o;
	}

	@Test
	public void panelsShowTheServiceCountsAndKeepThemForTheFloatingSummary() throws Exception {
		TestSupport.server();
		String now = StubServer.time(System.currentTimeMillis());
		// This is 30 hours earlier, 108,000,000 ms. The 40 mm reading stamped with it is old
		// enough that the expected maximum below is still the 25 mm row.
		String dayBefore = StubServer.time(System.currentTimeMillis() - 30 * 3600000L);
		List<JSONObject> rain = StubServer.table("rain");
		// The rain table is emptied so the counts asserted below come only from these four rows.
		rain.clear();
		rain.add(row("STCD", "60101001", "TM", now, "DRP", "25"));
		rain.add(row("STCD", "60101002", "TM", now, "DRP", "5"));
		rain.add(row("STCD", "60101003", "TM", now, "DRP", "0"));
		rain.add(row("STCD", "60101004", "TM", dayBefore, "DRP", "40"));
		// River 60102001 (103.1) is above its WRZ 102.5; this one now stands exactly at it. Reservoir 60103001
		// (353.2) is above its FSLTDZ 352; this one now stands exactly at it, which is not above.
		StubServer.table("water").add(row("STCD", "60102002", "TM", now, "Z", "102.5"));
		StubServer.table("water").add(row("STCD", "60103002", "TM", now, "RZ", "352.0"));
		StubServer.table("warnings").add(row("WARNID", "W5", "type", "2", "ADCD", "511123103", "ADNM", "石桥乡",
				"warnStatus", "10", "TM", now));

		MainActivity main = open("1", "0");
		// Three separate loads fill these views. Waiting on one alone would race the others, so
		// the test waits until all three have text.
		TestSupport.until(() -> text(main, R.id.max_drp).length() > 0 && text(main, R.id.flood_limit_textview).length() > 0
				&& text(main, R.id.early_warning_textview).length() > 0);
		// The expected values: 4 stations in total, 2 with a nonzero reading stamped now (25 and
		// 5), and a maximum of 25 mm. The 0 mm row and the 30-hour-old row are not counted as
		// raining.
		assertEquals(Arrays.asList("4个", "2个", "城关雨量站", "25mm"), Arrays.asList(text(main, R.id.rainfall_textview),
				text(main, R.id.hyetal_textview), text(main, R.id.max_rain_name_textview), text(main, R.id.max_drp)));
		assertEquals(Arrays.asList("2个", "2个", "2个", "1个"), Arrays.asList(text(main, R.id.river_textview),
				text(main, R.id.reservoir_textview), text(main, R.id.guard_against_textview),
				text(main, R.id.flood_limit_textview)));
		// The seeded warnings plus the W5 row added above make the expected total of 3, split one
		// each over the three breakdown views.
		assertEquals(Arrays.asList("3", "1", "1", "1"), Arrays.asList(text(main, R.id.early_warning_textview),
				text(main, R.id.new_production_textview), text(main, R.id.inner_warn_textview),
				text(main, R.id.out_warn_textview)));
		// The panels also save their numbers here for the floating summary. The numbers are saved
		// without the unit suffix, so "4个" is stored as "4" and "25mm" as "25".
		SharedPreferences flood = main.getSharedPreferences("flood", Context.MODE_PRIVATE);
		String[] keys = { "rainTotal", "currentRain", "hourRainTotal", "maxDrp", "riverwayTotal", "reservoir",
				"guardAgainst", "floodLimit", "warningTotal", "newProduction", "innerWarn", "outWarn" };
		String[] values = { "4", "2", "2", "25", "2", "2", "2", "1", "3", "1", "1", "1" };
		for (int i = 0; i < keys.length; i++) {
			// The key is passed as the assertion message, so a failure names the preference that
			// differs.
			assertEquals(keys[i], values[i], flood.getString(keys[i], null));
		}
	}

	@Test
	public void backgroundLoadsFillIntervalsPointsStationsAndPushTags() throws Exception {
		TestSupport.server();
		// These statics keep their values from earlier tests. Clearing them makes the wait below
		// pass only once this run's loads have set them again.
		Constants.DURATION_TIME = null;
		Constants.townMap = null;
		MainActivity main = open("3", "0");
		// The push alias is expected to equal the logged-in user's id, "3".
		TestSupport.until(() -> "3".equals(JPushInterface.getAlias()) && Constants.DURATION_TIME != null
				&& Constants.townMap != null);
		// The tags are the county code, plus the county code joined to the user id with an
		// underscore.
		assertEquals(new HashSet<String>(Arrays.asList("511123_3", "511123")), JPushInterface.getTags());
		assertEquals("60", Constants.DURATION_TIME.get(0).getItem_code());
		assertEquals(7, Constants.DURATION_TIME.size());
		assertEquals("清溪县", Constants.areaName);
		assertTrue(main.getSharedPreferences("gis_geometry", Context.MODE_PRIVATE).getString("gisStr", "")
				.contains("511123"));
		assertEquals(new HashSet<String>(Arrays.asList("511123101", "511123102", "511123103")),
				Constants.townMap.keySet());
		assertEquals("河口镇", Constants.townMap.get("511123102").getNAME());
		// Stations are written to the local database in the background, grouped by TYPE. The test
		// waits for the full count of each type before reading a row, so the get(0) below cannot
		// hit an empty list.
		TestSupport.until(() -> MainActivity.fdb.findAllByWhere(StationDB.class, "TYPE='0'").size() == 4
				&& MainActivity.fdb.findAllByWhere(StationDB.class, "TYPE='1'").size() == 2
				&& MainActivity.fdb.findAllByWhere(StationDB.class, "TYPE='2'").size() == 2);
		StationDB river = MainActivity.fdb.findAllByWhere(StationDB.class, "STCD='60102002'").get(0);
		assertEquals(Arrays.asList("1", "河口水位站", "清溪河", "河口镇", "ZZ"), Arrays.asList(river.getTYPE(),
				river.getSTNM(), river.getRVNM(), river.getADDVNM(), river.getSTTP()));
	}

	@Test
	public void tilesOpenTheirScreensAndChatOnlyAfterAChatLogin() throws Exception {
		TestSupport.server();
		// Built with "statusIm" "1", which the chat check further down relies on.
		MainActivity main = open("1", "1");
		ShadowActivity screen = shadowOf(main);
		// Each entry pairs a tile's view id with the activity class it must start.
		Object[][] tiles = { { R.id.rain_layout, RainActivity.class }, { R.id.water_layout, WaterActivity.class },
				{ R.id.weather_info_layout, MeteorologyActivity.class }, { R.id.gis_query_layout, GisActivity.class },
				{ R.id.early_communication_layout, ContactsActivity.class },
				{ R.id.early_warning_service_layout, WarningActivity.class },
				{ R.id.patrol_layout, MovingPatrolActivity.class },
				{ R.id.relayout_main_media, DangerReprotActivity.class } };
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			// This call takes the next queued start-for-result, so each loop pass reads the intent
			// its own click produced.
			ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
			assertEquals(((Class<?>) tile[1]).getName(), started.intent.getComponent().getClassName());
			assertEquals(100, started.requestCode);
			// Three tiles carry extras. The GIS tile sends type "1000", the warning tile sends
			// warn_type "2", and the danger report tile sends int type 2 plus the logged-in user's
			// id as excuteId.
			if (tile[1] == GisActivity.class) {
				assertEquals("1000", started.intent.getStringExtra("type"));
			} else if (tile[1] == WarningActivity.class) {
				assertEquals("2", started.intent.getStringExtra("warn_type"));
			} else if (tile[1] == DangerReprotActivity.class) {
				assertEquals(2, started.intent.getIntExtra("type", 0));
				assertEquals("1", started.intent.getStringExtra("excuteId"));
			}
		}
		// This tile uses a plain start rather than a start for result, so it is read from the
		// ordinary started-activity queue.
		main.findViewById(R.id.unblocked_layout).performClick();
		assertEquals(UnblockedRateActivity.class.getName(),
				screen.getNextStartedActivity().getComponent().getClassName());

		// Clearing the queue means the null check below can only fail if the chat click itself
		// started something.
		screen.clearNextStartedActivities();
		main.findViewById(R.id.chat_layout).performClick();
		assertEquals("即时通讯未能成功登录", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getNextStartedActivity());
		// A second home screen built with "statusIm" "0" does open the chat list.
		MainActivity chatReady = open("1", "0");
		chatReady.findViewById(R.id.chat_layout).performClick();
		assertEquals(ChatFriendListActivity.class.getName(),
				shadowOf(chatReady).getNextStartedActivity().getComponent().getClassName());
	}

	/** Lets the drawer's slide run: the host draws no frames, so the frames' scroll step is called here. */
	private static void frames(DrawerLayout drawer) {
		// Each of the 50 steps advances the main looper by 20 ms and then advances the drawer's
		// slide, so 1 second of slide time passes in total.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void drawerOpensAndUpdateCheckSaysThereIsNone() throws Exception {
		TestSupport.server();
		MainActivity main = open("1", "0");
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.sideslip_layout);
		// The menu image opens the drawer from the right edge.
		main.findViewById(R.id.drawer_menu_image).performClick();
		frames(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

		ListView items = (ListView) main.findViewById(R.id.drawer_listview);
		assertEquals(Arrays.asList("检测更新", "关闭程序", "退出登录"), TestSupport.texts(items));
		// The first entry is the update check. Its click also closes the drawer, so frames run
		// again before checking that the drawer is shut.
		items.performItemClick(items.getChildAt(0), 0, 0);
		frames(drawer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The stub server reports no newer version, so the dialog gives the "no update" message.
		assertEquals("暂无更新,请耐心等候.", shadowOf(dialog).getMessage().toString());
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
	}
}
