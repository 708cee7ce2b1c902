/*
 * Checks that DSMDatabaseConnection.getInstance takes the dsm-prefixed URL and user when they are
 * set, falls back to the LP driver and password, and connects to its own H2 database without
 * opening a session on the LP one or moving the LP connection.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class DSMDatabaseConnectionTest {

	@Test
	public void dsmSettingsComeFirstAndFallBackToTheLpOnes() throws Exception {
		Connection other = TestDatabase.setUp();
		DatabaseConnection lp = DatabaseConnection.getInstance();
		// The count is taken after the LP connection exists, so any later rise would mean the DSM
		// instance connected there.
		int lpSessions = TestDatabase.count(other, "information_schema.sessions");
		String dsmUrl = "jdbc:h2:mem:dsm;DATABASE_TO_LOWER=TRUE";
		System.setProperty("com.torvaza.dsm.db.LPURL", dsmUrl);
		System.setProperty("com.torvaza.dsm.db.LPUser", "dsm");

		DatabaseConnection db = DSMDatabaseConnection.getInstance();
		assertTrue(db instanceof DSMDatabaseConnection);
		assertEquals(dsmUrl, db.getDbUrl());
		assertEquals("dsm", db.getDbUser());
		assertEquals("org.h2.Driver", db.getDbDriver());
		assertEquals("", db.getDbPw());
		// H2 reports the URL without its DATABASE_TO_LOWER setting and the user name in upper
		// case.
		assertEquals("jdbc:h2:mem:dsm", db.getMetaData().getURL());
		assertEquals("DSM", db.getMetaData().getUserName());
		// It opens nothing on the LP database, and leaves the LP connection where it was
		assertEquals(lpSessions, TestDatabase.count(other, "information_schema.sessions"));
		assertEquals("jdbc:h2:mem:torvaza", lp.getMetaData().getURL());
	}
}
