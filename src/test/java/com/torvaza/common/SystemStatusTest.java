/*
 * Checks that SystemStatus inserts and deletes system_status rows through DBSingleConnection,
 * which returns the same Connection each time. A second insert of an existing code returns false.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class SystemStatusTest {

	@Test
	public void insertOnceThenDeleteThroughTheSingleConnection() throws Exception {
		TestDatabase.setUp();
		Connection shared = DBSingleConnection.getInstance().getConnection();
		assertSame(shared, DBSingleConnection.getInstance().getConnection());

		SystemStatus status = new SystemStatus();
		// A successful insert also records an update date.
		assertTrue(status.insertSystemStatusRec(5));
		assertNotNull(status.getSstDetailUpdateDate());
		assertEquals(1, TestDatabase.count(shared, "system_status WHERE sys_stat_code = 5"));
		// H2 reports a duplicate with its own error code, not SQL Server's 2601.
		assertFalse(new SystemStatus().insertSystemStatusRec(5));
		assertTrue(status.insertSystemStatusRec(6));

		// delete removes code 6, this instance's latest insert, and leaves code 5.
		status.delete();
		assertEquals(0, TestDatabase.count(shared, "system_status WHERE sys_stat_code = 6"));
		assertEquals(1, TestDatabase.count(shared, "system_status WHERE sys_stat_code = 5"));
	}
}
