/*
 * Wraps android.util.Log so that info, debug, error and warning messages are written only while
 * the static switch enableDefaultLog is true. Each wrapper turns a null message into an empty
 * string and returns Log's result, or -1 when logging is off.
 */
package com.meldevo.mtmews.county.email;

import android.util.Log;

public class LogHelper
{

    /**
     * Returned instead of Log's result when nothing is written, so a caller can tell that the
     * message was skipped.
     */
    private static final int RETURN_NOLOG = -1;

    /**
     * 是否输出调试日志
     */
    public static boolean enableDefaultLog = false;

    public static int i(String TAG, String msg)
    {
        int result = RETURN_NOLOG;
        msg = msg == null ? "" : msg;
        if (enableDefaultLog)
        {
            result = Log.i(TAG, msg);
        }

        return result;
    }

    public static int d(String TAG, String msg)
    {
        int result = RETURN_NOLOG;
        msg = msg == null ? "" : msg;
        if (enableDefaultLog)
        {
            result = Log.d(TAG, msg);
        }

        return result;
    }

    public static int e(String TAG, String msg)
    {
        int result = RETURN_NOLOG;
        msg = msg == null ? "" : msg;
        if (enableDefaultLog)
        {
            result = Log.e(TAG, msg);
        }

        return result;
    }

    public static int w(String TAG, String msg)
    {
        int result = RETURN_NOLOG;
        msg = msg == null ? "" : msg;
        if (enableDefaultLog)
        {
            result = Log.w(TAG, msg);
        }

        return result;
    }
}
