/* Stand-in for the Crasheye crash-report SDK: init only records the app key; no reports are sent. */
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {
	private static volatile String appKey;

	private Crasheye() {
	}

	public static void init(Context context, String key) {
		appKey = key;
	}
}
