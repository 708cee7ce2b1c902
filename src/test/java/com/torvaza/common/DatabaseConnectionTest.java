/*
 * Checks that DatabaseConnection hands out one shared instance whose connection is not
 * auto-commit. An insert is undone by rollback and kept by commit, as counted on TestDatabase's
 * separate connection. JDBCConnectionShutdownHook rolls back open work and closes the connection.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class DatabaseConnectionTest {

	@Test
	public void oneConnectionCommitsRollsBackAndIsFreedByItsShutdownHook() throws Exception {
		Connection other = TestDatabase.setUp();
		DatabaseConnection db = DatabaseConnection.getInstance();
		assertSame(db, DatabaseConnection.getInstance());
		assertFalse(db.getAutoCommit());
		// The H2 driver matches none of the product checks.
		assertFalse(db.isDb2() || db.isOracle() || db.isMssqlserver() || db.isTeradata() || db.isDb2Dead());

		db.createStatement().execute("INSERT INTO day_date VALUES (CURRENT_DATE)");
		db.rollback();
		assertEquals(0, TestDatabase.count(other, "day_date"));
		db.prepareStatement("INSERT INTO day_date VALUES (CURRENT_DATE)").execute();
		db.commit();
		assertEquals(1, TestDatabase.count(other, "day_date"));

		// At exit the hook rolls back what is open and closes the connection.
		db.createStatement().execute("INSERT INTO day_date VALUES (CURRENT_DATE)");
		Connection conn = db.getConnection();
		// run is called directly rather than at JVM exit; the third, uncommitted insert isn't
		// counted afterwards.
		new JDBCConnectionShutdownHook(db).run();
		assertTrue(conn.isClosed());
		assertEquals(1, TestDatabase.count(other, "day_date"));
	}
}
