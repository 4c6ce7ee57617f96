/*
 * Robolectric tests of the river station detail screen, opened from list rows both on the water
 * screen and in a history query result. detail() taps a row's detail button and builds the
 * activity this starts; chart() and titles() read the series of the achartengine chart drawn in a
 * container. The tests check the texts shown, the chart curves including the warning-level line,
 * the data list's order, a station with no trend, and history limited to yesterday. Expected
 * values are taken from the activity's static list_heDaoDetail.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.fragment.WaterHistroyFragment;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaterHeDaoDetailActivityTest {

	/** Taps the detail button of a list row (0 = first station) and opens the screen it starts. */
	static <T extends Activity> T detail(Activity from, ListView list, int row, Class<T> c) throws Exception {
		// getChildAt counts header views, so the row index is shifted by getHeaderViewsCount, and
		// the wait lasts until that child has been laid out.
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE
				&& list.getChildCount() > row + list.getHeaderViewsCount());
		list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.Button_water_hedao_item_details)
				.performClick();
		// The intent that the tap started on `from` opens the detail screen.
		return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The data set of the chart shown in a container. */
	static XYMultipleSeriesDataset chart(Activity a, int container) {
		ViewGroup graph = (ViewGroup) a.findViewById(container).findViewById(R.id.LinearLayout_graph);
		// The graph's first child is a GraphicalView, and its XYChart dataset holds one series per
		// curve.
		return ((XYChart) ((GraphicalView) graph.getChildAt(0)).getChart()).getDataset();
	}

	static List<String> titles(XYMultipleSeriesDataset d) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < d.getSeriesCount(); i++) {
			out.add(d.getSeriesAt(i).getTitle());
		}
		return out;
	}

	static WaterActivity waterScreen() {
		// An explicit intent opens the water screen without going through login or the home
		// screen.
		return Robolectric.buildActivity(WaterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaterActivity.class)).setup().get();
	}

	@Test
	public void riverStationShowsItsLatestReadingCurvesAndListNewestFirst() throws Exception {
		TestSupport.server();
		WaterActivity water = waterScreen();
		ListView rivers = (ListView) water.findViewById(R.id.listview_water_hedao);
		WaterHeDaoDetailActivity d = detail(water, rivers, 0, WaterHeDaoDetailActivity.class);
		// The graph layout exists only after the detail data has loaded.
		TestSupport.until(() -> d.findViewById(R.id.LinearLayout_graph) != null);
		List<String> shown = TestSupport.texts(d.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("城关水位站", "103.1m", "860m³/s", "涨", "超警戒",
				"102.5m", "清溪河", "城关镇")));
		assertEquals(Arrays.asList("水位", "流量"), titles(chart(d, R.id.FrameLayout_waterHeDaoDetail_content)));
		// Box 4 adds the flat warning-level line.
		d.findViewById(R.id.checkbox_four).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		XYMultipleSeriesDataset withWarn = chart(d, R.id.FrameLayout_waterHeDaoDetail_content);
		assertEquals(Arrays.asList("水位", "流量", "警戒水位"), titles(withWarn));
		// The warning line is flat, so its first y value equals the 102.5 warning level exactly
		// (delta 0).
		assertEquals(102.5, withWarn.getSeriesAt(2).getY(0), 0);
		// The data list shows the readings of the last day, newest first.
		d.findViewById(R.id.TextView_waterHeDaoDetail_lieBiao).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> rows = TestSupport.texts(d.findViewById(R.id.FrameLayout_waterHeDaoDetail_content2));
		// The last entry of list_heDaoDetail is taken as the newest reading, which the data list
		// must show first.
		String newest = WaterHeDaoDetailActivity.list_heDaoDetail.get(WaterHeDaoDetailActivity.list_heDaoDetail.size() - 1)
				.getTM();
		// The row shows characters 5 to 15 of that reading's TM string.
		assertEquals(newest.substring(5, 16), rows.get(0));
		assertEquals("103.1m", rows.get(1));
	}

	@Test
	public void stationWithoutTrendAndSinglePastDayHistoryStillShowTheirData() throws Exception {
		TestSupport.server();
		// A new river station with one reading has no trend (RWPTNNM null): its detail still shows its data.
		StubServer.table("stations").add(JSONObject.parseObject("{\"STCD\":\"60102003\",\"STNM\":\"新桥水位站\","
				+ "\"STTP\":\"ZZ\",\"RVNM\":\"清溪河\",\"ADCD\":\"511123101\",\"ADNM\":\"城关镇\",\"WRZ\":90}"));
		StubServer.table("water").add(JSONObject.parseObject("{\"STCD\":\"60102003\",\"TM\":\""
				+ StubServer.time(System.currentTimeMillis() - 60000) + "\",\"Z\":88.5,\"Q\":120}"));
		WaterActivity water = waterScreen();
		ListView rivers = (ListView) water.findViewById(R.id.listview_water_hedao);
		// Row 2 is expected to be the added station.
		WaterHeDaoDetailActivity d = detail(water, rivers, 2, WaterHeDaoDetailActivity.class);
		TestSupport.until(() -> TestSupport.texts(d.getWindow().getDecorView()).contains("88.5m"));
		// "未知" stands in for the missing trend.
		assertTrue(TestSupport.texts(d.getWindow().getDecorView()).contains("未知"));

		// History of yesterday alone: the detail asks for the same day window as the list.
		WaterQueryActivity form = WaterQueryActivityTest.open();
		WaterHistroyFragment page = WaterQueryResultActivityTest.historyPage(form);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Date pickers 1 and 2 both get yesterday, so the query covers a single past day.
		WaterQueryResultActivityTest.pickDate(page, 1, yesterday);
		WaterQueryResultActivityTest.pickDate(page, 2, yesterday);
		page.getView().findViewById(R.id.Button_water_query_histroy).performClick();
		WaterQueryResultActivity r = Robolectric.buildActivity(WaterQueryResultActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		WaterHeDaoDetailActivity h = detail(r, (ListView) r.findViewById(R.id.listview_query_water), 0,
				WaterHeDaoDetailActivity.class);
		TestSupport.until(() -> TestSupport.texts(h.getWindow().getDecorView()).contains("最高水位"));
		List<String> shown = TestSupport.texts(h.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("最高水位",
				WaterHeDaoDetailActivity.list_heDaoDetail.get(0).getMaxz() + "m")));
		// The "no history" toast must not appear for that day.
		assertFalse("此测站无历史数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
