/*
 * Follows an area warning row to the SMS screen. WarningSendMessage loads contacts into an
 * expandable list grouped by level, shows the ticked count on its send button and passes the
 * numbers and the warning text to the SMS composer intent. It is also checked that a failed
 * contacts load hides the list and takes down the progress dialog.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WarningSendMessageTest {

	@Test
	public void ticksPeopleAndHandsNumbersAndTextToTheSmsComposer() throws Exception {
		TestSupport.server();
		// The "warn_type" extra "2" opens the warning screen on area warnings, the same type the
		// seeded warnings carry.
		Intent warnings = new Intent().putExtra("warn_type", "2");
		WarningActivity list = Robolectric.buildActivity(WarningActivity.class, warnings).setup().get();
		final ListView area = (ListView) list.findViewById(R.id.listview_warning_station);
		until(() -> area.getAdapter() != null && area.getAdapter().getCount() > 2);
		((HeaderViewListAdapter) area.getAdapter()).getWrappedAdapter().getView(0, null, area)
				.findViewById(R.id.send_message_image).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(WarningSendMessage.class.getName(), started.getComponent().getClassName());

		WarningSendMessage screen = Robolectric.buildActivity(WarningSendMessage.class, started).setup().get();
		final ExpandableListView people = (ExpandableListView) screen.findViewById(R.id.listview_contacts);
		until(() -> people.getExpandableListAdapter() != null);
		// The progress dialog shown during the contacts load is dismissed once the adapter is set.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, people.getExpandableListAdapter().getGroupCount());
		assertEquals("县级", people.getExpandableListAdapter().getGroup(0));
		// Both groups open expanded, which the flat row numbers below rely on.
		assertTrue(people.isGroupExpanded(0) && people.isGroupExpanded(1));
		// flat rows: 县级, 张三, 李四, 乡镇, 赵六; 李四 ticked and unticked again
		for (int row : new int[] { 1, 2, 4, 2 }) {
			people.performItemClick(null, row, 0);
			// Idling the main looper runs the posted work of each click before the next one.
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView send = (TextView) screen.findViewById(R.id.send_textview);
		assertEquals("发送(2)", send.getText().toString());
		// Ticking people writes nothing to the contacts provider.
		assertTrue(shadowOf(screen.getContentResolver()).getContentProviderOperations("com.android.contacts").isEmpty());

		send.performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The ";"-joined addresses are compared as a set, so their order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("13800000001", "13800000003")),
				new HashSet<String>(Arrays.asList(sms.getStringExtra("address").split(";"))));
		assertEquals("城关镇发生山洪预警，请立即转移", sms.getStringExtra("sms_body"));

		// a failed load hides the list and takes the progress dialog down
		screen.getSharedPreferences("mtmews", Context.MODE_PRIVATE).edit().putString("SERVER_PORT", "1").commit();
		// A second screen is built from the same intent.
		WarningSendMessage failed = Robolectric.buildActivity(WarningSendMessage.class, started).setup().get();
		until(() -> failed.findViewById(R.id.listview_contacts).getVisibility() != View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
