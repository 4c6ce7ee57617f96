package com.meldevo.mtmews.county.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void comparesTimesWrittenWithAColon() {
		// Results are exactly -1, 0 or 1, the earlier time first giving -1.
		assertEquals(-1, StringUtils.compare_time("08:30", "09:15"));
		assertEquals(1, StringUtils.compare_time("17:05", "09:15"));
		assertEquals(0, StringUtils.compare_time("09:15", "09:15"));
	}
}
