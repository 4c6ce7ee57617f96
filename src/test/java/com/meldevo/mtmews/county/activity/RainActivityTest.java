/*
 * Drives the rain screen under Robolectric, opened from the home tile by RainSteps.openRain, and
 * checks its list, summary and chart against the data the stub server returns. Each test calls
 * TestSupport.server first. Rows are read through RainSteps.rows and row, which unwrap the header
 * adapter and draw each row with the app's own adapter. After a duration is picked from the popup,
 * the tests wait until the list is visible again before reading any row.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.activity.RainSteps.row;
import static com.meldevo.mtmews.county.activity.RainSteps.rows;
import static com.meldevo.mtmews.county.activity.RainSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.adapter.RainAdapter;
import com.meldevo.mtmews.county.model.RainInfo;

@RunWith(RobolectricTestRunner.class)
public class RainActivityTest {

	@Test
	public void listsRainOfTheHourByAmountWithSummaryAndChartThenOfTheChosenDuration() throws Exception {
		TestSupport.server();
		final RainActivity rain = RainSteps.openRain();
		final View list = rain.findViewById(R.id.listview_rain);
		// The first reply lists four stations with the largest amount on top, and the summary
		// repeats that top station as the maximum.
		assertEquals(4, rows(list).getCount());
		assertEquals("城关雨量站", text(row(list, 0), R.id.TextView_rainInfo_item_stationName));
		// Row values have a space before the unit and the summary's maximum has none, so each
		// format is asserted as shown.
		assertEquals("12.0 mm", text(row(list, 0), R.id.TextView_rainInfo_item_rainOfDay));
		assertEquals("石桥雨量站", text(row(list, 3), R.id.TextView_rainInfo_item_stationName));
		assertEquals("1小时", text(rain.getWindow().getDecorView(), R.id.TextView_rainList_shiDuan));
		assertEquals("城关雨量站", text(rain.getWindow().getDecorView(), R.id.TextView_rainList_maxStation));
		assertEquals("12.0mm", text(rain.getWindow().getDecorView(), R.id.TextView_rainList_maxValue));
		// The chart sits as the first child of the content container.
		assertTrue(((ViewGroup) rain.findViewById(R.id.content)).getChildAt(0) instanceof GraphicalView);

		// Tapping the duration header opens a popup; pickInPopup taps the entry with that text, or
		// its nearest clickable parent.
		rain.findViewById(R.id.TextView_rain_head_drution).performClick();
		RainSteps.pickInPopup("24小时");
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("97.6 mm", text(row(list, 0), R.id.TextView_rainInfo_item_rainOfDay));
		// At 24 hours the top station shows the alarm icon, which the row-reuse test below starts
		// from.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ImageView_rain_item_baoJing).getVisibility());
		assertEquals("24小时", text(rain.getWindow().getDecorView(), R.id.TextView_rainList_shiDuan));

		row(list, 0).findViewById(R.id.Button_rainInfo_item_details).performClick();
		// The details button only records the intent; it carries the station code and the chosen
		// duration in minutes, 24 × 60 = 1440.
		Intent detail = shadowOf(rain).getNextStartedActivity();
		assertEquals(RainDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("60101001", detail.getStringExtra("stcd"));
		assertEquals("1440", detail.getStringExtra("intv"));
	}

	/**
	 * Checks row recycling: a row drawn for an alarmed station is handed back as the view to reuse
	 * for a station with no rain and no status.
	 */
	@Test
	public void aRowReusedForAStationWithoutRainOrStatusShowsNeitherOfTheRowBefore() throws Exception {
		TestSupport.server();
		final RainActivity rain = RainSteps.openRain();
		final View list = rain.findViewById(R.id.listview_rain);
		rain.findViewById(R.id.TextView_rain_head_drution).performClick();
		RainSteps.pickInPopup("24小时");
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		View alarmed = row(list, 0);
		assertEquals(View.VISIBLE, alarmed.findViewById(R.id.ImageView_rain_item_baoJing).getVisibility());
		// Only name and interval are set, so rain and status stay unset.
		RainInfo none = new RainInfo();
		none.setSTNM("新建雨量站");
		none.setINTV("1440");
		((RainAdapter) rows(list)).addArray(Arrays.asList(none));
		// The last position is the station just added; passing the alarmed row as the view to
		// reuse means any field the adapter leaves alone would keep the old station's value.
		View reused = rows(list).getView(rows(list).getCount() - 1, alarmed, (ViewGroup) list);
		assertEquals("", text(reused, R.id.TextView_rainInfo_item_rainOfDay));
		assertEquals(View.GONE, reused.findViewById(R.id.ImageView_rain_item_baoJing).getVisibility());
	}

	/**
	 * Covers a pull-to-refresh, then a query result, then a duration change that leaves no
	 * station.
	 */
	@Test
	public void refreshesThenQueriesAStationWhoseRainOfTheNextDurationIsBelowTheMinimum() throws Exception {
		TestSupport.server();
		final RainActivity rain = RainSteps.openRain();
		final View list = rain.findViewById(R.id.listview_rain);
		// RainSteps.pull sends a down, a 1000-pixel move and an up to the list.
		RainSteps.pull(list);
		// The emptied rows are told to the list view, whose layout throws when its count and its adapter's differ.
		assertEquals(((ListView) list).getAdapter().getCount(), ((ListView) list).getCount());
		// After the refresh the same four stations come back.
		TestSupport.until(() -> rows(list).getCount() == 4);
		// As the query screen returns it: the station's rain of 3 hours reaches 15 mm, of the last hour not.
		rain.onActivityResult(100, 101, new Intent().putExtra("stcd", "60101001").putExtra("minDRP", "15")
				.putExtra("duration", "180"));
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		// Only 60101001 passes the 15 mm filter over 3 hours.
		assertEquals(1, rows(list).getCount());
		rain.findViewById(R.id.TextView_rain_head_drution).performClick();
		RainSteps.pickInPopup("1小时");
		// Switching the same filter to 1 hour leaves no row, so the waiting area shows its
		// empty-result message.
		TestSupport.until(() -> TestSupport.texts(rain.findViewById(R.id.LinearLayout_rain_Waitting))
				.contains("无符合条件的信息！点击返回"));
	}
}
