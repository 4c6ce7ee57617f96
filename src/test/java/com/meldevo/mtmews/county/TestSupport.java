package com.meldevo.mtmews.county;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared test steps: the stand-in servers, the prefs the app has set by login, and waiting for replies. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-ins once, reloads their data and points the app at them as its IP setting screen does. */
	public static void server() throws Exception {
		// The server starts once for the whole run. reset reloads its data so each test starts
		// from the same state.
		StubServer.startOnce();
		StubServer.reset();
		pointAtServer();
	}

	/** The address the IP setting screen saves: this machine and the stand-in's port. */
	public static void pointAtServer() {
		// commit writes synchronously, so the values are there before the next activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("mtmews", Context.MODE_PRIVATE).edit()
				.putString("SERVER_IP", "127.0.0.1").putString("SERVER_PORT", String.valueOf(StubServer.PORT))
				.commit();
	}

	/** As after a login of the given user id. */
	public static void loggedIn(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginId", Context.MODE_PRIVATE).edit()
				.putString("userId", userId).commit();
	}

	/** Runs the main looper until the condition holds (replies come on worker threads and are posted to it). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 s. The 20 ms sleeps let worker threads run and post their results.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after idling so that posted results are visible. A condition already true
			// returns before any sleep.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Every text shown in a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// GONE and INVISIBLE views are skipped together with their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. An EditText is a TextView, so typed input counts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
