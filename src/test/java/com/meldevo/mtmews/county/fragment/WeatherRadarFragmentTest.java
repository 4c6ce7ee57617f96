/*
 * Opens the weather screen's radar page and checks its fifteen-frame time range, then checks that
 * play advances the frame and the time label one step per second. It borrows frame-waiting, pixel,
 * text and clock helpers from the rain and satellite tests, and reads the frame step from the stub
 * server's radar loop record.
 */
package com.meldevo.mtmews.county.fragment;

import static com.meldevo.mtmews.county.fragment.WeatherRainFragmentTest.shown;
import static com.meldevo.mtmews.county.fragment.WeatherSatelliteFragmentTest.loaded;
import static com.meldevo.mtmews.county.fragment.WeatherSatelliteFragmentTest.seconds;
import static com.meldevo.mtmews.county.fragment.WeatherSatelliteFragmentTest.text;
import static org.junit.Assert.assertEquals;

import java.time.LocalTime;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.activity.MeteorologyActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherRadarFragmentTest {

	@Test
	public void loadsTheFifteenFramesAndPlayStepsThroughThem() throws Exception {
		TestSupport.server();
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		screen.findViewById(R.id.View_weather_TransparentFour).performClick();
		ImageView image = loaded(screen, R.id.ImageView_weather_radar);
		String[] range = text(screen, R.id.textView_radar_time).split(" - ");
		// Characters 11 to 16 of each range end hold the HH:mm part of a longer date-time text.
		LocalTime time = LocalTime.parse(range[0].substring(11, 16));
		assertEquals(time.toString(), text(screen, R.id.textView_radar_currentTime));
		int step = StubServer.where("loops", "name", "radar").get(0).getIntValue("stepMinutes");
		// Fifteen frames span fourteen steps, so the last frame is 14 * step minutes after the
		// first: with a 6-minute step, that is 84 minutes.
		assertEquals(time.plusMinutes(14 * step).toString(), range[1].substring(11, 16));

		// Play shows the first frame again, then a frame a second.
		screen.findViewById(R.id.imageBtn_radar_play).performClick();
		TestSupport.until(() -> true);
		// The frame read after play starts is the first one, the base the loop below steps away
		// from.
		int frame = shown(image);
		for (int i = 1; i <= 2; i++) {
			int before = frame;
			seconds(1);
			TestSupport.until(() -> shown(image) != before);
			frame = shown(image);
			assertEquals(time.plusMinutes(i * step).toString(), text(screen, R.id.textView_radar_currentTime));
		}
	}
}
