/* Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context the map classes work in. No key
 * check and no network. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}
