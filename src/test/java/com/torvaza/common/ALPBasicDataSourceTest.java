/*
 * Tests ALPBasicDataSource's static pool helpers against the in-memory H2 database that
 * TestDatabase rebuilds before each test. setUp returns an auto-commit connection, which the tests
 * use to seed day_date rows. One test runs main against a SqlServerStandIn listening on port 1433.
 * The others call setupDataSource first and then the no-argument helpers, which act on the pool
 * that getDataSource returns.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Before;
import org.junit.Test;

import sqlserver.SqlServerStandIn;

/**
 * The test JVM resolves dbhost.example through stubs/hosts (surefire's argLine).
 */
public class ALPBasicDataSourceTest {

	private Connection conn;

	@Before
	public void setUp() throws Exception {
		conn = TestDatabase.setUp();
	}

	/**
	 * Inserts one row per day, starting today: with days = 3 the rows are today, today+1 and
	 * today+2, so no date repeats.
	 */
	private void addDays(int days) throws Exception {
		for (int i = 0; i < days; i++)
			conn.createStatement().execute("INSERT INTO day_date VALUES (DATEADD(DAY, " + i + ", CURRENT_DATE))");
	}

	@Test
	public void mainCountsDayDateTwiceThroughTheSqlServerStandIn() throws Exception {
		addDays(3);
		Thread server = new Thread() {
			public void run() {
				try {
					SqlServerStandIn.main(new String[] { "1433", TestDatabase.URL });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		server.setDaemon(true);
		server.start();
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", 1433).close();
				break;
			} catch (java.io.IOException notYet) {
				Thread.sleep(50);
			}
		}

		String text = new Printed() {
			protected void run() {
				ALPBasicDataSource.main(new String[0]);
			}
		}.text();
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is how
		// often "Results:\n\t3\n" appears; two means the 3-row count was printed twice.
		assertEquals(text, 2, text.split("Results:\n\t3\n", -1).length - 1);
	}

	@Test
	public void poolHelpersWorkOnH2() throws Exception {
		final DataSource ds = ALPBasicDataSource.setupDataSource("org.h2.Driver", TestDatabase.URL, "sa", "");
		addDays(2);
		// Of the two rows (today, today+1), only today+1 is after CURRENT_DATE, so exactly one row
		// is updated, moving it to today+11, the max read below.
		assertEquals(1, ALPBasicDataSource.sqlExecute("UPDATE day_date SET day_date = DATEADD(DAY, 10, day_date) WHERE day_date > CURRENT_DATE"));
		assertEquals("2", ALPBasicDataSource.sqlCount("SELECT count(*) FROM day_date"));
		assertEquals(String.valueOf(java.sql.Date.valueOf(java.time.LocalDate.now().plusDays(11))),
				ALPBasicDataSource.sqlSingleValue("SELECT max(day_date) FROM day_date"));

		String stats = new Printed() {
			protected void run() throws Exception {
				ALPBasicDataSource.printDataSourceStats(ds);
				ALPBasicDataSource.printDataSourceStats();
			}
		}.text();
		// After the helpers the pool holds one idle connection and none active, and both overloads
		// print the same pool.
		assertEquals("NumActive: 0\nNumIdle: 1\nNumActive: 0\nNumIdle: 1\n", stats);

		ALPBasicDataSource.shutdownDataSource(ds);
		// After shutdownDataSource the no-argument overload reports no idle connection left.
		assertEquals("NumActive: 0\nNumIdle: 0\n", new Printed() {
			protected void run() throws Exception {
				ALPBasicDataSource.printDataSourceStats();
			}
		}.text());
	}

	@Test
	public void helpersGiveTheirDefaultsOnFailureOrNull() throws Exception {
		ALPBasicDataSource.setupDataSource("org.h2.Driver", TestDatabase.URL, "sa", "");
		// Failing SQL gives each helper's default: "" for sqlCount, 0 for sqlExecute, null for
		// sqlSingleValue.
		assertEquals("", ALPBasicDataSource.sqlCount("SELECT count(*) FROM no_such_table"));
		assertEquals(0, ALPBasicDataSource.sqlExecute("DELETE FROM no_such_table"));
		assertNull(ALPBasicDataSource.sqlSingleValue("SELECT no_such_column FROM day_date"));
		// A NULL ends sqlCount's loop with the earlier value; sqlSingleValue keeps the NULL.
		assertEquals("1", ALPBasicDataSource.sqlCount("SELECT 1 UNION ALL SELECT NULL"));
		assertNull(ALPBasicDataSource.sqlSingleValue("SELECT ' x ' UNION ALL SELECT NULL"));
		// Every connection went back to the pool
		assertEquals(0, ((BasicDataSource) ALPBasicDataSource.getDataSource()).getNumActive());
	}

	@Test
	public void oracleDriverPoolIsReturnedForItsUrl() throws Exception {
		// A database of its own, since H2 makes the first user (scott) its owner
		DataSource ds = ALPBasicDataSource.setupDataSource("jdbc:h2:mem:oracle");
		// The one-argument setup makes its new pool the current one, and its connections log in as
		// SCOTT.
		assertEquals(ds, ALPBasicDataSource.getDataSource());
		Connection pooled = ds.getConnection();
		assertEquals("SCOTT", pooled.getMetaData().getUserName());
		pooled.close();
	}
}
