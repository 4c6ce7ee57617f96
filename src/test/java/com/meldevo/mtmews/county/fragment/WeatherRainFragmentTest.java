/*
 * Checks the weather screen's rain-forecast page: its three tabs switch between the one, two and
 * three day maps and mark the selected tab. It also checks that a map missing on the server leaves
 * only that tab empty. Maps are told apart by the colour of one sampled pixel, read by shown,
 * which other loop-page tests reuse. tab reads the resource a button's background was created
 * from.
 */
package com.meldevo.mtmews.county.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.activity.MeteorologyActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherRainFragmentTest {

	/** The colour of the image shown (above its band), 0 when none is shown. */
	static int shown(ImageView view) {
		Bitmap image = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
		// 0 also means no image, so the tests take a sampled pixel of 0 as an empty view.
		return image == null ? 0 : image.getPixel(4, 4);
	}

	static int tab(MeteorologyActivity screen, int id) {
		// The background's source resource is how the selected tab, orange, is told from the
		// others, green.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Opens the rain forecast page and waits for its first map. */
	static ImageView rainPage(MeteorologyActivity screen) throws Exception {
		screen.findViewById(R.id.View_weather_TransparentTwo).performClick();
		ImageView map = (ImageView) screen.findViewById(R.id.ImageView_weather_rain_img);
		// Visibility alone is not enough, since the drawable must be set too before a colour can
		// be sampled.
		TestSupport.until(() -> map.getVisibility() == View.VISIBLE && map.getDrawable() != null);
		return map;
	}

	@Test
	public void switchesBetweenTheOneTwoAndThreeDayMaps() throws Exception {
		TestSupport.server();
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		ImageView map = rainPage(screen);
		int oneDay = shown(map);
		assertEquals(R.drawable.orange, tab(screen, R.id.Button_weather_rain_one));

		screen.findViewById(R.id.Button_weather_rain_two).performClick();
		int twoDay = shown(map);
		// A different pixel colour shows that a different map replaced the one-day map.
		assertNotEquals(oneDay, twoDay);
		assertEquals(R.drawable.orange, tab(screen, R.id.Button_weather_rain_two));
		assertEquals(R.drawable.green, tab(screen, R.id.Button_weather_rain_one));

		screen.findViewById(R.id.Button_weather_rain_three).performClick();
		int threeDay = shown(map);
		assertNotEquals(oneDay, threeDay);
		assertNotEquals(twoDay, threeDay);
		screen.findViewById(R.id.Button_weather_rain_one).performClick();
		// Going back to the first tab shows the same one-day map again.
		assertEquals(oneDay, shown(map));
	}

	@Test
	public void aPageThatFailsLeavesItsMapEmptyAndTheOthersShown() throws Exception {
		TestSupport.server();
		// Removing the two-day rows makes only that page's request fail while the others succeed.
		StubServer.table("rainMaps").removeIf(row -> "2-day".equals(row.getString("page")));
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		ImageView map = rainPage(screen);
		int oneDay = shown(map);
		screen.findViewById(R.id.Button_weather_rain_two).performClick();
		// The failed page shows no image at all, not the map from the tab before it.
		assertEquals(0, shown(map));
		screen.findViewById(R.id.Button_weather_rain_three).performClick();
		assertNotEquals(0, shown(map));
		assertNotEquals(oneDay, shown(map));
	}
}
