/*
 * Seeds employee 50, writes a settings file into a temporary folder, and runs
 * DSMDatabaseExample.main with that folder path plus a trailing separator. Then checks the printed
 * output: the row read twice, one insert, one update, the H2 version and column names.
 */
package com.torvaza.common.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torvaza.common.Printed;
import com.torvaza.common.TestDatabase;

public class DSMDatabaseExampleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exampleRunsThroughOnEmployee50() throws Exception {
		Connection conn = TestDatabase.setUp();
		// Only emp_no and last_name are given; the other columns take their defaults.
		conn.createStatement().execute("INSERT INTO hr_profile (emp_no, last_name) VALUES (50, 'Smith')");
		TestDatabase.settingsIn(folder.getRoot());
		final String folderPath = folder.getRoot().getPath() + File.separator;
		String text = new Printed() {
			protected void run() {
				DSMDatabaseExample.main(new String[] { folderPath });
			}
		}.text();
		// Pieces from split with limit -1, minus one, give how often "50 = Smith" appears: twice.
		assertEquals(text, 2, text.split("50 = Smith", -1).length - 1);
		assertTrue(text, text.indexOf("1 row(s) inserted") >= 0);
		assertTrue(text, text.indexOf("1 row(s) updated") >= 0);
		assertTrue(text, text.indexOf("Running H2, version 2.3") >= 0);
		assertTrue(text, text.indexOf("Column 1 is emp_no") >= 0);
		assertTrue(text, text.indexOf("Column 19 is user_id") >= 0);
	}
}
