/*
 * Checks that ALPStopwatch measures a 30 ms sleep between start and stop, gives the same span in
 * minutes, and clears its start time on reset.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ALPStopwatchTest {

	@Test
	public void stopwatchGivesElapsedMillisecondsAndMinutes() throws Exception {
		ALPStopwatch watch = new ALPStopwatch();
		watch.start();
		Thread.sleep(30);
		watch.stop();
		long millis = watch.getElapsedTimeMillis();
		// The 5-second upper bound allows for a slow machine but still catches a wrong unit.
		assertTrue(millis >= 30 && millis < 5000);
		// Minutes are millis / 60000, e.g. 30 ms gives 0.0005, compared within 0.001.
		assertEquals(millis / 60000f, watch.getElapsedTimeMin(), 0.001f);
		watch.reset();
		assertEquals(0, watch.getStart());
	}
}
