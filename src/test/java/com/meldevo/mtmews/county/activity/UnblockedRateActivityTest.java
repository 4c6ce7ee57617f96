/*
 * Tests the screen that shows each station's reporting rate for a day and an overall rate, with
 * arrows stepping a day back or forward and a date dialog answered through dateHandler. Before
 * each test the water readings of 60103002 are removed so that station has reported nothing. pick
 * imitates the dialog by sending message 1 with sYear, sMonth and sDay strings to the screen's
 * handler.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnblockedRateActivityTest {

	/**
	 * Built anew in open before each test, after the stub data is changed.
	 */
	private UnblockedRateActivity screen;

	@Before
	public void open() throws Exception {
		TestSupport.server();
		// 白石水库 has sent no readings at all.
		StubServer.table("water").removeIf(row -> "60103002".equals(row.getString("STCD")));
		screen = Robolectric.buildActivity(UnblockedRateActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void pick(Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		Bundle b = new Bundle();
		b.putString("sYear", "" + c.get(Calendar.YEAR));
		// The month is sent 1-based, hence the +1 on Calendar.MONTH.
		b.putString("sMonth", "" + (c.get(Calendar.MONTH) + 1));
		b.putString("sDay", "" + c.get(Calendar.DAY_OF_MONTH));
		// sendToTarget queues the message on dateHandler, so callers wait afterwards for the
		// handler to run it.
		Message m = Message.obtain(screen.dateHandler, 1);
		m.setData(b);
		m.sendToTarget();
	}

	@Test
	public void showsEachStationsRateOfTheDayAndStepsBack() throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listview_unblocked_rate);
		TestSupport.until(() -> list.getVisibility() == View.VISIBLE && !text(R.id.tv_unblocked_rate).isEmpty());
		// One row per station in the stations table.
		assertEquals(StubServer.table("stations").size(), list.getAdapter().getCount());
		// A row recycled from a station with a report time shows none for a station without one.
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(((TextView) row.findViewById(R.id.TextView_lastRepTime)).getText().toString().isEmpty());
		row = list.getAdapter().getView(list.getAdapter().getCount() - 1, row, list);
		// The texts are compared as a whole list, in order, so any extra text left in the reused
		// row fails it.
		assertEquals(Arrays.asList("白石水库", "60103002", "0.0%"), TestSupport.texts(row));

		// Yesterday lies wholly inside the stand-in's two days of hourly readings, so every station but 白石水库
		// reported each hour.
		screen.findViewById(R.id.imgv_unblock_left).performClick();
		TestSupport.until(() -> "87.5%".equals(text(R.id.tv_unblocked_rate)));
		// The date label moves to yesterday, now minus 86400000 ms, formatted yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)),
				text(R.id.tv_select_date));
	}

	@Test
	public void theRightArrowStopsAtTodayAfterADialogPick() throws Exception {
		String today = text(R.id.tv_select_date);
		pick(new Date());
		// The condition is already true; the call only lets the queued date message be handled.
		TestSupport.until(() -> true);
		// Today was picked, so the right arrow leaves the date unchanged.
		screen.findViewById(R.id.imgv_unblock_right).performClick();
		assertEquals(today, text(R.id.tv_select_date));
	}

	@Test
	public void aDayWithoutReportsSaysSo() throws Exception {
		// Ten days back has no readings, so the screen toasts and leaves the rate empty.
		pick(new Date(System.currentTimeMillis() - 10 * 86400000L));
		TestSupport.until(() -> "没有记录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(R.id.tv_unblocked_rate).isEmpty());
	}
}
