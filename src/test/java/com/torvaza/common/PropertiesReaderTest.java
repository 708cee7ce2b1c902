/*
 * Checks that PropertiesReader loads a file into system properties and log4j settings, returns
 * false for a missing file, and does the same for classpath resources. Then checks that an
 * AbstractServerProcess's readProperties sets the file delimiter and starts LPDatabaseService from
 * the file it loads.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsFilesAsLog4jAndSystemPropertiesAndResourcesFromTheClasspath() throws Exception {
		PropertiesReader reader = new PropertiesReader();
		assertTrue(reader.readProperties("conf/torvaza.properties"));
		assertEquals("org.h2.Driver", System.getProperty("com.torvaza.db.LPDriver"));
		// The console appender shows that the same file also configured log4j.
		assertNotNull(Logger.getRootLogger().getAppender("console"));
		assertFalse(reader.readProperties(folder.getRoot().getPath() + "/missing.properties"));

		assertTrue(reader.readPropsFromClasspath("classpath-test.properties"));
		assertEquals("yes", System.getProperty("com.torvaza.test.fromClasspath"));
		assertFalse(reader.readPropsFromClasspath("missing.properties"));
	}

	@Test
	public void serverProcessLoadsItsFileSetsTheDelimiterAndStartsTheService() throws Exception {
		TestDatabase.setUp();
		AbstractServerProcess process = new AbstractServerProcess() {
			public int run(String[] args) {
				return 0;
			}
		};
		process.readProperties(folder.getRoot().getPath() + "/missing.properties");
		// A missing file leaves the delimiter unset.
		assertNull(process.getFileDelimiter());

		// Cleared so that the URL can come only from the written settings file.
		System.clearProperty("com.torvaza.db.LPURL");
		process.readProperties(TestDatabase.settingsIn(folder.getRoot()).getPath());
		assertEquals("|", process.getFileDelimiter());
		assertEquals(TestDatabase.URL, System.getProperty("com.torvaza.db.LPURL"));
		// Started by readProperties: a later change of the URL no longer reaches it.
		System.setProperty("com.torvaza.db.LPURL", "jdbc:h2:mem:elsewhere");
		// The service keeps the URL it started with, so the connection still reaches torvaza, not
		// elsewhere.
		Connection conn = LPDatabaseService.getInstance().getConnection();
		assertEquals("jdbc:h2:mem:torvaza", conn.getMetaData().getURL());
		conn.close();
	}
}
