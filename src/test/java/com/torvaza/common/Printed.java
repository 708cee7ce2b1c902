package com.torvaza.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs the body and gives back what it printed to System.out.
 */
public abstract class Printed {

	protected abstract void run() throws Exception;

	public String text() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run();
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}
}
