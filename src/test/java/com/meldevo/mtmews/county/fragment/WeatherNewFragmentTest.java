/*
 * Opens the weather screen from the home screen's weather tile, with a chosen or missing
 * last-known position. It then checks either the county's forecast list or the message shown in
 * its place. open logs a user in, sets a network-provider fix on the Robolectric location manager
 * when given coordinates, and follows the intent the tile starts. The forecast test gives the stub
 * server's county record five weather types, then checks each row's date label, weather text and
 * icon. It also checks that a recycled row does not keep row 0's background.
 */
package com.meldevo.mtmews.county.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.activity.MainActivity;
import com.meldevo.mtmews.county.activity.MeteorologyActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherNewFragmentTest {

	/** Opens the weather screen from the home tile, the phone standing at lat/lng (null: no position known). */
	static MeteorologyActivity open(double[] latLng) throws Exception {
		TestSupport.loggedIn("1");
		// A null array leaves the location manager with no last-known fix, which stands for a
		// phone with no position.
		if (latLng != null) {
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(latLng[0]);
			here.setLongitude(latLng[1]);
			here.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		}
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.weather_info_layout).performClick();
		// The tile starts the weather activity, and its recorded intent is replayed so the screen
		// gets whatever extras the home screen passed.
		Intent started = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(MeteorologyActivity.class, started).setup().get();
	}

	@Test
	public void showsTheFiveDayForecastOfTheCountyWhereThePhoneIs() throws Exception {
		TestSupport.server();
		JSONObject county = StubServer.where("weatherCities", "citykey", "101271412").get(0);
		// Gives the county five different weather types, one per forecast day, so every icon
		// mapping below is exercised.
		county.put("types", new JSONArray(Arrays.<Object>asList("晴", "多云", "阵雨", "小雨", "阴")));
		MeteorologyActivity screen = open(new double[] { 29.42, 103.78 });
		TextView city = (TextView) screen.findViewById(R.id.TextView_weather_new_city);
		ListView list = (ListView) screen.findViewById(R.id.listview_weather_new);
		// The adapter is set only once the forecast has arrived.
		TestSupport.until(() -> list.getAdapter() != null);

		assertEquals("清溪", city.getText().toString());
		ListAdapter adapter = list.getAdapter();
		assertEquals(5, adapter.getCount());
		Map<String, Integer> icons = new HashMap<String, Integer>();
		icons.put("晴", R.drawable.tianqi_qingtian);
		icons.put("多云", R.drawable.tianqi_duoyun);
		icons.put("阵雨", R.drawable.tianqi_qingzhuanyu);
		icons.put("小雨", R.drawable.tianqi_xiayu);
		// Two types share one icon here, so the check is made per type, not by requiring distinct
		// icons.
		icons.put("阴", R.drawable.tianqi_duoyun);
		Set<String> types = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			String date = ((TextView) row.findViewById(R.id.TextView_weather_item_date)).getText().toString();
			// Only the first row gets the today label, and every later day must show something
			// else.
			if (i == 0) {
				assertEquals("今日", date);
			} else {
				assertNotEquals("今日", date);
			}
			String type = ((TextView) row.findViewById(R.id.TextView_weather_item_weather)).getText().toString();
			types.add(type);
			ImageView icon = (ImageView) row.findViewById(R.id.ImageView_weather_item_picture);
			// The type text is the assertion message, naming the weather whose icon did not match.
			assertEquals(type, (int) icons.get(type), shadowOf(icon.getBackground()).getCreatedFromResId());
		}
		// Together the five rows must show exactly the five types set on the county record, with
		// none repeated or dropped.
		assertEquals(icons.keySet(), types);
		// Row 0's view is passed as convertView for row 1, checking that a reused view gets a
		// transparent background instead of keeping whatever row 0 set.
		View recycled = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) recycled.getBackground()).getColor());
	}

	@Test
	public void saysWhenThereIsNoPositionOrNoKnownCityAndAsksNoForecast() throws Exception {
		TestSupport.server();
		MeteorologyActivity screen = open(null);
		TextView city = (TextView) screen.findViewById(R.id.TextView_weather_new_city);
		TestSupport.until(() -> city.getText().length() > 0);
		assertEquals("无法获取当前位置", city.getText().toString());

		// A position for which no city is found, which gives a different message from the
		// no-position case above.
		screen = open(new double[] { 30.0, 103.0 });
		TextView yaan = (TextView) screen.findViewById(R.id.TextView_weather_new_city);
		TestSupport.until(() -> yaan.getText().length() > 0);
		assertEquals("无法确定所在城市", yaan.getText().toString());
		// A condition that is already true just lets pending work run once more before checking
		// that no forecast list was set.
		TestSupport.until(() -> true);
		assertNull(((ListView) screen.findViewById(R.id.listview_weather_new)).getAdapter());
		// The waiting panel ends on the retry prompt instead of a forecast.
		assertTrue(TestSupport.texts(screen.findViewById(R.id.LinearLayout_weather_new_watting)).contains("请求失败，点击刷新!"));
	}
}
