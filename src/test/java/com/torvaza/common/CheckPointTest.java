/*
 * Exercises CheckPoint's restart record in syspgm_status, written on an LPDatabaseService
 * connection that is not auto-commit, so each step commits before TestDatabase's separate
 * connection reads the table. On an empty table, a first checkRecovery is not in recovery mode and
 * stores a row with data "0". After checkPoint stores progress, a new CheckPoint with the same id
 * and source finds that progress and returns it from getData. The second test repeats this with
 * the table qualifier property set to a schema prefix.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CheckPointTest {

	@Test
	public void recoveryOnlyWhenAnEarlierRunLeftItsData() throws Exception {
		Connection other = TestDatabase.setUp();
		Connection conn = LPDatabaseService.getInstance().getConnection();

		CheckPoint first = new CheckPoint(conn, 7, "loader");
		first.checkRecovery();
		assertFalse(first.inRecoveryMode());
		// Commit so that the separate connection can read the new row.
		conn.commit();
		ResultSet rs = other.createStatement().executeQuery("SELECT * FROM syspgm_status");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt("syspgm_id"));
		assertEquals("0", rs.getString("syspgm_data"));
		assertEquals("loader", rs.getString("syspgm_source"));
		// The date column holds today's date as MM/dd/yyyy text.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), rs.getString("syspgm_date_time"));

		first.checkPoint("file 3, line 200");
		conn.commit();
		CheckPoint second = new CheckPoint(conn, 7, "loader");
		second.checkRecovery();
		assertTrue(second.inRecoveryMode());
		assertEquals("file 3, line 200", second.getData());

		second.clearCheckPoint();
		// clearCheckPoint removes the row; the other connection sees it gone with no further
		// commit here.
		assertEquals(0, TestDatabase.count(other, "syspgm_status"));
	}

	@Test
	public void everyStatementUsesTheTableQualifier() throws Exception {
		Connection other = TestDatabase.setUp();
		other.createStatement().execute("CREATE SCHEMA lp");
		// An empty copy of the table's columns in schema lp; the counts below read only this copy.
		other.createStatement().execute("CREATE TABLE lp.syspgm_status AS SELECT * FROM syspgm_status WITH NO DATA");
		// The value includes the dot that joins the schema to the table name.
		System.setProperty("com.torvaza.db.TableQualifier", "lp.");
		Connection conn = LPDatabaseService.getInstance().getConnection();

		CheckPoint first = new CheckPoint(conn, 7, "loader");
		first.checkRecovery();
		first.checkPoint("file 3, line 200");
		conn.commit();
		CheckPoint second = new CheckPoint(conn, 7, "loader");
		second.checkRecovery();
		assertTrue(second.inRecoveryMode());
		assertEquals(1, TestDatabase.count(other, "lp.syspgm_status"));

		second.clearCheckPoint();
		assertEquals(0, TestDatabase.count(other, "lp.syspgm_status"));
	}
}
