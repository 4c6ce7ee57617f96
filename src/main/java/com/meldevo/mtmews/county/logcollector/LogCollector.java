/*
 * A static entry point that installs the crash handler once, stores one shared Context and sets
 * the debug flags. upload reads that stored context, so init must run before upload.
 */
package com.meldevo.mtmews.county.logcollector;

import android.content.Context;

import com.meldevo.mtmews.county.capture.CrashHandler;
import com.meldevo.mtmews.county.email.LogCollectorUtility;
import com.meldevo.mtmews.county.email.LogHelper;
import com.meldevo.mtmews.county.util.Constants;

public class LogCollector {
    private final static String TAG = LogCollector.class.getName();
    /**
     * Set only after a successful init, so later init calls return early without building a second
     * crash handler.
     */
    private static boolean isInit = false;
    private static Context mContext;

    /**
     * A null context leaves isInit false, so a later call with a real context can still
     * initialize.
     */
    public static void init(Context context) {
        if (context != null && !isInit) {
            mContext = context;
            CrashHandler crashHandler = CrashHandler.getInstance(context);
            crashHandler.init();
            isInit = true;
        }
    }

    public static void upload(boolean isWifiOnly) {
        if (LogCollectorUtility.isNetworkConnected(mContext))
            LogCollectorUtility.isWifiConnected(mContext);
    }

    /**
     * Sets the shared debug flag and the default logging flag together so both stay in step.
     */
    public static void setDebugMode(boolean isDebug) {
        Constants.DEBUG = isDebug;
        LogHelper.enableDefaultLog = isDebug;
    }


}
