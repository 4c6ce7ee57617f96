/*
 * Covers the flood summary screen that the floating button opens. setUp starts the stub server and
 * FloatService, taps the service's floating image, checks that it hides, and keeps the intent it
 * started. Each test builds FloodSituationActivity from that intent. The summary's water and rain
 * sentences carry clickable spans. The tests check the counts those sentences show, where their
 * links lead, the home button's intent flags, and the dialog the max-rain link gives when nothing
 * has rained.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.service.FloatService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloodSituationActivityTest {

	/**
	 * The intent the floating button started; every test builds the summary screen from it.
	 */
	private Intent started;

	/** The floating button as the home screen starts it, tapped. */
	@Before
	public void tapTheFloatingButton() throws Exception {
		TestSupport.server();
		// Creating the service and delivering one start command makes it show the floating image
		// that is tapped next.
		Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
		FloatService.mFloatImage.performClick();
		assertEquals(View.GONE, FloatService.mFloatImage.getVisibility());
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FloodSituationActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * The index counts clickable spans in the array getSpans returns for the whole text. An index
	 * past the number of links throws ArrayIndexOutOfBoundsException.
	 */
	private static ClickableSpan link(TextView sentence, int index) {
		Spanned text = (Spanned) sentence.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		return links[index];
	}

	@Test
	public void showsThisVisitsNumbersAndOpensTheirLists() throws Exception {
		ActivityController<FloodSituationActivity> controller = Robolectric
				.buildActivity(FloodSituationActivity.class, started).setup();
		FloodSituationActivity screen = controller.get();
		TextView water = (TextView) screen.findViewById(R.id.new_water_info);
		TextView rain = (TextView) screen.findViewById(R.id.new_rain_info);
		String rivers = "河道站共有" + StubServer.where("stations", "STTP", "ZZ").size() + "个";
		String rainStations = "雨量站共有" + StubServer.where("stations", "STTP", "PP").size() + "个";
		// Both sentences fill in asynchronously, so the test waits until each starts with the
		// station count from the stub's tables.
		TestSupport.until(() -> water.getText().toString().startsWith(rivers)
				&& rain.getText().toString().startsWith(rainStations));
		// The stored total is digits only, so non-digits are stripped before comparing. For
		// example, "河道站共有5个" becomes "5".
		assertEquals(rivers.replaceAll("\\D", ""), screen.getSharedPreferences("flood", Context.MODE_PRIVATE).getString("riverwayTotal", null));

		link(water, 0).onClick(water);
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(FloodWaterActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("position", -1));
		// Following a link also finishes the summary screen.
		assertTrue(screen.isFinishing());
		controller.destroy();
		// Once the summary screen is destroyed, the floating button is visible again.
		assertEquals(View.VISIBLE, FloatService.mFloatImage.getVisibility());
	}

	@Test
	public void maxRainLinkOpensTheStationTheSentenceNamesAndHomeComesBackAsItWas() throws Exception {
		JSONObject reading = new JSONObject();
		reading.put("STCD", "60101003"); // 石桥雨量站
		// A reading from one minute ago large enough to be the highest, so the rain sentence names
		// this station.
		reading.put("TM", StubServer.time(System.currentTimeMillis() - 60000L));
		reading.put("DRP", 300);
		StubServer.table("rain").add(reading);
		// The rain figures depend on the static duration list, which this test fills itself
		// because it does not run FloodListsTest's setUp.
		FloodListsTest.intervals();
		FloodSituationActivity screen = Robolectric.buildActivity(FloodSituationActivity.class, started).setup().get();
		TextView rain = (TextView) screen.findViewById(R.id.new_rain_info);
		TestSupport.until(() -> rain.getText().toString().contains("最大降雨300"));
		// Span 3 of the rain sentence is the max-rain link.
		link(rain, 3).onClick(rain);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(RainDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("60101003", detail.getStringExtra("stcd"));

		screen.findViewById(R.id.return_home_page_image).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// With CLEAR_TOP and SINGLE_TOP together, the existing home activity is brought back
		// rather than a new one being stacked.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
	}

	@Test
	public void noRainAnywhereAnswersTheMaxRainLinkWithADialog() throws Exception {
		for (JSONObject row : StubServer.table("rain")) {
			row.put("DRP", 0);
		}
		FloodSituationActivity screen = Robolectric.buildActivity(FloodSituationActivity.class, started).setup().get();
		TextView rain = (TextView) screen.findViewById(R.id.new_rain_info);
		String rainStations = "雨量站共有" + StubServer.where("stations", "STTP", "PP").size() + "个";
		TestSupport.until(() -> rain.getText().toString().startsWith(rainStations)
				&& rain.getText().toString().contains("最大降雨0mm"));
		link(rain, 3).onClick(rain);
		assertEquals("当前无测站降雨...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no rain anywhere, the link only shows the dialog and starts nothing.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
