/*
 * Robolectric tests for the two pages of the warning screen, area warnings on page 0 and station
 * warnings on page 1, run against the stub server. Each test starts the server, logs in, seeds
 * data, builds WarningActivity and then polls with until(), because each load finishes only after
 * its reply arrives. A load fails when port() writes port "1" into the "mtmews" preferences before
 * it runs, and TestSupport.pointAtServer points later loads back at the server. The helpers read
 * the data rows through the list's wrapped adapter and take the load-more footer as the adapter's
 * last item.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.refresh.CustomListView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	@Test
	public void areaAndStationWarningsPageAndRefresh() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		long now = System.currentTimeMillis();
		areaWarnings(now);

		// The screen is opened by clicking the home tile, and the started intent is passed on, so
		// WarningActivity gets the same extras the app gives it.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.early_warning_service_layout).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(WarningActivity.class.getName(), started.getComponent().getClassName());
		final WarningActivity screen = Robolectric.buildActivity(WarningActivity.class, started).setup().get();
		final CustomListView area = list(screen, 0);
		// Eleven warnings were seeded, but the first page holds only 10 rows; the rest arrive
		// through load-more.
		until(() -> rows(area).size() == 10);
		// Rows come newest first: warning 1 (now - 1000 ms) leads, while the hour-old warning 0
		// falls back to a later page.
		assertEquals(Arrays.asList("石桥乡", "准备转移", "清溪县", "0", StubServer.time(now - 1000L), "石桥乡预警1"),
				rows(area).get(0));

		// pull to refresh with the first page shown, then load more till there is no more
		((CustomListView.IXListViewListener) fragment(screen, 0)).onRefresh();
		// A refresh replaces the first page rather than appending to it, so the count stays at 10.
		until(() -> rows(area).size() == 10);
		footer(area).performClick();
		// After one load-more there are 13 rows in total, so the server holds two warnings besides
		// the 11 seeded ones, and 城关镇 is one of them.
		until(() -> rows(area).size() == 13);
		assertEquals(Arrays.asList("城关镇", "立即转移", "清溪县", "2"), rows(area).get(10).subList(0, 4));
		// Row 11 is the seeded warning 0, and its time is shown exactly as stored, without
		// seconds.
		assertEquals(StubServer.time(now - 3600000L).substring(0, 16), rows(area).get(11).get(4));
		footer(area).performClick();
		// Once every row is shown, another footer click brings the "没有了" toast instead of rows.
		until(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));

		// station page: the rows with their units
		final CustomListView station = list(screen, 1);
		// The second switch view moves the pager to page 1.
		screen.findViewById(R.id.View_realTime_TransparentTwo).performClick();
		until(() -> rows(station).size() == 2);
		assertEquals("城关雨量站", rows(station).get(0).get(0));
		// Station rows show their reading with a unit suffix: "mm" for rain, "m" for water level.
		assertEquals("39.0mm", rows(station).get(0).get(1));
		assertEquals("103.1m", rows(station).get(1).get(1));
	}

	@Test
	public void areaWarningsRefreshBeforeAnyReplyAndAskAgainForAFailedPage() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		areaWarnings(System.currentTimeMillis());
		// the first load finds no server; a pull to refresh before any reply loads the first page
		port("1");
		WarningActivity screen = Robolectric.buildActivity(WarningActivity.class).setup().get();
		// The server is restored only after that first request has gone out, so the refresh races
		// the failed load.
		TestSupport.pointAtServer();
		((CustomListView.IXListViewListener) fragment(screen, 0)).onRefresh();
		final CustomListView area = list(screen, 0);
		// Visibility is checked as well, because the failed load may hide the list and the refresh
		// must show it again.
		until(() -> rows(area).size() == 10 && area.getVisibility() == View.VISIBLE);

		// a failed load-more keeps the rows shown, and the next one brings that page
		port("1");
		footer(area).performClick();
		// The footer text goes back to "查看更多" once the failed load-more has finished.
		until(() -> "查看更多".equals(((TextView) footer(area)).getText().toString()));
		assertEquals(View.VISIBLE, area.getVisibility());
		TestSupport.pointAtServer();
		// The retry asks for the same second page, bringing the count from 10 to 13.
		footer(area).performClick();
		until(() -> rows(area).size() == 13);
	}

	@Test
	public void stationWarningsRefreshBeforeAnyReplyAndKeepTheRowsOnAFailedPage() throws Exception {
		TestSupport.server();
		TestSupport.loggedIn("1");
		// the first load finds no server; a pull to refresh before any reply loads the rows
		port("1");
		WarningActivity screen = Robolectric.buildActivity(WarningActivity.class).setup().get();
		// The station page is shown before its fragment is refreshed.
		screen.findViewById(R.id.View_realTime_TransparentTwo).performClick();
		TestSupport.pointAtServer();
		((CustomListView.IXListViewListener) fragment(screen, 1)).onRefresh();
		final CustomListView station = list(screen, 1);
		until(() -> rows(station).size() == 2 && station.getVisibility() == View.VISIBLE);

		// a failed load-more keeps the rows shown and ends the footer
		port("1");
		footer(station).performClick();
		// The footer returns to "查看更多" after the failed page, and the existing rows stay visible.
		until(() -> "查看更多".equals(((TextView) footer(station)).getText().toString()));
		assertEquals(View.VISIBLE, station.getVisibility());
	}

	/** Eleven area warnings of 石桥乡, one of them an hour old with a time without seconds. */
	private static void areaWarnings(long now) {
		// Warnings 1 to 10 are 1 to 10 seconds old, so they sort ahead of warning 0 and fill the
		// first page of 10.
		for (int i = 0; i < 11; i++) {
			JSONObject w = new JSONObject();
			w.put("type", "2");
			w.put("ADCD", "511123103");
			w.put("ADNM", "石桥乡");
			w.put("warnStatus", "0");
			w.put("WARNGRADENM", "准备转移");
			w.put("WARNDESC", "石桥乡预警" + i);
			// substring(0, 16) keeps only the first 16 characters of the formatted time.
			w.put("TM", i == 0 ? StubServer.time(now - 3600000L).substring(0, 16) : StubServer.time(now - i * 1000L));
			StubServer.table("warnings").add(w);
		}
	}

	private static void port(String port) {
		// commit() writes the preference synchronously, so the very next request already reads the
		// new port.
		RuntimeEnvironment.getApplication().getSharedPreferences("mtmews", Context.MODE_PRIVATE).edit()
				.putString("SERVER_PORT", port).commit();
	}

	/** The texts of each data row as the list's adapter draws it. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// The list wraps its adapter in a HeaderViewListAdapter, and unwrapping it leaves only the
		// data rows; before the first load the adapter is null and the result is empty.
		ListAdapter a = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is drawn with a null convertView, so it is a fresh view showing only the
			// data of row i.
			out.add(texts(a.getView(i, null, list)));
		}
		return out;
	}

	private static Fragment fragment(WarningActivity screen, int page) {
		// The fragment pager adapter tags its pages "android:switcher:<pager id>:<position>", so
		// position 0 is the area page and 1 is the station page.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.Viewpage_realTime + ":" + page);
	}

	private static CustomListView list(WarningActivity screen, int page) {
		return (CustomListView) fragment(screen, page).getView().findViewById(R.id.listview_warning_station);
	}

	private static View footer(ListView list) {
		// The outer adapter's last item is the load-more footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
