/*
 * Tests LPSystemDAO and UniqueIdGenerator against an am_system row for order_no, seeded with
 * integer 41 before each test. getNextId returns the stored integer plus one and saves it back, so
 * threads asking at once must each get a different number. getEntry and setEntry read and write
 * the row's string and numeric values, keeping quotes as text.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class LPSystemDAOTest {

	private LPSystemDAO dao;

	@Before
	public void setUp() throws Exception {
		Connection conn = TestDatabase.setUp();
		// The row that getEntry("order_no") finds: string "orders", integer 41, numeric 1.5.
		conn.createStatement().execute("INSERT INTO am_system VALUES ('order_no', 'orders', 41, 1.5)");
		dao = (LPSystemDAO) LPDatabaseService.getInstance().getDataAccessObject(LPSystemDAO.clazzName);
	}

	@Test
	public void nextIdIsTheStoredNumberPlusOneSavedBack() throws Exception {
		// 41 + 1 = 42 is returned and stored, so the next call gives 43.
		assertEquals(42, UniqueIdGenerator.getNextId("order_no"));
		assertEquals(43, UniqueIdGenerator.getNextId("order_no"));
		LPSystemVO vo = dao.getEntry("order_no");
		assertEquals(43, vo.amInteger);
		assertEquals("orders", vo.amString);
		assertEquals(1.5, vo.amNumeric, 0);
	}

	@Test
	public void threadsAskingAtOnceGetDifferentIds() throws Exception {
		final Set ids = Collections.synchronizedSet(new HashSet());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 25; i++)
							ids.add(new Integer(UniqueIdGenerator.getNextId("order_no")));
					} catch (DatabaseServiceException e) {
						e.printStackTrace();
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++)
			threads[t].join();
		// 4 threads × 25 calls give 100 distinct ids, and the stored value ends at 41 + 100 = 141.
		assertEquals(100, ids.size());
		assertEquals(141, dao.getEntry("order_no").amInteger);
	}

	@Test
	public void entriesMatchOnTheDescriptionWithQuotesKept() throws Exception {
		LPSystemVO vo = dao.getEntry("order_no");
		vo.amString = "O'Brien's";
		vo.amNumeric = 2.25;
		// The name argument doesn't choose the row: "ignored" still updates the order_no entry
		// that vo came from.
		dao.setEntry("ignored", vo);
		assertEquals("O'Brien's", dao.getEntry("order_no").amString);
		assertEquals(2.25, dao.getEntry("order_no").amNumeric, 0);
		// A name holding a quote that matches nothing gives null, not an SQL error.
		assertNull(dao.getEntry("it's missing"));
	}

	@Test
	public void sqlErrorsComeAsDatabaseServiceException() throws Exception {
		// A qualifier naming a missing schema makes the DAO's SQL fail, and the message starts
		// with the class and method names.
		System.setProperty("com.torvaza.automind.db.AMTableQualifier", "no_such_schema.");
		try {
			dao.getEntry("order_no");
			fail();
		} catch (DatabaseServiceException expected) {
			assertTrue(expected.getMessage().startsWith("LPSystemDAO::getEntry: "));
		}
		try {
			dao.setEntry("order_no", new LPSystemVO());
			fail();
		} catch (DatabaseServiceException expected) {
		}
	}
}
