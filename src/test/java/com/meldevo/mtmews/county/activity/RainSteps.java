package com.meldevo.mtmews.county.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;

import stubserver.StubServer;

/** Shared steps of the rain tests: the rain screen opened from the home tile, popups, list rows and their paging. */
final class RainSteps {

	/**
	 * Holds static steps only, so it has no instances.
	 */
	private RainSteps() {
	}

	/** The home screen's rain tile, then the rain screen it starts, with its first reply shown. */
	static RainActivity openRain() throws Exception {
		// The home screen is built only after a user is logged in.
		TestSupport.loggedIn("1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.rain_layout).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		final RainActivity rain = Robolectric.buildActivity(RainActivity.class, started).setup().get();
		// An adapter on the list means the first reply has been shown.
		TestSupport.until(() -> rows(rain.findViewById(R.id.listview_rain)) != null);
		return rain;
	}

	/** The app's adapter behind a list (without the pull-to-refresh header), or null while it has none. */
	static ListAdapter rows(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		// Unwrapping makes position 0 the first data row rather than the pull-to-refresh header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A row of a list as the app's adapter draws it. */
	static View row(View list, int position) {
		// Passing no view to recycle draws a fresh row for each call.
		return rows(list).getView(position, null, (ViewGroup) list);
	}

	/** Taps the item with this text in the popup shown last (the item itself or the row holding it). */
	static void pickInPopup(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The text must match exactly. If no view holds it, v is null and the loop below throws.
		View v = find(popup.getContentView(), text);
		// A text inside a row may have no listener of its own, so the nearest ancestor that has
		// one takes the click.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Searches depth first in child order and returns the first TextView whose whole text equals
	 * the given one.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Adds rain stations like the first one, so that rain lists run past their first page of 10. */
	static void moreRainStations(int count) {
		// Copies of the first station of type "PP" get codes "6010190" + i. For example, count 3
		// gives 60101900 to 60101902, and from i = 10 the codes grow a digit.
		JSONObject first = StubServer.where("stations", "STTP", "PP").get(0);
		for (int i = 0; i < count; i++) {
			JSONObject st = new JSONObject(first);
			st.put("STCD", "6010190" + i);
			StubServer.table("stations").add(st);
		}
	}

	/** Points the app's server setting at a closed port, so its requests fail (TestSupport.pointAtServer undoes it). */
	static void serverGone() {
		// commit() writes the setting before the next request reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("mtmews", Context.MODE_PRIVATE).edit()
				.putString("SERVER_PORT", "1").commit();
	}

	/** The list's footer: "查看更多", or "正在加载..." while a load-more runs; tapping it loads more. */
	static TextView footer(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		// Uses the wrapped adapter, whose last position is the footer, not a data row.
		return (TextView) a.getView(a.getCount() - 1, null, (ViewGroup) list);
	}

	/** Pulls the list down past its refresh height and lets go. */
	static void pull(View list) {
		// Down, a 1000-pixel move, and up, all at the same time stamp, carry the list past its
		// refresh height in a single gesture.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	/** Whether the list's header shows a refresh under way. */
	static boolean refreshing(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		// Position 0 of the wrapped adapter is the refresh header.
		return TestSupport.texts(a.getView(0, null, (ViewGroup) list)).contains("正在刷新...");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
