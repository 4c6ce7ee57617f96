/*
 * Checks the reservoir detail screen in three cases: its summary of the newest reading with the
 * list and line-chart tabs, its behaviour after a failed load, and its behaviour with empty
 * history. The screen is reached through the water screen's reservoir list, through a direct
 * intent, or from the query form's history results, reusing helpers from the river and query
 * tests. Its readings sit in the static WaterShuiKuDetailActivity.list_shuiKuDetainInfo, which the
 * first test reads to index the chart series. The failed-load test first fills a screen with a
 * good load, then checks that a second screen does not show that data.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.fragment.WaterHistroyFragment;
import com.meldevo.mtmews.county.model.WaterShuiKuDetailInfo;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaterShuiKuDetailActivityTest {

	@Test
	public void reservoirShowsItsNewestReadingAndKeepsTheSeriesOrderAcrossTabs() throws Exception {
		TestSupport.server();
		WaterActivity water = WaterHeDaoDetailActivityTest.waterScreen();
		// Switches the water screen to its reservoir tab, so the reservoir list is the one filled
		// before its row 0 is opened.
		water.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		WaterShuiKuDetailActivity d = WaterHeDaoDetailActivityTest.detail(water,
				(ListView) water.findViewById(R.id.listview_water_shuiku), 0, WaterShuiKuDetailActivity.class);
		// The graph container appearing marks the end of the detail load.
		TestSupport.until(() -> d.findViewById(R.id.LinearLayout_graph) != null);
		List<String> shown = TestSupport.texts(d.getWindow().getDecorView());
		// The newest of the day's readings is the real-time one.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("青龙水库", "353.2m", "1250百万m³", "涨", "超警戒",
				"352m", "石桥乡", "青龙沟")));
		// The list tab shows the newest first, and leaves the chart's oldest-first order alone.
		d.findViewById(R.id.TextView_waterShuiKuDetail_lieBiao).performClick();
		// Idling the main looper runs the work posted by the tab click, so the list content exists
		// before its texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = TestSupport.texts(d.findViewById(R.id.FrameLayout_waterShuikuDetail_content2));
		// The top row's level must be the newest reading's, the same value the summary shows.
		assertEquals("353.2m", rows.get(1));
		d.findViewById(R.id.TextView_wateShuiKuDetail_zheXianTu).performClick();
		// Ticks the third series box, so the chart holds the flood-limit series that the title and
		// value checks below need.
		d.findViewById(R.id.checkbox_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XYMultipleSeriesDataset chart = WaterHeDaoDetailActivityTest.chart(d, R.id.FrameLayout_waterShuikuDetail_content);
		assertEquals(Arrays.asList("实时水位", "蓄水量", "汛限水位"), WaterHeDaoDetailActivityTest.titles(chart));
		List<WaterShuiKuDetailInfo> day = WaterShuiKuDetailActivity.list_shuiKuDetainInfo;
		// The newest reading sits at the last index of the chart series, because the chart stays
		// oldest first even after the list tab showed newest first.
		assertEquals(353.2, chart.getSeriesAt(0).getY(day.size() - 1), 0);
		// The flood-limit line is drawn at the reservoir's FSLTDZ, not at 0.
		assertEquals(352, chart.getSeriesAt(2).getY(0), 0);
	}

	@Test
	public void failedLoadShowsNoEarlierReservoirAndKeepsTheSeriesBoxWorking() throws Exception {
		TestSupport.server();
		Intent started = new Intent(RuntimeEnvironment.getApplication(), WaterShuiKuDetailActivity.class)
				.putExtra("stcd", "60103001").putExtra("querType", "1");
		// This first screen loads successfully, so its readings exist to be wrongly carried over
		// to the second screen.
		WaterShuiKuDetailActivity shown = Robolectric.buildActivity(WaterShuiKuDetailActivity.class, started).setup().get();
		TestSupport.until(() -> shown.findViewById(R.id.LinearLayout_graph) != null);
		// From here on, requests fail, so the second activity, built from the same intent, gets a
		// network error.
		RainSteps.serverGone();
		WaterShuiKuDetailActivity d = Robolectric.buildActivity(WaterShuiKuDetailActivity.class, started).setup().get();
		// The network error toast is the sign that the failed load has finished.
		TestSupport.until(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, clicking the series box and the list tab must not throw, and the list
		// must show none of the first screen's readings.
		d.findViewById(R.id.checkbox_three).performClick();
		d.findViewById(R.id.TextView_waterShuiKuDetail_lieBiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TestSupport.texts(d.findViewById(R.id.FrameLayout_waterShuikuDetail_content2)).contains("353.2m"));
	}

	@Test
	public void emptyHistoryHidesTheSeriesChoice() throws Exception {
		WaterQueryActivity form = WaterQueryActivityTest.open();
		WaterHistroyFragment page = WaterQueryResultActivityTest.historyPage(form);
		// Chooses an entry from the history page's switcher popup before the query is sent.
		WaterQueryActivityTest.choose(page.getView().findViewById(R.id.RelativeLayout_WaterHistroy_qiehuan),
				R.id.Textview_pop_rain_tongqi);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		WaterQueryResultActivityTest.pickDate(page, 1, yesterday);
		page.getView().findViewById(R.id.Button_water_query_histroy).performClick();
		WaterQueryResultActivity r = Robolectric.buildActivity(WaterQueryResultActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = (ListView) r.findViewById(R.id.listview_query_water);
		// Waits for more than two children, so row 0 is there to be opened.
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
		// The station's readings are purged on the server before its detail is opened.
		StubServer.table("water").removeIf(w -> "60103001".equals(w.getString("STCD")));
		WaterShuiKuDetailActivity d = WaterHeDaoDetailActivityTest.detail(r, list, 0, WaterShuiKuDetailActivity.class);
		assertEquals("60103001", d.getIntent().getStringExtra("stcd"));
		// This label appearing shows the detail screen rendered its summary even with no readings.
		TestSupport.until(() -> TestSupport.texts(d.getWindow().getDecorView()).contains("最高水位"));
		// With no readings, the row of series checkboxes is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.LiearLayout_shuiKu_Deatil_checBox).getVisibility());
	}
}
