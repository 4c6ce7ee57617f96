package com.meldevo.mtmews.county.capture;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler that writes each crash (time, app version, device and stack trace)
 * to crash-<time>.log in the app's "crash" folder, the logs LogCollector's upload is meant for, and then
 * hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler crashHandler = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (crashHandler == null) {
			crashHandler = new CrashHandler(context);
		}
		return crashHandler;
	}

	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));

		StringBuilder log = new StringBuilder();
		log.append("time=").append(time).append('\n');
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			log.append("versionName=").append(info.versionName).append('\n');
			log.append("versionCode=").append(info.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		log.append("model=").append(Build.MODEL).append('\n');
		log.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		log.append("thread=").append(thread.getName()).append('\n');
		log.append(stack.toString());

		File dir = new File(mContext.getFilesDir(), "crash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(log.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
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
