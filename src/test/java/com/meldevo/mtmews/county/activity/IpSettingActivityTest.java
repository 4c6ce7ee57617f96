/*
 * Opens the server address settings from the login screen's icon and submits twice. Submitting
 * with only the address filled shows a dialog asking for the port, saves nothing, and keeps the
 * screen open. Once both fields are filled, the address and port go into the "mtmews" preferences,
 * the cached map geometry and the city boundary file are removed, and the screen finishes.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.meldevo.mtmews.county.R;

@RunWith(RobolectricTestRunner.class)
public class IpSettingActivityTest {

	@Test
	public void savesTheAddressOnlyWhenBothFieldsAreFilled() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ip_setting_image).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(IpSettingActivity.class.getName(), started.getComponent().getClassName());

		IpSettingActivity screen = Robolectric.buildActivity(IpSettingActivity.class, started).setup().get();
		SharedPreferences server = screen.getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		SharedPreferences gis = screen.getSharedPreferences("gis_geometry", Context.MODE_PRIVATE);
		// Seeds cached map data that saving a new address is expected to clear.
		gis.edit().putString("gisStr", "old").commit();
		File cityBound = new File(screen.getFilesDir() + "/summit/doc/cityBound.txt");
		cityBound.getParentFile().mkdirs();
		// createNewFile returns true only if the file did not already exist, so the later absence
		// check proves it was deleted.
		assertTrue(cityBound.createNewFile());

		((EditText) screen.findViewById(R.id.upload_ip_et)).setText("127.0.0.1");
		screen.findViewById(R.id.setting_submit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请输入端口号!", shadowOf(dialog).getMessage().toString());
		// The failed attempt must not save the address on its own.
		assertNull(server.getString("SERVER_IP", null));
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.upload_port)).setText("8089");
		screen.findViewById(R.id.setting_submit).performClick();
		assertEquals("127.0.0.1", server.getString("SERVER_IP", null));
		assertEquals("8089", server.getString("SERVER_PORT", null));
		// The whole preference key is removed, not just emptied.
		assertFalse(gis.contains("gisStr"));
		assertFalse(cityBound.exists());
		assertTrue(screen.isFinishing());
	}
}
