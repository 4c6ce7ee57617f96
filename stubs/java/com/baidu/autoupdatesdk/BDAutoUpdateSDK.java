/* Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK: the update check never finds an update, so no dialog is
 * shown; the callback is told the check is complete, on the main thread. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	private BDAutoUpdateSDK() {
	}

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
