package com.torvaza.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

import com.torvaza.common.TestDatabase;

public class PooledConnectionTest {

	@Test
	public void handsOutFreedConnectionsAgainAndCountsWhatIsOut() throws Exception {
		Connection other = TestDatabase.setUp();
		PooledConnection pool = new PooledConnection();
		// "org.h2.Driver" names none of the known products
		assertFalse(pool.isTera() || pool.isOracle() || pool.isDB2() || pool.isSQLServer() || pool.isDeadDB2());

		Connection first = pool.getConnection();
		Connection second = pool.getConnection();
		assertNotSame(first, second);
		assertEquals(2, pool.getConnCheckedOut());
		assertTrue(first.getAutoCommit());
		pool.freeConnection(first);
		assertEquals(1, pool.getConnCheckedOut());
		assertSame(first, pool.getConnection());

		// A free connection found closed is dropped for a new one.
		first.close();
		pool.freeConnection(first);
		Connection third = pool.getConnection();
		assertFalse(third.isClosed());
		assertEquals(2, pool.getConnCheckedOut());

		// poolCommit commits the free connections that are not in auto-commit.
		second.setAutoCommit(false);
		second.createStatement().execute("INSERT INTO day_date VALUES (CURRENT_DATE)");
		pool.freeConnection(second);
		pool.poolCommit();
		assertEquals(1, TestDatabase.count(other, "day_date"));

		// A failed commit comes back as it is, past a freed null.
		pool.freeConnection(null);
		third.close();
		pool.freeConnection(third);
		try {
			pool.poolCommit();
			fail();
		} catch (SQLException expected) {
		}

		pool.release();
		assertTrue(second.isClosed() && third.isClosed());
		assertEquals(0, pool.getConnCheckedOut());
	}
}
