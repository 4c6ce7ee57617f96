/*
 * Opens RainHistroyDetailActivity for station 60101003, once through the history list and once as
 * the today's-rain list would, and checks its header, graph, list order and the switch to monthly
 * totals. Each test first adds its own readings for the station to the stub's rain table through
 * the rain helper. The detail screen keeps its reply in the static field rainHistroyDetailInfo,
 * which the second test compares by reference to tell when a new reply has replaced it.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.activity.RainSteps.row;
import static com.meldevo.mtmews.county.activity.RainSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.model.RainHistroyDetailInfo;
import com.meldevo.mtmews.county.util.DateUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RainHistroyDetailActivityTest {

	/**
	 * Adds one reading of drp millimetres for 60101003, stamped minutesAgo minutes before now; 120
	 * is two hours ago, 3 × 1440 three days ago.
	 */
	private static void rain(long minutesAgo, double drp) {
		JSONObject reading = new JSONObject();
		reading.put("STCD", "60101003");
		reading.put("DRP", drp);
		reading.put("TM", StubServer.time(System.currentTimeMillis() - minutesAgo * 60000L));
		StubServer.table("rain").add(reading);
	}

	/**
	 * Switches to the list tab and returns the date text of its first row.
	 */
	private static String firstListDate(final RainHistroyDetailActivity detail) throws Exception {
		detail.findViewById(R.id.TextView_rainHistroyDetail_lieBiao).performClick();
		TestSupport.until(() -> detail.findViewById(R.id.list_tongqiyuliang) != null);
		return text(row(detail.findViewById(R.id.list_tongqiyuliang), 0), R.id.TextView_sameTime_list_item_date);
	}

	@Test
	public void showsTheStationsDailyRainAsGraphAndListThenMonthly() throws Exception {
		TestSupport.server();
		// 20 mm two hours ago falls inside the yesterday-to-today range queried below; 50 mm three
		// days ago falls outside it.
		rain(120, 20);
		rain(3 * 1440, 50);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// DateUtil.formatDate takes a 1-based month, hence the +1 on Calendar.MONTH, which counts
		// from 0.
		String start = DateUtil.formatDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		String today = DateUtil.getTodayDate();
		// The history list as the history query form opens it for one station.
		Intent query = new Intent(RuntimeEnvironment.getApplication(), RainHistroyActivity.class)
				.putExtra("stcd", "60101003").putExtra("stnm", "").putExtra("rvnm", "").putExtra("startTime", start)
				.putExtra("endTime", today).putExtra("duration", "10");
		RainHistroyActivity history = Robolectric.buildActivity(RainHistroyActivity.class, query).setup().get();
		final View list = history.findViewById(R.id.listview_rain_histroy);
		// Waits until the history list has its adapter before tapping the first row's details
		// button.
		TestSupport.until(() -> RainSteps.rows(list) != null);
		row(list, 0).findViewById(R.id.Button_rainHistroy_item_details).performClick();
		final RainHistroyDetailActivity detail = Robolectric
				.buildActivity(RainHistroyDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		final View screen = detail.getWindow().getDecorView();
		TestSupport.until(() -> "石桥雨量站".equals(text(screen, R.id.TextView_RainHistroyDetail_stationName)));
		// The time span joins the query's start and end dates.
		assertEquals(start + " 至 " + today, text(screen, R.id.TextView_RainHistroyDetail_shiJianKuaDu));
		// Only the 20 mm reading lies in the range, so the total is 20mm.
		assertEquals("20mm", text(screen, R.id.TextView_RainHistroyDetail_drp));
		TestSupport.until(() -> detail.findViewById(R.id.LinearLayout_graph) != null);
		assertTrue(((ViewGroup) detail.findViewById(R.id.LinearLayout_graph)).getChildAt(0) instanceof GraphicalView);

		// Latest day first, however often the tabs are switched.
		assertEquals(today.substring(5) + " 00:00", firstListDate(detail));
		// Going back to the graph tab and then to the list again must still put the latest day
		// first.
		detail.findViewById(R.id.TextView_rainHistroyDetail_zhuZhuangTu).performClick();
		TestSupport.until(() -> detail.findViewById(R.id.LinearLayout_graph) != null);
		assertEquals(today.substring(5) + " 00:00", firstListDate(detail));

		detail.findViewById(R.id.time_space_layout).performClick();
		RainSteps.pickInPopup("月");
		TestSupport.until(() -> detail.findViewById(R.id.LinearLayout_graph) != null);
		assertEquals("月", text(screen, R.id.time_space_text));
		// Monthly rows start on day 01: substring(5, 8) keeps the month and its dash, then 01
		// 00:00 is appended.
		assertEquals(today.substring(5, 8) + "01 00:00", firstListDate(detail));
		// The monthly total stays 20mm because the 50 mm reading is still outside the range.
		assertEquals("20mm", text(screen, R.id.TextView_RainHistroyDetail_drp));
	}

	/**
	 * A detail opened with type 0 and full times of day must still load monthly data once 月 is
	 * picked.
	 */
	@Test
	public void todaysDetailChangesToMonthsWithOneTimePerEnd() throws Exception {
		TestSupport.server();
		// A 7 mm reading one minute ago is the station's only rain here, so the monthly total
		// checked below is 7mm.
		rain(1, 7);
		// As the today's-rain list opens it: times of day and type "0".
		Intent today = new Intent(RuntimeEnvironment.getApplication(), RainHistroyDetailActivity.class)
				.putExtra("stcd", "60101003").putExtra("startTime", DateUtil.getTodayDate() + " 08:00:00")
				.putExtra("endTime", StubServer.time(System.currentTimeMillis())).putExtra("type", "0");
		final RainHistroyDetailActivity detail = Robolectric.buildActivity(RainHistroyDetailActivity.class, today)
				.setup().get();
		TestSupport.until(() -> "石桥雨量站".equals(text(detail.getWindow().getDecorView(),
				R.id.TextView_RainHistroyDetail_stationName)));
		// The daily reply is kept so the wait below can tell by reference when the monthly reply
		// has replaced the static field.
		final RainHistroyDetailInfo days = RainHistroyDetailActivity.rainHistroyDetailInfo;
		detail.findViewById(R.id.time_space_layout).performClick();
		RainSteps.pickInPopup("月");
		TestSupport.until(() -> RainHistroyDetailActivity.rainHistroyDetailInfo != days);
		assertEquals("7mm", text(detail.getWindow().getDecorView(), R.id.TextView_RainHistroyDetail_drp));
	}
}
