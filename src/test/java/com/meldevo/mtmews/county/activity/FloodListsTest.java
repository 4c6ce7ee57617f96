/*
 * Each test opens one flood list screen with a "title" extra and, except for today's rain, a
 * "position" extra that picks which list it shows. The test then waits for the first page from the
 * stub server and checks rows, paging end, refresh, or recovery from a failed request. setUp
 * starts the stub server and refills the static Constants.DURATION_TIME from the stub's interval
 * table, which the rain screens read. Several tests edit stub tables before opening a screen, so
 * the server answers with the data the assertions expect. rows() counts data rows only, and
 * showsThenEnds runs a first page followed by a load-more that reports there is nothing left.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.adapter.TodayRainHistroyAdapter;
import com.meldevo.mtmews.county.model.RainHistroyInfo;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;

import stubserver.StubServer;

/** The lists the flood summary's links open, each as the summary starts it, down to its paging end. */
@RunWith(RobolectricTestRunner.class)
public class FloodListsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Constants.DURATION_TIME is static and shared, so it is rebuilt before every test.
		intervals();
	}

	/** The rain durations, as the home screen has loaded them from QueryIntvServlet. */
	static void intervals() {
		// A new list replaces any earlier one, so repeated setUp calls never accumulate duplicate
		// entries.
		Constants.DURATION_TIME = new ArrayList<TimeValue>();
		for (JSONObject row : StubServer.table("intervals")) {
			TimeValue t = new TimeValue();
			t.setItem_code(row.getString("item_code"));
			Constants.DURATION_TIME.add(t);
		}
	}

	/**
	 * A position of 0 adds no "position" extra at all, so the screen sees the extra as absent.
	 */
	private static <T extends Activity> T open(Class<T> screen, int position, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title);
		if (position > 0) {
			intent.putExtra("position", position);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The list's adapter count includes header and footer views, so they are subtracted. For
	 * example, 12 items with one header and one footer give 10 rows. A null adapter counts as 0 so
	 * until() can poll before loading ends.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Shows the first page's names, then asks for the next page and expects the "no more" toast. */
	private static List<String> showsThenEnds(Activity screen, int listId) throws Exception {
		CustomListView list = (CustomListView) screen.findViewById(listId);
		TestSupport.until(() -> rows(list) > 0);
		List<String> texts = TestSupport.texts(list);
		// Child 0 is the pull-to-refresh header, and its height of 0 shows it is collapsed.
		assertEquals(0, list.getChildAt(0).getHeight()); // the pull header, hidden until pulled
		((CustomListView.IXListViewListener) screen).onLoadMore();
		TestSupport.until(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
		return texts;
	}

	@Test
	public void oneHourRainListsOnlyStationsWithRainInTheLastHour() throws Exception {
		// Only readings from the last 60 minutes are changed. One station keeps 6.5 and every
		// other station gets 0, so exactly one row should be listed.
		for (JSONObject row : StubServer.table("rain")) {
			if (row.getIntValue("minutesAgo") < 60) {
				row.put("DRP", "60101002".equals(row.getString("STCD")) ? 6.5 : 0);
			}
		}
		FloodRainActivity screen = open(FloodRainActivity.class, 3, "1小时降雨站");
		List<String> texts = showsThenEnds(screen, R.id.rain_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.rain_listview)));
		assertEquals(true, texts.contains("河口雨量站"));
	}

	@Test
	public void realTimeRainListGetsOverAFailedLoadMoreAndRefresh() throws Exception {
		// The extra stations push the list past one page: the first page shows 10 rows, and
		// loading more brings it to 12.
		RainSteps.moreRainStations(8);
		FloodRainActivity screen = open(FloodRainActivity.class, 1, "实时雨量站");
		CustomListView list = (CustomListView) screen.findViewById(R.id.rain_listview);
		TestSupport.until(() -> rows(list) == 10);
		RainSteps.serverGone();
		// With the server gone, the pull starts a refresh that must stop on failure instead of
		// spinning forever.
		RainSteps.pull(list);
		assertTrue(RainSteps.refreshing(list));
		TestSupport.until(() -> !RainSteps.refreshing(list));
		TestSupport.pointAtServer();
		RainSteps.pull(list);
		// Once the server is back, a second pull loads the first page again.
		TestSupport.until(() -> rows(list) == 10);
		failedLoadMoreEnds(list);
		// The failed page is asked for again.
		RainSteps.footer(list).performClick();
		// The retried page adds the remaining 2 rows, giving 12 in total.
		TestSupport.until(() -> rows(list) == 12);
	}

	/** A load-more that fails ends its indicator; the server is back afterwards. */
	private static void failedLoadMoreEnds(CustomListView list) throws Exception {
		RainSteps.serverGone();
		RainSteps.footer(list).performClick();
		// Right after the click, the footer shows its loading text. When the request fails, the
		// footer must return to its "more" label so the page can be asked for again.
		assertEquals("正在加载...", RainSteps.footer(list).getText().toString());
		TestSupport.until(() -> "查看更多".equals(RainSteps.footer(list).getText().toString()));
		TestSupport.pointAtServer();
	}

	@Test
	public void reservoirsOverTheFloodLimitEndWithNoMore() throws Exception {
		// Position 4 selects the reservoirs-over-flood-limit list.
		FloodWaterActivity screen = open(FloodWaterActivity.class, 4, "超汛限水库");
		List<String> texts = showsThenEnds(screen, R.id.water_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.water_listview)));
		assertEquals(true, texts.contains("青龙水库"));
		failedLoadMoreEnds((CustomListView) screen.findViewById(R.id.water_listview));
	}

	@Test
	public void todaysRainListsEveryRainStation() throws Exception {
		TodayRainActivity screen = open(TodayRainActivity.class, 0, "今日降雨");
		ListView list = (ListView) screen.findViewById(R.id.listview_rain_histroy);
		TestSupport.until(() -> rows(list) > 0);
		// One row is expected per station of type PP in the stub's station table.
		assertEquals(StubServer.where("stations", "STTP", "PP").size(), rows(list));
	}

	@Test
	public void todaysRainRowReusedForAStationWithoutRainfallShowsNone() throws Exception {
		TodayRainActivity screen = open(TodayRainActivity.class, 0, "今日降雨");
		ListView list = (ListView) screen.findViewById(R.id.listview_rain_histroy);
		TestSupport.until(() -> rows(list) > 0);
		RainHistroyInfo none = new RainHistroyInfo();
		none.setSTNM("新建雨量站");
		((TodayRainHistroyAdapter) RainSteps.rows(list)).addArray(Arrays.asList(none));
		// Row 0's view is passed back as the convert view. The new item has no rainfall, so the
		// adapter must clear the value that row 0 had shown.
		View reused = RainSteps.rows(list).getView(RainSteps.rows(list).getCount() - 1, RainSteps.row(list, 0), list);
		assertEquals("", RainSteps.text(reused, R.id.TextView_rainHistroy_item_DRP));
	}

	@Test
	public void todaysRainRefreshedCountsRainSinceTheScreenOpened() throws Exception {
		TodayRainActivity screen = open(TodayRainActivity.class, 0, "今日降雨");
		ListView list = (ListView) screen.findViewById(R.id.listview_rain_histroy);
		TestSupport.until(() -> rows(list) > 0);
		assertFalse(TestSupport.texts(RainSteps.row(list, 0)).contains("青山雨量站"));
		// The pause places the new reading's time after the moment the screen opened, so only a
		// refresh can include it.
		Thread.sleep(1100);
		JSONObject reading = new JSONObject();
		reading.put("STCD", "60101004");
		// The new reading is large enough to put its station at the top of the list.
		reading.put("DRP", 500);
		reading.put("TM", StubServer.time(System.currentTimeMillis()));
		StubServer.table("rain").add(reading);
		RainSteps.pull(list);
		// The station with the new reading now has the most rain.
		TestSupport.until(() -> rows(list) > 0 && TestSupport.texts(RainSteps.row(list, 0)).contains("青山雨量站"));
	}

	@Test
	public void beforeEightTodaysRainCountsFromEightYesterday() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes to add to UTC so the local clock reads 03:xx. For example, at UTC 10:20 the
		// result is (180 - 600 - 20 + 1440) % 1440 = 1000.
		int minutes = (180 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 1440) % 1440;
		// A zone whose clocks show 03:xx now.
		TimeZone.setDefault(new SimpleTimeZone((minutes > 720 ? minutes - 1440 : minutes) * 60000, "03"));
		try {
			StubServer.reset();
			TodayRainActivity screen = open(TodayRainActivity.class, 0, "今日降雨");
			ListView list = (ListView) screen.findViewById(R.id.listview_rain_histroy);
			TestSupport.until(() -> rows(list) > 0);
			// The most rain first: none would show 0 mm, as today's 08:00 is still to come.
			assertNotEquals("0 mm", TestSupport.texts(RainSteps.row(list, 0)).stream()
					.filter(t -> t.endsWith(" mm")).findFirst().get());
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails, to
			// keep later tests on the real zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void warningsByStatusAndARefreshAfterPaging() throws Exception {
		// Position 2 selects the newly produced warnings list.
		EarlyWarningActivity screen = open(EarlyWarningActivity.class, 2, "新产生预警");
		List<String> texts = showsThenEnds(screen, R.id.early_warning_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.early_warning_listview)));
		assertEquals(true, texts.toString().contains("城关镇"));
		// A refresh empties the shown list and loads it again.
		screen.onRefresh();
		TestSupport.until(() -> rows((ListView) screen.findViewById(R.id.early_warning_listview)) == 1);
	}

	@Test
	public void aFailedLoadMoreCanBeTriedAgainForTheSamePage() throws Exception {
		// Eleven copies of warning W3, each given its own WARNID, make 12 matching warnings: a
		// full first page of 10 and 2 more.
		JSONObject area = StubServer.where("warnings", "WARNID", "W3").get(0);
		for (int i = 0; i < 11; i++) {
			JSONObject copy = (JSONObject) area.clone();
			copy.put("WARNID", "W3-" + i);
			StubServer.table("warnings").add(copy);
		}
		EarlyWarningActivity screen = open(EarlyWarningActivity.class, 2, "新产生预警");
		CustomListView list = (CustomListView) screen.findViewById(R.id.early_warning_listview);
		TestSupport.until(() -> rows(list) == 10);
		// The adapter's last item is the "more" footer, which is clicked directly here.
		TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		SharedPreferences server = screen.getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		// The screens read the server address from the "mtmews" preferences, so pointing the port
		// at 1 makes the next page request fail.
		server.edit().putString("SERVER_PORT", "1").commit();
		more.performClick();
		TestSupport.until(() -> "查看更多".equals(more.getText().toString()));
		// Restoring the stub's port lets the second click fetch the same page that failed.
		server.edit().putString("SERVER_PORT", String.valueOf(StubServer.PORT)).commit();
		more.performClick();
		TestSupport.until(() -> rows(list) == 12);
	}
}
