/*
 * Checks that the levee inspection screen is declared exported, so another app can start it, and
 * that it stays open after a full setup without any intent extras.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InspectionActivityTest {

	@Test
	public void theHostCanOpenTheLeveeInspectionScreen() throws Exception {
		// The exported flag is read from the manifest entry through the package manager, not from
		// the activity instance.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), InspectionActivity.class), 0);
		assertTrue(info.exported);
		InspectionActivity screen = Robolectric.buildActivity(InspectionActivity.class).setup().get();
		// Not finishing shows the screen needs no extras to stay open.
		assertFalse(screen.isFinishing());
	}
}
