/*
 * Fills the warning-publish form through each of its pickers, the type and level popups, the
 * contact and region dialog fragments and the time dialog, then submits it; a second test checks
 * that an open contact picker does not survive recreation. Constants.warnTypes and warnLevels are
 * static, so the first test clears them and waits until the screen has loaded them and its own
 * regionInfo. The helpers run pending fragment transactions before looking a dialog up by tag, and
 * idle the main looper after a tap so posted work is done before asserting.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.util.Constants;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class WarnPublishActivityTest {

	@Test
	public void fillsTheFormFromItsPickersAndSubmits() throws Exception {
		TestSupport.server();
		// Cleared so the wait below sees values this screen loaded rather than ones left by an
		// earlier test.
		Constants.warnTypes = null;
		Constants.warnLevels = null;
		final WarnPublishActivity screen = Robolectric.buildActivity(WarnPublishActivity.class).setup().get();
		until(() -> Constants.warnTypes != null && Constants.warnLevels != null && screen.regionInfo != null);

		// Row 1 of each popup list is the entry asserted after it.
		pick(screen, R.id.linearLayout_contact_warnType, 1);
		assertEquals("水位预警", text(screen, R.id.tv_warn_type));
		pick(screen, R.id.linearLayout_contact_warnLevel, 1);
		assertEquals("立即转移", text(screen, R.id.tv_warn_level));

		screen.findViewById(R.id.linearLayout_warnPublish_publishPerson).performClick();
		// Confirming the contact dialog with its default selection writes name and phone into the
		// publisher field.
		confirm(screen, "contactPicker", R.id.TextView_contacts_Determine);
		assertEquals("张三 12345678910", text(screen, R.id.et_warnPublish_publisher));

		// the county's towns on the second wheel; the pick fills the area and leaves the publisher
		screen.findViewById(R.id.LinearLayout_contact_area).performClick();
		// The dialog fragment is added by a transaction, so it can be found by tag only after
		// pending ones run.
		screen.getFragmentManager().executePendingTransactions();
		DialogFragment regions = (DialogFragment) screen.getFragmentManager().findFragmentByTag("regionsPicker");
		((WheelView) regions.getView().findViewById(R.id.region_province_selector)).setCurrentItem(1);
		((WheelView) regions.getView().findViewById(R.id.region_city_selector)).setCurrentItem(2);
		confirm(screen, "regionsPicker", R.id.TextView_regionsdialog_Determine);
		assertEquals("河口镇", text(screen, R.id.TextView_warnPublish_area));
		// The region pick must leave the publisher text as it was.
		assertEquals("张三 12345678910", text(screen, R.id.et_warnPublish_publisher));

		screen.findViewById(R.id.linearLayout_contact_warnTime).performClick();
		screen.getFragmentManager().executePendingTransactions();
		// Accepts the time dialog with its preset value; the field then holds a time in yyyy-MM-dd
		// HH:mm form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(screen, R.id.tv_warn_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		screen.findViewById(R.id.btn_warnPublish_submit).performClick();
		// A successful submit toasts and finishes the screen.
		assertEquals("预警发布成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void contactPickerOpenOnARotationClosesAndOpensAgain() throws Exception {
		TestSupport.server();
		// Opens the contact picker, recreates the activity as a rotation would, and expects no
		// contactPicker fragment afterwards; a new tap must open it again and still fill the
		// publisher.
		ActivityController<WarnPublishActivity> rotated = Robolectric.buildActivity(WarnPublishActivity.class).setup();
		rotated.get().findViewById(R.id.linearLayout_warnPublish_publishPerson).performClick();
		rotated.get().getFragmentManager().executePendingTransactions();
		WarnPublishActivity screen = rotated.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.getFragmentManager().findFragmentByTag("contactPicker"));
		screen.findViewById(R.id.linearLayout_warnPublish_publishPerson).performClick();
		confirm(screen, "contactPicker", R.id.TextView_contacts_Determine);
		assertEquals("张三 12345678910", text(screen, R.id.et_warnPublish_publisher));
	}

	private static void pick(WarnPublishActivity screen, int field, int row) {
		screen.findViewById(field).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_query_list);
		// The click passes the drawn row view, its position and an id of 0.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	private static void confirm(WarnPublishActivity screen, String tag, int button) {
		// Pending transactions run first so the tag lookup finds the dialog; the button is tapped
		// inside the fragment's view and the main looper is idled so its effects land.
		screen.getFragmentManager().executePendingTransactions();
		((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(button)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(WarnPublishActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
