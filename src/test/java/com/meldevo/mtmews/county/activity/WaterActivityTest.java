/*
 * Robolectric tests for the water screen, whose two pager pages list river stations and reservoirs
 * in CustomListViews filled from the stub server. open() goes through the home tile as the app
 * does, and page() finds a pager fragment by class so a test can call its refresh or load-more
 * directly. The tests check the texts drawn, the redrawing of a recycled row for a station with no
 * alarm or time, and that a failing river list leaves the reservoir list shown.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.adapter.WaterHeDaoAdapter;
import com.meldevo.mtmews.county.adapter.WaterShuikuAdapter;
import com.meldevo.mtmews.county.fragment.HeDaoWaterFragment;
import com.meldevo.mtmews.county.fragment.ShuiKuWaterFragment;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;
import com.meldevo.mtmews.county.model.WaterShuiKuInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaterActivityTest {

	/** The home tile opens the water screen as the app does. */
	static WaterActivity open() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		// The home screen is built after login so that its water tile starts WaterActivity with
		// the app's own intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.water_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(WaterActivity.class, next).setup().get();
	}

	static CustomListView list(WaterActivity a, int id) {
		return (CustomListView) a.findViewById(id);
	}

	/** A page of the pager, whose pull-refresh and load-more it answers. */
	static <T> T page(WaterActivity a, Class<T> c) {
		// The first fragment of class c is returned; if none is found, the test fails with the
		// class as the message.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError(c);
	}

	@Test
	public void riversThenReservoirsWithLatestReadingTrendAndStatus() throws Exception {
		WaterActivity a = open();
		// Visibility of the river list is the sign that its first load has finished.
		TestSupport.until(() -> list(a, R.id.listview_water_hedao).getVisibility() == View.VISIBLE);
		List<String> rivers = TestSupport.texts(list(a, R.id.listview_water_hedao));
		// Latest readings: 城关 103.1 over its 102.5 warning and rising, 河口 98.4 falling.
		assertTrue(rivers.toString(), rivers.containsAll(java.util.Arrays.asList("城关水位站", "103.1m", "860m³/s",
				"涨", "102.5m", "河口水位站", "98.4m", "落")));
		// The page switch names its parts.
		assertEquals(java.util.Arrays.asList("河道", "水库"),
				TestSupport.texts((View) a.findViewById(R.id.View_waterInfomation_TransparentTwo).getParent()));
		a.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		TestSupport.until(() -> list(a, R.id.listview_water_shuiku).getVisibility() == View.VISIBLE);
		List<String> reservoirs = TestSupport.texts(list(a, R.id.listview_water_shuiku));
		assertTrue(reservoirs.toString(), reservoirs.containsAll(java.util.Arrays.asList("青龙水库", "353.2m", "1250百万m³",
				"352m", "白石水库", "349.6m")));
		// Both reservoirs fit on page 1, so page 2 has no more.
		page(a, ShuiKuWaterFragment.class).onLoadMore();
		TestSupport.until(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The named station's row drawn into the row of a station shown with the warning icon. */
	static View reusingAlarmedRow(CustomListView list, String name) {
		ListAdapter rows = RainSteps.rows(list);
		View alarmed = null;
		int at = -1;
		// The loop keeps the last row drawing a visible warning icon with a background, and the
		// index of the last row containing the name.
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			View icon = row.findViewById(R.id.ImageView_water_hedao_item_baoJing);
			if (icon.getVisibility() == View.VISIBLE && icon.getBackground() != null) {
				alarmed = row;
			}
			if (TestSupport.texts(row).contains(name)) {
				at = i;
			}
		}
		// The alarmed row is handed in as convertView, so anything the adapter does not reset for
		// the named station would carry over; if no row matched the name, at stays -1.
		return rows.getView(at, alarmed, list);
	}

	@Test
	public void rowsReusedForStationsWithoutAlarmOrTimeShowNoneOfTheRowBefore() throws Exception {
		WaterActivity a = open();
		TestSupport.until(() -> list(a, R.id.listview_water_hedao).getVisibility() == View.VISIBLE);
		// The new station has only a name: no reading, alarm or time.
		WaterHeDaoInfo river = new WaterHeDaoInfo();
		river.setSTNM("新建水位站");
		((WaterHeDaoAdapter) RainSteps.rows(list(a, R.id.listview_water_hedao))).addArray(Arrays.asList(river));
		View row = reusingAlarmedRow(list(a, R.id.listview_water_hedao), "新建水位站");
		assertEquals(View.GONE, row.findViewById(R.id.ImageView_water_hedao_item_baoJing).getVisibility());
		assertEquals("", RainSteps.text(row, R.id.TextView_water_hedao_item_TM));

		a.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		TestSupport.until(() -> list(a, R.id.listview_water_shuiku).getVisibility() == View.VISIBLE);
		WaterShuiKuInfo reservoir = new WaterShuiKuInfo();
		reservoir.setSTNM("新建水库");
		((WaterShuikuAdapter) RainSteps.rows(list(a, R.id.listview_water_shuiku))).addArray(Arrays.asList(reservoir));
		// 白石水库 has no warning, so its redrawn row must drop the background of the alarmed row it
		// reused.
		row = reusingAlarmedRow(list(a, R.id.listview_water_shuiku), "白石水库");
		assertNull(row.findViewById(R.id.ImageView_water_hedao_item_baoJing).getBackground());
		row = reusingAlarmedRow(list(a, R.id.listview_water_shuiku), "新建水库");
		assertNull(row.findViewById(R.id.ImageView_water_hedao_item_baoJing).getBackground());
		assertEquals("", RainSteps.text(row, R.id.TextView_water_shuiku_item_TM));
	}

	@Test
	public void aFailingRiverListLeavesTheReservoirListShown() throws Exception {
		WaterActivity a = open();
		a.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		// Both lists are waited for, so both have loaded before the river list is made to fail.
		TestSupport.until(() -> list(a, R.id.listview_water_shuiku).getVisibility() == View.VISIBLE
				&& list(a, R.id.listview_water_hedao).getVisibility() == View.VISIBLE);
		// A garbled river reading makes the service fail the river list only.
		StubServer.table("water").add(JSONObject.parseObject("{\"STCD\":\"60102001\",\"TM\":\""
				+ StubServer.time(System.currentTimeMillis()) + "\",\"Z\":\"--\"}"));
		// Only the river page is refreshed, so only its request meets the garbled reading.
		page(a, HeDaoWaterFragment.class).onRefresh();
		// The failing river list is hidden with GONE.
		TestSupport.until(() -> list(a, R.id.listview_water_hedao).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list(a, R.id.listview_water_shuiku).getVisibility());
	}
}
