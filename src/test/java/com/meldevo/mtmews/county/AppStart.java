package com.meldevo.mtmews.county;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: Robolectric (the host) creates App and the manifest's launcher activity against the
 * running stand-ins, then prints what the screen shows. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.pointAtServer();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest's launcher intent, so the test follows whatever
		// activity the manifest names.
		Activity screen = Robolectric
				.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
						launcher)
				.setup().get();
		// A condition that is already true idles the main looper just once, which runs the work
		// the first screen posted.
		TestSupport.until(() -> true);
		System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
