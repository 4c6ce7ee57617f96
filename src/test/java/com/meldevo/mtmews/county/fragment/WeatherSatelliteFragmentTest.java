/*
 * Checks the weather screen's satellite and radar loop pages: the first frame and its time labels,
 * play and pause, and the wait panels when the picture folders cannot be created. It also checks
 * that loop pages made again by the pager do not double their frames. loaded, text and seconds are
 * shared helpers that the radar test also uses. seconds moves the Robolectric main-looper clock
 * forward, so timed frame changes run without real waiting.
 */
package com.meldevo.mtmews.county.fragment;

import static com.meldevo.mtmews.county.fragment.WeatherRainFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.time.LocalTime;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.activity.MeteorologyActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherSatelliteFragmentTest {

	/** Waits for the loop page's first frame, returning its image view. */
	static ImageView loaded(MeteorologyActivity screen, int imageId) throws Exception {
		ImageView image = (ImageView) screen.findViewById(imageId);
		// A frame counts as loaded once the shown image has a nonzero sampled pixel.
		TestSupport.until(() -> shown(image) != 0);
		return image;
	}

	static String text(MeteorologyActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void seconds(int n) {
		// idleFor moves the paused main looper's clock forward and runs every task due in that
		// span, such as the once-a-second frame step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	@Test
	public void loadsTheFramesAndPlayStepsThroughThem() throws Exception {
		TestSupport.server();
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		screen.findViewById(R.id.View_weather_TransparentThree).performClick();
		ImageView image = loaded(screen, R.id.ImageView_satellite_img);
		// The range runs from the first frame to the last; the label names the frame shown, the first.
		String first = text(screen, R.id.textView_satellite_time).split(" - ")[0];
		// The last five characters of the range start are its HH:mm time.
		LocalTime time = LocalTime.parse(first.substring(first.length() - 5));
		assertEquals("当前 " + time, text(screen, R.id.textView_satellite_currentTime));

		int step = StubServer.where("loops", "name", "satellite").get(0).getIntValue("stepMinutes");
		int frame = shown(image);
		screen.findViewById(R.id.imageBtn_satellite_play).performClick();
		// Each pass waits for the image to change, expects the label one step later, then moves
		// the clock one second on for the next frame.
		for (int i = 0; i < 2; i++) {
			int before = frame;
			TestSupport.until(() -> shown(image) != before);
			frame = shown(image);
			time = time.plusMinutes(step);
			assertEquals("当前 " + time, text(screen, R.id.textView_satellite_currentTime));
			seconds(1);
		}
		// A second click on the same button pauses the loop.
		screen.findViewById(R.id.imageBtn_satellite_play).performClick();
		TestSupport.until(() -> true);
		String stoppedAt = text(screen, R.id.textView_satellite_currentTime);
		// Three more seconds with no label change show the loop really stopped, and the button
		// must be back to its play image.
		seconds(3);
		assertEquals(stoppedAt, text(screen, R.id.textView_satellite_currentTime));
		assertEquals(R.drawable.btn_play_selector,
				shadowOf(screen.findViewById(R.id.imageBtn_satellite_play).getBackground()).getCreatedFromResId());
	}

	@Test
	public void loopPagesLeaveTheirWaitWhenThePictureFoldersCannotBeMade() throws Exception {
		TestSupport.server();
		// a file stands where each picture folder would go
		for (String folder : new String[] { "satellite", "LeiDa" }) {
			// createNewFile returns true only when nothing was at that path, so each assert proves
			// a plain file now blocks the folder.
			assertTrue(new File(Environment.getExternalStorageDirectory(), folder).createNewFile());
		}
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		screen.findViewById(R.id.View_weather_TransparentThree).performClick();
		// The radar page is made along with the satellite tab, so both panels are checked from one
		// click: the satellite panel must be on screen, and the radar panel set visible.
		TestSupport.until(() -> screen.findViewById(R.id.RelativeLayout_weather_satellite_gone).isShown()
				&& screen.findViewById(R.id.RelativeLayout_weather_radar_gone).getVisibility() == View.VISIBLE);
	}

	@Test
	public void framesAreNotDoubledWhenThePagerMakesTheLoopPagesAgain() throws Exception {
		TestSupport.server();
		MeteorologyActivity screen = WeatherNewFragmentTest.open(null);
		screen.findViewById(R.id.View_weather_TransparentThree).performClick();
		loaded(screen, R.id.ImageView_satellite_img);
		loaded(screen, R.id.ImageView_weather_radar);
		screen.findViewById(R.id.View_weather_TransparentOne).performClick();
		// Waiting for the satellite image to disappear proves the pager tore the loop pages down
		// before they are made again.
		TestSupport.until(() -> screen.findViewById(R.id.ImageView_satellite_img) == null);
		screen.findViewById(R.id.View_weather_TransparentThree).performClick();
		loaded(screen, R.id.ImageView_satellite_img);
		loaded(screen, R.id.ImageView_weather_radar);

		// Played to the end, each loop stops on its last frame: 12 satellite frames (the first shown), 15 radar ones.
		String satelliteEnd = text(screen, R.id.textView_satellite_time).split(" - ")[1];
		String radarEnd = text(screen, R.id.textView_radar_time).split(" - ")[1];
		screen.findViewById(R.id.imageBtn_satellite_play).performClick();
		screen.findViewById(R.id.imageBtn_radar_play).performClick();
		TestSupport.until(() -> true);
		// Sixteen seconds lets the longer, fifteen-frame radar loop reach its end at one frame a
		// second. With doubled frames, both loops would still be midway and the labels would not
		// match the range ends.
		seconds(16);
		assertEquals("当前 " + satelliteEnd.substring(satelliteEnd.length() - 5),
				text(screen, R.id.textView_satellite_currentTime));
		// The radar label holds only HH:mm, taken from characters 11 to 16 of the range end, while
		// the satellite label carries a prefix.
		assertEquals(radarEnd.substring(11, 16), text(screen, R.id.textView_radar_currentTime));
		for (int button : new int[] { R.id.imageBtn_satellite_play, R.id.imageBtn_radar_play }) {
			assertEquals(R.drawable.btn_play_selector,
					shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId());
		}
	}
}
