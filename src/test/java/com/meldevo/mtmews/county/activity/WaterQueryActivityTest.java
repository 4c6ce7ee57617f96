/*
 * Robolectric tests of the water query form. The first test picks a town in the wheel picker and a
 * warning status on the real-time page, then checks the extras sent to WaterQueryResultActivity
 * and the rows it shows. The second fills the local station_all.db and checks that code
 * suggestions only offer stations of the chosen type. open() enters the form from the water
 * screen's head icon, and realTimePage(), popup() and choose() reach its parts.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.fragment.RegionPickerFragment;
import com.meldevo.mtmews.county.fragment.WaterRealTimeFragment;
import com.meldevo.mtmews.county.model.StationDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kankan.wheel.widget.WheelView;
import net.tsz.afinal.FinalDb;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaterQueryActivityTest {

	/** The water screen's query icon opens the form. */
	static WaterQueryActivity open() throws Exception {
		TestSupport.server();
		WaterActivity water = Robolectric.buildActivity(WaterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaterActivity.class)).setup().get();
		// The head's right icon starts the query form.
		water.findViewById(R.id.ImageView_rain_head_right).performClick();
		return Robolectric.buildActivity(WaterQueryActivity.class, shadowOf(water).getNextStartedActivity())
				.setup().get();
	}

	static View realTimePage(WaterQueryActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof WaterRealTimeFragment) {
				// The view of the real-time fragment; the test fails if the form has no such
				// fragment.
				return f.getView();
			}
		}
		throw new AssertionError();
	}

	static PopupWindow popup() {
		// The app's most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks the first or second item of the open two-choice popup. */
	static void choose(View anchor, int item) {
		// Clicking the anchor opens its popup, and the item is then found by id within the popup's
		// content.
		anchor.performClick();
		popup().getContentView().findViewById(item).performClick();
	}

	@Test
	public void normalRiversOfAChosenTownAreFoundWithTheDefaultStationType() throws Exception {
		WaterQueryActivity a = open();
		View page = realTimePage(a);
		// The region tree arrives from the service; the town 河口镇 is picked on the second wheel.
		View area = page.findViewById(R.id.RelativeLayout_Query_RainRealTime_xingZhengQuHua);
		// Each poll clicks the area row again while the picker is missing: performClick returns
		// true when a listener handled the click, so polling goes on until the region tree has
		// arrived and the picker tagged "regionsPicker" is shown.
		TestSupport.until(() -> a.getFragmentManager().findFragmentByTag("regionsPicker") != null
				|| !area.performClick());
		View picker = ((RegionPickerFragment) a.getFragmentManager().findFragmentByTag("regionsPicker")).getView();
		((WheelView) picker.findViewById(R.id.region_province_selector)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.region_city_selector)).setCurrentItem(2);
		picker.findViewById(R.id.TextView_regionsdialog_Determine).performClick();
		// Picking Textview_pop_rain_shishi in the warning status popup leads to warnStatus "0".
		choose(page.findViewById(R.id.RelativeLayout_Query_RainRealTime_jingJieZhuangTai), R.id.Textview_pop_rain_shishi);
		// The popup selection's posted work has to finish before the query button is read.
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.Button_water_query_realtime).performClick();
		Intent result = shadowOf(a).getNextStartedActivity();
		// The station label starts at 河道站, so the type is "1".
		assertEquals("1", result.getStringExtra("type"));
		assertEquals("0", result.getStringExtra("warnStatus"));
		assertEquals("511123102", result.getStringExtra("addvcd"));
		WaterQueryResultActivity r = Robolectric.buildActivity(WaterQueryResultActivity.class, result).setup().get();
		View list = r.findViewById(R.id.listview_query_water);
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		List<String> shown = TestSupport.texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("河口水位站", "98.4m", "落")));
		// Only the chosen town's stations are listed, so 城关水位站 is left out.
		assertFalse(shown.toString(), shown.contains("城关水位站"));
	}

	@Test
	public void suggestionsFollowOnlyTheChosenStationType() throws Exception {
		TestSupport.server();
		// The station table as the home screen's sync leaves it (TYPE "1" rivers, "2" reservoirs).
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "station_all.db");
		db.deleteAll(StationDB.class);
		for (JSONObject st : StubServer.table("stations")) {
			// PP stations are skipped; ZZ stations get TYPE "1" and all other types get "2".
			if (!"PP".equals(st.getString("STTP"))) {
				StationDB s = st.toJavaObject(StationDB.class);
				s.setTYPE("ZZ".equals(st.getString("STTP")) ? "1" : "2");
				db.save(s);
			}
		}
		WaterQueryActivity a = open();
		View page = realTimePage(a);
		// The second option of the type switch is chosen, and its popup is kept for comparison.
		choose(page.findViewById(R.id.RelativeLayout_waterRealTime_qiehuan), R.id.Textview_pop_rain_tongqi);
		PopupWindow typePopup = popup();
		EditText stcd = (EditText) page.findViewById(R.id.query_code_et);
		// A river code finds no reservoir, and the river hints of the first type are gone.
		stcd.setText("60102");
		// A river code prefix opens no hint popup, so the latest popup is still the type popup.
		assertEquals(typePopup, popup());
		stcd.setText("60103");
		PopupWindow hints = popup();
		assertTrue(hints.isShowing());
		ListView rows = (ListView) hints.getContentView();
		// Two reservoirs match the prefix "60103".
		assertEquals(2, rows.getAdapter().getCount());
		// Clicking the first hint fills in the code, name and river fields.
		shadowOf(rows).performItemClick(0);
		assertEquals("60103001", stcd.getText().toString());
		assertEquals("青龙水库", ((EditText) page.findViewById(R.id.query_name_et)).getText().toString());
		assertEquals("青龙沟", ((EditText) page.findViewById(R.id.query_river)).getText().toString());
	}
}
