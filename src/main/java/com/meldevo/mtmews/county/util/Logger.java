/*
 * Wraps android.util.Log with a tag taken from the class's simple name and a minimum level.
 * CURRENT_LEVEL is set to debug, so all four levels print, and raising it would suppress the lower
 * levels.
 */
package com.meldevo.mtmews.county.util;

import android.util.Log;

@SuppressWarnings("WeakerAccess")
public class Logger {
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    private static int CURRENT_LEVEL = LEVEL_DEBUG;

    private String tag;

    public Logger(Class<?> clazz) {
        // getSimpleName gives an empty tag for anonymous classes.
        this.tag = clazz.getSimpleName();
    }

    public void debug(String msg) {
        if (CURRENT_LEVEL <= LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public void info(String msg) {
        if (CURRENT_LEVEL <= LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    public void warn(String msg) {
        if (CURRENT_LEVEL <= LEVEL_WARN) {
            Log.w(tag, msg);
        }
    }

    public void error(String msg) {
        if (CURRENT_LEVEL <= LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public void warn(String msg, Throwable tr) {
        if (CURRENT_LEVEL <= LEVEL_WARN) {
            // The overloads that take a Throwable pass msg as the tag and the throwable's
            // localized message as the text, not the class tag.
            Log.w(msg, tr.getLocalizedMessage(), tr);
        }
    }

    public void error(String msg, Throwable tr) {
        if (CURRENT_LEVEL <= LEVEL_ERROR) {
            Log.e(msg, tr.getLocalizedMessage(), tr);
        }
    }
}
