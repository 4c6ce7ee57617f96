package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;

import stubserver.StubServer;

/** The lists the flood summary's links open, each as the summary starts it, down to its paging end. */
@RunWith(RobolectricTestRunner.class)
public class FloodListsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// As the home screen has loaded them from QueryIntvServlet.
		Constants.DURATION_TIME = new ArrayList<TimeValue>();
		for (JSONObject row : StubServer.table("intervals")) {
			TimeValue t = new TimeValue();
			t.setItem_code(row.getString("item_code"));
			Constants.DURATION_TIME.add(t);
		}
	}

	private static <T extends Activity> T open(Class<T> screen, int position, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title);
		if (position > 0) {
			intent.putExtra("position", position);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Shows the first page's names, then asks for the next page and expects the "no more" toast. */
	private static List<String> showsThenEnds(Activity screen, int listId) throws Exception {
		CustomListView list = (CustomListView) screen.findViewById(listId);
		TestSupport.until(() -> rows(list) > 0);
		List<String> texts = TestSupport.texts(list);
		((CustomListView.IXListViewListener) screen).onLoadMore();
		TestSupport.until(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
		return texts;
	}

	@Test
	public void oneHourRainListsOnlyStationsWithRainInTheLastHour() throws Exception {
		for (JSONObject row : StubServer.table("rain")) {
			if (row.getIntValue("minutesAgo") < 60) {
				row.put("DRP", "60101002".equals(row.getString("STCD")) ? 6.5 : 0);
			}
		}
		FloodRainActivity screen = open(FloodRainActivity.class, 3, "1小时降雨站");
		List<String> texts = showsThenEnds(screen, R.id.rain_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.rain_listview)));
		assertEquals(true, texts.contains("河口雨量站"));
	}

	@Test
	public void reservoirsOverTheFloodLimitEndWithNoMore() throws Exception {
		FloodWaterActivity screen = open(FloodWaterActivity.class, 4, "超汛限水库");
		List<String> texts = showsThenEnds(screen, R.id.water_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.water_listview)));
		assertEquals(true, texts.contains("青龙水库"));
	}

	@Test
	public void todaysRainListsEveryRainStation() throws Exception {
		TodayRainActivity screen = open(TodayRainActivity.class, 0, "今日降雨");
		ListView list = (ListView) screen.findViewById(R.id.listview_rain_histroy);
		TestSupport.until(() -> rows(list) > 0);
		assertEquals(StubServer.where("stations", "STTP", "PP").size(), rows(list));
	}

	@Test
	public void warningsByStatusAndARefreshAfterPaging() throws Exception {
		EarlyWarningActivity screen = open(EarlyWarningActivity.class, 2, "新产生预警");
		List<String> texts = showsThenEnds(screen, R.id.early_warning_listview);
		assertEquals(1, rows((ListView) screen.findViewById(R.id.early_warning_listview)));
		assertEquals(true, texts.toString().contains("城关镇"));
		// A refresh empties the shown list and loads it again.
		screen.onRefresh();
		TestSupport.until(() -> rows((ListView) screen.findViewById(R.id.early_warning_listview)) == 1);
	}
}
