/*
 * Checks the path from the home screen's early-communication tile to the contacts screen, then
 * checks both pages of that screen's pager. Page 0 holds people grouped by level and page 1 holds
 * warning machines grouped by town. The stub server is started before any screen is built, because
 * the lists load from it once setup runs. Each list gets its adapter only after its load finishes,
 * so the test polls with until() before reading it. The tree helper flattens an expandable list
 * into strings, and ContactsQueryResultActivityTest reuses it.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	@Test
	public void peopleAndWarningMachinesGrouped() throws Exception {
		// Started before the home screen is built, since setup already issues the requests the
		// lists depend on.
		TestSupport.server();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.early_communication_layout).performClick();
		// Building ContactsActivity from this captured intent gives it the same extras the home
		// screen supplied.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), started.getComponent().getClassName());
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, started).setup().get();

		// The adapter is set only when the asynchronous load completes, so until() waits for it to
		// be non-null.
		final ExpandableListView people = list(screen, 0);
		until(() -> people.getExpandableListAdapter() != null);
		assertEquals(Arrays.asList("县级", "张三 13800000001", "李四 13800000002", "乡镇", "赵六 13800000003"),
				tree(people));

		// After this click the pager has created its second fragment, which the next line finds by
		// its page index.
		screen.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		final ExpandableListView machines = list(screen, 1);
		until(() -> machines.getExpandableListAdapter() != null);
		assertEquals(Arrays.asList("城关镇", "城关预警广播 13900000001 城关镇政府院内", "河口镇",
				"河口预警广播 13900000002 河口镇河口村村委会"), tree(machines));
	}

	/**
	 * Fragment pager pages are tagged "android:switcher:<pager id>:<position>". A page that has
	 * not been created yet has no fragment, and the chained getView call then fails.
	 */
	private static ExpandableListView list(ContactsActivity screen, int page) {
		return (ExpandableListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.Viewpage_yujing_tongxunlu + ":" + page).getView()
				.findViewById(R.id.listview_contacts);
	}

	/** Each expanded group's title, then the texts of each of its rows joined by spaces. */
	static List<String> tree(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		// A collapsed group adds only its title, because the expansion check is part of the inner
		// loop's condition. For example, an expanded "县级" with two children adds three entries.
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(String.join(" ", texts(a.getGroupView(g, true, null, list))));
			for (int c = 0; list.isGroupExpanded(g) && c < a.getChildrenCount(g); c++) {
				// isLastChild is true only for the group's final child, matching how the list
				// itself would ask for that row.
				out.add(String.join(" ", texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list))));
			}
		}
		return out;
	}
}
