/*
 * Robolectric tests of the rain history screen. The first test seeds the stub server's "rain"
 * table for one station, then walks from the rain screen through the query screen to the history
 * screen. On the query screen it sets the station code, a start date of yesterday and a period
 * length, then checks which readings the history list shows. The second test checks that a
 * load-more that fails can be tried again. The third checks that a recycled adapter row shows
 * nothing when the rainfall value is empty.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.activity.RainSteps.row;
import static com.meldevo.mtmews.county.activity.RainSteps.rows;
import static com.meldevo.mtmews.county.activity.RainSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.adapter.RainHistroyAdapter;
import com.meldevo.mtmews.county.model.RainHistroyInfo;
import com.meldevo.mtmews.county.util.DateUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RainHistroyActivityTest {

	@Test
	public void historyQueryListsTheStationsRainBetweenTheDatesWithoutFilteringTheRainScreen() throws Exception {
		TestSupport.server();
		// Two readings for the same station: 20 at 120 minutes ago and 50 at 3 × 1440 = 4320
		// minutes (three days) ago. With a start date of yesterday only the first falls in range,
		// so the list is expected to hold one row showing "20 mm".
		for (long minutesAgo : new long[] { 120, 3 * 1440 }) {
			JSONObject reading = new JSONObject();
			reading.put("STCD", "60101003");
			reading.put("DRP", minutesAgo == 120 ? 20 : 50);
			reading.put("TM", StubServer.time(System.currentTimeMillis() - minutesAgo * 60000L));
			StubServer.table("rain").add(reading);
		}
		RainActivity rain = RainSteps.openRain();
		rain.findViewById(R.id.ImageView_rain_head_right).performClick();
		final RainQueryActivity query = Robolectric
				.buildActivity(RainQueryActivity.class, shadowOf(rain).getNextStartedActivity()).setup().get();
		query.findViewById(R.id.RelativeLayout_rainInfo_qiehuan).performClick();
		RainSteps.pickInPopup("历史降雨查询");
		TestSupport.until(() -> query.findViewById(R.id.Button_rain_query_histroy) != null);

		((EditText) query.findViewById(R.id.EditText_RainHistroy_query_stationCoding)).setText("60101003");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Calendar.MONTH is zero-based, so 1 is added for the text DateUtil formats; updateDate
		// below takes the zero-based month unchanged.
		final String start = DateUtil.formatDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		query.findViewById(R.id.RelativeLayout_query_sheBei_startDate).performClick();
		// The picker is shown as a dialog fragment under the tag "phtotPicker", so the test waits
		// until the fragment manager can find it before reading its dialog.
		TestSupport.until(() -> query.getFragmentManager().findFragmentByTag("phtotPicker") != null);
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) query.getFragmentManager()
				.findFragmentByTag("phtotPicker")).getDialog();
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
				yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start date is only checked once the confirmed picker date has been written back into
		// the start-date field.
		TestSupport.until(() -> start.equals(text(query.getWindow().getDecorView(), R.id.TextView_query_sheBei_startDate)));
		query.findViewById(R.id.RelativeLayout_Query_RainRealTime_shiDuanChangDu).performClick();
		RainSteps.pickInPopup("3小时");
		assertEquals("3小时", text(query.getWindow().getDecorView(), R.id.TextView_Query_RainRealTime_shiDuanChangDu));

		query.findViewById(R.id.Button_rain_query_histroy).performClick();
		Intent started = shadowOf(query).getNextStartedActivity();
		assertEquals(RainHistroyActivity.class.getName(), started.getComponent().getClassName());
		// The query screen's result code stays RESULT_CANCELED, so it sends no result back to the
		// rain screen that started it.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(query).getResultCode());
		RainHistroyActivity history = Robolectric.buildActivity(RainHistroyActivity.class, started).setup().get();
		final View list = history.findViewById(R.id.listview_rain_histroy);
		TestSupport.until(() -> rows(list) != null);
		// No end date is picked, so the period header is expected to end at today's date.
		assertEquals(start + " 至 " + DateUtil.getTodayDate(),
				text(history.getWindow().getDecorView(), R.id.TextView_RainHistroy_ShiJianDuan));
		assertEquals(1, rows(list).getCount());
		assertEquals("石桥雨量站", text(row(list, 0), R.id.TextView_rainInfo_item_stationName));
		assertEquals("20 mm", text(row(list, 0), R.id.TextView_rainHistroy_item_DRP));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		TestSupport.server();
		RainSteps.moreRainStations(8);
		Intent started = new Intent(RuntimeEnvironment.getApplication(), RainHistroyActivity.class)
				.putExtra("startTime", DateUtil.getTodayDate()).putExtra("endTime", DateUtil.getTodayDate());
		RainHistroyActivity history = Robolectric.buildActivity(RainHistroyActivity.class, started).setup().get();
		final View list = history.findViewById(R.id.listview_rain_histroy);
		// With the extra stations seeded through RainSteps, the first page is expected to hold 10
		// rows and the load-more to bring the total to 12.
		TestSupport.until(() -> rows(list) != null && rows(list).getCount() == 10);
		// With the server unreachable, the footer click fails, and the wait below expects the
		// footer to go back to its "查看更多" label so it can be clicked again.
		RainSteps.serverGone();
		RainSteps.footer(list).performClick();
		TestSupport.until(() -> "查看更多".equals(RainSteps.footer(list).getText().toString()));
		TestSupport.pointAtServer();
		RainSteps.footer(list).performClick();
		TestSupport.until(() -> rows(list).getCount() == 12);
	}

	@Test
	public void aStationWithoutRainfallShowsNoneInARecycledRow() {
		RainHistroyInfo wet = new RainHistroyInfo();
		wet.setDRP("20");
		RainHistroyInfo dry = new RainHistroyInfo();
		dry.setDRP("");
		RainHistroyAdapter adapter = new RainHistroyAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(wet, dry), DateUtil.getTodayDate(), DateUtil.getTodayDate());
		// Row 0 is inflated fresh and shows "20 mm"; that same view is then passed back as
		// convertView for row 1.
		View row = adapter.getView(0, null, null);
		assertEquals("20 mm", text(row, R.id.TextView_rainHistroy_item_DRP));
		// The empty DRP must clear the recycled text to "" rather than leave row 0's "20 mm" in
		// place.
		assertEquals("", text(adapter.getView(1, row, null), R.id.TextView_rainHistroy_item_DRP));
	}
}
