/*
 * Checks DBTable's stepwise purge window. Starting from a working purge date for the oldest
 * record, getPurgeDate and each getNextPurgeDate call move forward 14 days until they reach the
 * cutoff, daysOnFile days before today. hasMoreToDelete tells whether the cutoff has been reached.
 * The tests also cover a missing oldest record, and that acceptVisitor hands the table to
 * visitTable.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class DBTableTest {

	/**
	 * Midnight local time, days days from today; negative values give earlier dates.
	 */
	private static Calendar today(int days) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	@Test
	public void purgeStepsFourteenDaysFromTheOldestRecordUpToTheCutoff() {
		DBTable table = new DBTable();
		table.setTableName("sales");
		table.setDaysOnFile(35);
		// The oldest record is 70 days back plus 5 seconds, which the assertions show is dropped,
		// and the cutoff is 35 days back. So the purge date is -70 + 14 = -56, then -42, then -35,
		// where a 14-day step to -28 would pass the cutoff.
		table.setWorkingPurgeDate(new Date(today(-70).getTimeInMillis() + 5000));
		assertEquals(today(-56).getTimeInMillis(), table.getPurgeDate().getTime());
		assertEquals(today(-42).getTime(), table.getNextPurgeDate().getTime());
		// After -42 one more step remains; after -35 none does.
		assertTrue(table.hasMoreToDelete());
		assertEquals(today(-35).getTime(), table.getNextPurgeDate().getTime());
		assertFalse(table.hasMoreToDelete());

		// resetPurgeParms starts again from the same working date, giving -56 again.
		table.resetPurgeParms();
		assertTrue(table.hasMoreToDelete());
		assertEquals(today(-56).getTimeInMillis(), table.getPurgeDate().getTime());
		// The second run stops at the same cutoff
		assertEquals(today(-42).getTime(), table.getNextPurgeDate().getTime());
		assertEquals(today(-35).getTime(), table.getNextPurgeDate().getTime());
		assertFalse(table.hasMoreToDelete());
	}

	@Test
	public void withNoOldestRecordThePurgeStartsFromTheCutoff() {
		DBTable table = new DBTable();
		table.setDaysOnFile(10);
		table.setWorkingPurgeDate(null);
		// With no oldest record the purge date is the cutoff plus 14 (-10 + 14 = 4), and the first
		// step goes straight to the cutoff.
		assertEquals(today(4).getTimeInMillis(), table.getPurgeDate().getTime());
		assertEquals(today(-10).getTime(), table.getNextPurgeDate().getTime());
		assertFalse(table.hasMoreToDelete());
	}

	@Test
	public void acceptVisitorCallsVisitTable() {
		final DBTable[] visited = new DBTable[1];
		DBTable table = new DBTable();
		// The other two visitor methods do nothing; only visitTable records the table it is given.
		table.acceptVisitor(new Visitor() {
			public void visitTable(DBTable t) {
				visited[0] = t;
			}
			public void setStoreList(List list) {
			}
			public void rollup(List list) {
			}
		});
		assertSame(table, visited[0]);
	}
}
