/*
 * Drives the contact query round trip. The contacts header button opens WarningQueryActivity, the
 * query type is picked from a popup, a field is filled, and submitting starts
 * ContactsQueryResultActivity, whose list is compared using ContactsActivityTest.tree. The first
 * test then queries again from the result screen and expects that same list to be reloaded from
 * the returned activity result. The second test opens the result screen with no extras at all.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.until;
import static com.meldevo.mtmews.county.activity.ContactsActivityTest.tree;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactsQueryResultActivityTest {

	@Test
	public void queriesMachinesByTownThenPeopleByNameAgain() throws Exception {
		TestSupport.server();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		contacts.findViewById(R.id.ImageView_rain_head_right).performClick();
		WarningQueryActivity query = Robolectric
				.buildActivity(WarningQueryActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
		query.findViewById(R.id.RelativeLayout_phoneBook_query_Type).performClick();
		// The type picker appears as a popup window, so its list is taken from the application's
		// latest popup rather than from the activity's own views.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_low_water_list);
		// Picking row 1 makes this a query for warning machines, as the town-grouped result
		// asserted below shows.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 0);
		((EditText) query.findViewById(R.id.EditText_address)).setText("河口");
		query.findViewById(R.id.Button_phoneBook_query).performClick();

		// The query screen hands its criteria to the result screen through the started intent's
		// extras.
		Intent started = shadowOf(query).getNextStartedActivity();
		assertEquals(ContactsQueryResultActivity.class.getName(), started.getComponent().getClassName());
		ContactsQueryResultActivity result = Robolectric.buildActivity(ContactsQueryResultActivity.class, started)
				.setup().get();
		final ExpandableListView list = (ExpandableListView) result.findViewById(R.id.listview_query_result);
		until(() -> list.getExpandableListAdapter() != null);
		assertEquals(Arrays.asList("河口镇", "河口预警广播 13900000002 河口镇河口村村委会"), tree(list));

		// query again from the result screen: people named 李
		result.findViewById(R.id.ImageView_rain_head_right).performClick();
		// This intent is kept because receiveResult needs it to match the returning result to its
		// request.
		Intent again = shadowOf(result).getNextStartedActivity();
		WarningQueryActivity requery = Robolectric.buildActivity(WarningQueryActivity.class, again).setup().get();
		((EditText) requery.findViewById(R.id.EditText_name)).setText("李");
		requery.findViewById(R.id.Button_phoneBook_query).performClick();
		// Activities built separately by Robolectric do not pass results to each other on their
		// own, so the query screen's result code and intent are delivered to the result screen
		// explicitly.
		shadowOf(result).receiveResult(again, shadowOf(requery).getResultCode(), shadowOf(requery).getResultIntent());
		// The reload is asynchronous, so the list is polled until it has been replaced by the
		// single matching person under his group.
		until(() -> Arrays.asList("县级", "李四 13800000002").equals(tree(list)));
	}

	@Test
	public void withoutExtrasListsEveryPerson() throws Exception {
		TestSupport.server();
		// Built without an intent, so the screen has no query extras and falls back to listing
		// everyone.
		ContactsQueryResultActivity result = Robolectric.buildActivity(ContactsQueryResultActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) result.findViewById(R.id.listview_query_result);
		until(() -> list.getExpandableListAdapter() != null);
		assertEquals(Arrays.asList("县级", "张三 13800000001", "李四 13800000002", "乡镇", "赵六 13800000003"), tree(list));
	}
}
