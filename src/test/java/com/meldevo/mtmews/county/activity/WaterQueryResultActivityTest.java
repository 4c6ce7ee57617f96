/*
 * Drives the water query form through Robolectric to its result list, then checks the river
 * history paging and the detail screen it opens. historyPage switches the form to its history tab
 * and returns that fragment. pickDate feeds a day into the fragment's handler. riverHistorySince
 * chains both with the query button, then builds and waits for the result activity. rows counts
 * only data rows, so header and footer views do not inflate page sizes. The second test reuses a
 * shown row view for an added reading that has no time.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.adapter.HeDaoHistroyAdapter;
import com.meldevo.mtmews.county.fragment.WaterHistroyFragment;
import com.meldevo.mtmews.county.model.WaterHeDaoInfo;
import com.meldevo.mtmews.county.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterQueryResultActivityTest {

	/** The history page of the query form, as the user reaches it through its tab. */
	static WaterHistroyFragment historyPage(WaterQueryActivity a) {
		// The tab click must come first, because the loop below only finds the history fragment
		// once the click has added it to the fragment manager.
		a.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof WaterHistroyFragment) {
				return (WaterHistroyFragment) f;
			}
		}
		// Reached when no attached fragment is the history page, so the test fails here instead of
		// getting null back.
		throw new AssertionError();
	}

	/** Answers the date picker as DateDialogFragment does (what 1 = start, 2 = end). */
	static void pickDate(WaterHistroyFragment page, int what, Calendar day) {
		// obtainMessage binds the message to dateHandler, and handleMessage is then called
		// directly, so the date takes effect at once without idling the looper.
		Message m = page.dateHandler.obtainMessage(what);
		Bundle b = new Bundle();
		b.putString("sYear", "" + day.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so one is added: a day in January is sent as "1".
		b.putString("sMonth", "" + (day.get(Calendar.MONTH) + 1));
		b.putString("sDay", "" + day.get(Calendar.DATE));
		m.setData(b);
		page.dateHandler.handleMessage(m);
	}

	static int rows(ListView list) {
		// Example: an adapter reporting 12 items with one header and one footer gives 10 data
		// rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The river history queried from the form, from the given day, once its first rows show. */
	private static WaterQueryResultActivity riverHistorySince(Calendar day) throws Exception {
		WaterQueryActivity form = WaterQueryActivityTest.open();
		WaterHistroyFragment page = historyPage(form);
		pickDate(page, 1, day);
		// The query click starts the result activity from the form, and the next line replays that
		// recorded intent so the result screen gets the form's chosen parameters.
		page.getView().findViewById(R.id.Button_water_query_histroy).performClick();
		WaterQueryResultActivity r = Robolectric
				.buildActivity(WaterQueryResultActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = (ListView) r.findViewById(R.id.listview_query_water);
		// The list becomes visible once its first page of results has loaded.
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE);
		return r;
	}

	@Test
	public void riverHistoryFromYesterdayPagesItsReadingsAndOpensTheDetailOverTheSameDays() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		WaterQueryResultActivity r = riverHistorySince(yesterday);
		ListView list = (ListView) r.findViewById(R.id.listview_query_water);
		// Two river stations with hourly readings since yesterday 08:00: a full first page, newest first.
		assertEquals(10, rows(list));
		assertTrue(TestSupport.texts(list).contains("城关水位站"));
		// Asks for the next page, and the wait below expects the count to climb from 10 to 20.
		r.onLoadMore();
		TestSupport.until(() -> rows(list) == 20);
		// The detail intent must carry the query's date range: startTime from the picked day,
		// endTime from today, and the query type.
		list.getChildAt(1).findViewById(R.id.Button_water_hedao_item_details).performClick();
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(WaterHeDaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// startTime is built with the same one-based month shift that pickDate uses.
		assertEquals(DateUtil.formatDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DATE)), detail.getStringExtra("startTime"));
		assertEquals(DateUtil.getTodayDate(), detail.getStringExtra("endTime"));
		assertEquals("2", detail.getStringExtra("querType"));
	}

	@Test
	public void riverHistoryRowReusedForAReadingWithoutTimeShowsNone() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		ListView list = (ListView) riverHistorySince(yesterday).findViewById(R.id.listview_query_water);
		WaterHeDaoInfo none = new WaterHeDaoInfo();
		none.setSTNM("新建水位站");
		((HeDaoHistroyAdapter) RainSteps.rows(list)).addArray(Arrays.asList(none));
		// The first row's view is passed as convertView, so the adapter reuses a view already
		// filled with a time. The position is the last data row, the reading just added, and the
		// assertion checks that the old time is cleared.
		View reused = RainSteps.rows(list).getView(rows(list) - 1, RainSteps.row(list, 0), list);
		assertEquals("", RainSteps.text(reused, R.id.TextView_water_hedaoHistroy_item_TM));
	}
}
