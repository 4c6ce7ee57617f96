/*
 * Unit tests of two StringUtils helpers: comparing "HH:mm" times, which return −1, 1 or 0, and
 * finding the Monday of a given date's week.
 */
package com.meldevo.mtmews.county.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void comparesTimesWrittenWithAColon() {
		assertEquals(-1, StringUtils.compare_time("08:30", "09:15"));
		assertEquals(1, StringUtils.compare_time("17:05", "09:15"));
		assertEquals(0, StringUtils.compare_time("09:15", "09:15"));
	}

	@Test
	public void mondayOfAWeekdayIsThatWeeksAndOfASundayTheNextDay() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals("2026-12-14", day.format(StringUtils.getMonday(day.parse("2026-12-16"))));
		// A Sunday maps forward to the following day's Monday, not back to the Monday six days
		// earlier.
		assertEquals("2026-12-21", day.format(StringUtils.getMonday(day.parse("2026-12-20"))));
	}
}
