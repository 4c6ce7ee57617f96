/* Stand-in for the Baidu map SDK's SDKInitializer: the map classes need nothing set up here. No key check and no
 * network. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
