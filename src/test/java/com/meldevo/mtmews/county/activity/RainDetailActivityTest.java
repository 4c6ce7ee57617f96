/*
 * Follows the rain list's first row into RainDetailActivity, built from the intent the details
 * button recorded, and checks the header, chart, interval list and GIS link. The screen switches
 * between a graph tab and a list tab, and the graph container and the list each exist only while
 * their tab is shown, so the test waits for whichever it reads next. Removing the station from the
 * stub's stations table at the end makes the next interval request come back empty, which the
 * screen reports by toast.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.activity.RainSteps.row;
import static com.meldevo.mtmews.county.activity.RainSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RainDetailActivityTest {

	@Test
	public void showsTheStationsHourlyRainAsGraphAndListThenPerChosenInterval() throws Exception {
		TestSupport.server();
		RainActivity rain = RainSteps.openRain();
		row(rain.findViewById(R.id.listview_rain), 0).findViewById(R.id.Button_rainInfo_item_details).performClick();
		final RainDetailActivity detail = Robolectric
				.buildActivity(RainDetailActivity.class, shadowOf(rain).getNextStartedActivity()).setup().get();
		final View screen = detail.getWindow().getDecorView();
		TestSupport.until(() -> "城关雨量站".equals(text(screen, R.id.TextView_RainDetail_stationName)));
		assertEquals("清溪河", text(screen, R.id.TextView_RainDetail_river));
		assertEquals("97.6mm", text(screen, R.id.TextView_RainDetail_drp));
		assertEquals("正常", text(screen, R.id.TextView_RainDetail_Struts));
		TestSupport.until(() -> detail.findViewById(R.id.LinearLayout_graph) != null);
		assertTrue(((ViewGroup) detail.findViewById(R.id.LinearLayout_graph)).getChildAt(0) instanceof GraphicalView);

		// The list view list_tongqiyuliang appears only once the list tab is tapped.
		detail.findViewById(R.id.TextView_rainDetail_lieBiao).performClick();
		TestSupport.until(() -> detail.findViewById(R.id.list_tongqiyuliang) != null);
		assertEquals("12mm", text(row(detail.findViewById(R.id.list_tongqiyuliang), 0),
				R.id.TextView_sameTime_list_item_value));

		detail.findViewById(R.id.tv_water_history_time).performClick();
		RainSteps.pickInPopup("3小时");
		// Picking 3 hours goes back to the graph, so the list is gone until its tab is tapped
		// again; its first value then changes from 12mm to 39mm.
		TestSupport.until(() -> detail.findViewById(R.id.list_tongqiyuliang) == null);
		detail.findViewById(R.id.TextView_rainDetail_lieBiao).performClick();
		TestSupport.until(() -> detail.findViewById(R.id.list_tongqiyuliang) != null);
		assertEquals("39mm", text(row(detail.findViewById(R.id.list_tongqiyuliang), 0),
				R.id.TextView_sameTime_list_item_value));

		detail.findViewById(R.id.into_gis_image).performClick();
		Intent gis = shadowOf(detail).getNextStartedActivity();
		assertEquals(GisActivity.class.getName(), gis.getComponent().getClassName());
		// The GIS intent carries the station's longitude as centerLocx and the interval in
		// minutes, 180 for the 3 hours picked.
		assertEquals("103.78", gis.getStringExtra("centerLocx"));
		assertEquals("180", gis.getStringExtra("intv"));

		// A station the service no longer knows answers "1001".
		StubServer.table("stations").removeIf(s -> "60101001".equals(s.getString("STCD")));
		// The next interval pick queries the removed station, and the screen answers with the
		// toast instead of new values.
		detail.findViewById(R.id.tv_water_history_time).performClick();
		RainSteps.pickInPopup("6小时");
		TestSupport.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
