/*
 * A process-wide singleton: getInstance builds it once from the application context, and init
 * installs it as the default handler after saving the previous one. On a crash the stack trace is
 * written synchronously to internal storage before control passes on, so the log exists even when
 * the earlier handler ends the process.
 */
package com.meldevo.mtmews.county.capture;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler that writes each crash's stack trace to crash-<time>.log in the app's
 * "crash" folder, the logs LogCollector's upload is meant for, and then hands the exception on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created once; later getInstance calls return it and ignore their context argument.
	 */
	private static CrashHandler crashHandler = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Context context) {
		// Keeps the application context so the handler holds on to no activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (crashHandler == null) {
			crashHandler = new CrashHandler(context);
		}
		return crashHandler;
	}

	public void init() {
		// Saves whichever handler is installed at this moment; call init once, before any crash is
		// expected.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
		// With no earlier handler, handling ends here after the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		// Precise to the second: two crashes in the same second get the same name, and the later
		// one replaces the earlier because FileWriter truncates.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));

		// Under the app's private files directory, created at the first crash.
		File dir = new File(mContext.getFilesDir(), "crash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(stack.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the file handle is freed even when the write fails.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
