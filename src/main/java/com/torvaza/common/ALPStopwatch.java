/*
 * Measures wall-clock time since start() with System.currentTimeMillis and converts milliseconds
 * to minutes by dividing by 60000; for example, 90000 ms gives 1.5.
 */
package com.torvaza.common;

public class ALPStopwatch {

	protected long start;
	protected long elapsedTimeMillis;
	protected float elapsedTimeMin;

	public ALPStopwatch() {
		elapsedTimeMillis = 0;
	}

	public void start() {
		start = System.currentTimeMillis();
	}

	public void stop() {
		elapsedTimeMillis = System.currentTimeMillis() - start;
		elapsedTimeMin = (float) elapsedTimeMillis / 60000;
	}

	/**
	 * Measures from start to the moment of the call, whether or not stop has run.
	 */
	public long getElapsedTimeMillis() {
		return (System.currentTimeMillis() - start);
	}

	public float getElapsedTimeMin() {
		return (float) getElapsedTimeMillis() / 60000;
	}

	public long getStart() {
		return start;
	}
	
	public void reset() {
		start = 0;
		elapsedTimeMillis = 0;
		elapsedTimeMin = 0;
	}
}
