package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class SystemStatusTest {

	private int rows(Connection conn, int code) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM system_status WHERE sys_stat_code = " + code);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void insertOnceThenDeleteThroughTheSingleConnection() throws Exception {
		TestDatabase.setUp();
		Connection shared = DBSingleConnection.getInstance().getConnection();
		assertSame(shared, DBSingleConnection.getInstance().getConnection());

		SystemStatus status = new SystemStatus();
		assertTrue(status.insertSystemStatusRec(5));
		assertNotNull(status.getSstDetailUpdateDate());
		assertEquals(1, rows(shared, 5));
		// H2 reports a duplicate with its own error code, not SQL Server's 2601.
		assertFalse(new SystemStatus().insertSystemStatusRec(5));
		assertTrue(status.insertSystemStatusRec(6));

		status.delete();
		assertEquals(0, rows(shared, 6));
		assertEquals(1, rows(shared, 5));
	}
}
