/*
 * Checks that LogCollector, once initialised, installs a default uncaught-exception handler that
 * writes the crash into the app's crash folder and passes it to the handler it replaced. It also
 * checks that the debug switch sets the logging flags. The earlier handler is put back in finally,
 * so later tests keep the runner's own.
 */
package com.meldevo.mtmews.county.logcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldevo.mtmews.county.email.LogHelper;
import com.meldevo.mtmews.county.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

	@Test
	public void aCrashIsWrittenToTheLogFolderAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Set before init, so this lambda is the handler LogCollector wraps and passes crashes on
		// to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			LogCollector.init(app);
			LogCollector.upload(false);
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, handedOn[0]);
			File[] logs = new File(app.getFilesDir(), "crash").listFiles();
			// Exactly one file shows the crash was written once.
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("RuntimeException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		LogCollector.setDebugMode(true);
		assertTrue(Constants.DEBUG);
		// LogHelper returns -1 when logging is off, so any other value shows that debug mode
		// turned logging on.
		assertNotEquals(-1, LogHelper.i("t", "m"));
		LogCollector.setDebugMode(false);
		assertFalse(LogHelper.enableDefaultLog);
		assertEquals(-1, LogHelper.d("t", "m"));
	}
}
