/*
 * Covers RainQueryActivity: station-code suggestions read from the FinalDb store station_all.db,
 * the region wheels, the warning and duration popups, and the result handed back to the rain
 * screen. The first test returns the query's result to the open RainActivity through receiveResult
 * with the intent that started the query, then checks the filtered list. saveRainStations stores
 * stations with TYPE 0 before any code is typed, and the suggestion popup shown after each setText
 * lists the stored codes that match.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.activity.RainSteps.row;
import static com.meldevo.mtmews.county.activity.RainSteps.rows;
import static com.meldevo.mtmews.county.activity.RainSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.fragment.RegionPickerFragment;
import com.meldevo.mtmews.county.model.StationDB;
import com.meldevo.mtmews.county.util.Constants;

import kankan.wheel.widget.WheelView;
import net.tsz.afinal.FinalDb;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RainQueryActivityTest {

	@Test
	public void realTimeQueryFiltersByStationRegionWarningAndDurationAfterALoadMore() throws Exception {
		TestSupport.server();
		// A 40 mm reading half an hour ago for 60101004 makes it the station the filters below
		// keep.
		JSONObject reading = new JSONObject();
		reading.put("STCD", "60101004");
		reading.put("DRP", 40);
		reading.put("TM", StubServer.time(System.currentTimeMillis() - 30 * 60000L));
		StubServer.table("rain").add(reading);
		final RainActivity rain = RainSteps.openRain();
		// onLoadMore is called directly before the query opens, so the filtered list below
		// replaces a paged one.
		rain.onLoadMore();
		rain.findViewById(R.id.ImageView_rain_head_right).performClick();
		Intent started = shadowOf(rain).getNextStartedActivity();
		final RainQueryActivity query = Robolectric.buildActivity(RainQueryActivity.class, started).setup().get();
		// The region picker needs Constants.regionInfo, so the test waits until it is set.
		TestSupport.until(() -> Constants.regionInfo != null);

		// Station suggestions come from the rain stations the home screen stored.
		saveRainStations(new String[][] { { "60101001", "城关雨量站", "清溪河" }, { "60101004", "青山雨量站", "石桥沟" } });
		((EditText) query.findViewById(R.id.EditText_RainRealTime_query_stationCoding)).setText("6010100");
		ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		int at = 0;
		while (!"60101004".equals(((StationDB) suggestions.getAdapter().getItem(at)).getSTCD())) {
			at++;
		}
		// Tapping that row fills the station name and river from the stored station.
		suggestions.performItemClick(null, at, at);
		assertEquals("青山雨量站", text(query.getWindow().getDecorView(), R.id.EditText_RainRealTime_query_stationName));
		assertEquals("石桥沟", text(query.getWindow().getDecorView(), R.id.EditText_RainRealTime_query_river));

		query.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua).performClick();
		TestSupport.until(() -> query.getFragmentManager().findFragmentByTag("regionsPicker") != null);
		View picker = ((RegionPickerFragment) query.getFragmentManager().findFragmentByTag("regionsPicker")).getView();
		((WheelView) picker.findViewById(R.id.region_province_selector)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.region_city_selector)).setCurrentItem(1);
		picker.findViewById(R.id.TextView_regionsdialog_Determine).performClick();
		TestSupport.until(() -> "城关镇".equals(text(query.getWindow().getDecorView(),
				R.id.TextView_RainRealTime_query_area)));

		query.findViewById(R.id.RelativeLayout_Query_RainRealTime_jingJieZhuangTai).performClick();
		// The duration is then set twice so the second pick must overwrite the first.
		RainSteps.pickInPopup("超警戒");
		assertEquals("超警戒", text(query.getWindow().getDecorView(), R.id.TextView_Query_RainRealTime_jingJieZhuangTai));
		query.findViewById(R.id.RelativeLayout_Query_RainRealTime_shiDuanChangDu).performClick();
		RainSteps.pickInPopup("30分钟");
		assertEquals("30分钟", text(query.getWindow().getDecorView(), R.id.TextView_Query_RainRealTime_shiDuanChangDu));
		query.findViewById(R.id.RelativeLayout_Query_RainRealTime_shiDuanChangDu).performClick();
		RainSteps.pickInPopup("1小时");
		assertEquals("1小时", text(query.getWindow().getDecorView(), R.id.TextView_Query_RainRealTime_shiDuanChangDu));

		// Submitting sets the query screen's result, which Robolectric does not deliver on its
		// own, so it is handed to the rain screen by hand.
		query.findViewById(R.id.Button_rain_query_realtime).performClick();
		shadowOf(rain).receiveResult(started, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
		final View list = rain.findViewById(R.id.listview_rain);
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(list).getCount());
		assertEquals("青山雨量站", text(row(list, 0), R.id.TextView_rainInfo_item_stationName));
		assertEquals("41.0 mm", text(row(list, 0), R.id.TextView_rainInfo_item_rainOfDay));
		assertEquals("1小时", text(rain.getWindow().getDecorView(), R.id.TextView_rain_head_drution));
		// The rain header now shows the query's duration, and the sliding drawer is hidden.
		assertEquals(View.GONE, rain.findViewById(R.id.slidingdrawer).getVisibility());
	}

	/**
	 * Checks that the suggestion popup narrows with the typed prefix and keeps its rows when a
	 * prefix matches nothing.
	 */
	@Test
	public void codeSuggestionsFollowTheTypingAndATappedRowFillsItsStation() throws Exception {
		TestSupport.server();
		final RainQueryActivity query = Robolectric.buildActivity(RainQueryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RainQueryActivity.class)).setup().get();
		// The station store is emptied first so only the two stations saved next can match.
		FinalDb.create(RuntimeEnvironment.getApplication(), "station_all.db").deleteAll(StationDB.class);
		saveRainStations(new String[][] { { "60101001", "城关雨量站", "清溪河" }, { "60102004", "青山雨量站", "石桥沟" } });
		EditText code = (EditText) query.findViewById(R.id.EditText_RainRealTime_query_stationCoding);
		code.setText("6010");
		// The popup is fetched once and kept: later text changes update its list in place.
		PopupWindow hints = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(2, ((ListView) hints.getContentView()).getCount());
		code.setText("60102");
		ListView rows = (ListView) hints.getContentView();
		// 60102 matches only 60102004.
		assertEquals(1, rows.getCount());

		// No station has the next code, so the rows shown stay; a tap fills the station its row shows.
		code.setText("60109");
		// Row 0 is still 60102004 from the previous filter, so the tap writes that code back into
		// the field.
		shadowOf(rows).performItemClick(0);
		assertEquals("60102004", code.getText().toString());
		assertEquals("青山雨量站", text(query.getWindow().getDecorView(), R.id.EditText_RainRealTime_query_stationName));
	}

	/** Rain stations (code, name, river) in the station store the suggestions read. */
	private static void saveRainStations(String[][] stations) {
		// The store is opened by the same name the suggestions read, and each station is saved
		// with TYPE 0.
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "station_all.db");
		for (String[] s : stations) {
			StationDB st = new StationDB();
			st.setSTCD(s[0]);
			st.setSTNM(s[1]);
			st.setRVNM(s[2]);
			st.setTYPE("0");
			db.save(st);
		}
	}
}
