/*
 * Tests AMRecipient against the database that TestDatabase.setUp builds. The first two tests feed
 * one result-set row to checkForUpdates and check both its boolean and the fields it leaves
 * behind, once with the default compared columns and once with columns named in a system property.
 * The third test checks getStoreGroupNo for a headquarters location and for a store, including
 * that a store's answer survives the removal of its rows.
 */
package com.torvaza.rloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.torvaza.common.TestDatabase;

public class AMRecipientTest {

	@Test
	public void unlistedColumnsAreSetAndListedOnesReportAChange() throws Exception {
		Connection conn = TestDatabase.setUp();
		// The stored first name 'ann ' differs from the recipient's 'Ann' only in case and a
		// trailing space.
		conn.createStatement().execute("INSERT INTO hr_profile (emp_no, first_name, last_name, location_cd, store_no) "
				+ "VALUES (7, 'ann ', 'Lee', '0125', '125')");
		AMRecipient recipient = new AMRecipient();
		recipient.setFirst_name("Ann");
		recipient.setLast_name("Lee");
		String columns = "SELECT first_name, last_name, location_cd, store_no, status_flag FROM hr_profile";

		ResultSet rs = conn.createStatement().executeQuery(columns);
		rs.next();
		// That difference must not count as a change, and first_name keeps 'Ann' below, while the
		// unset location_cd and store_no are filled from the row.
		assertFalse(recipient.checkForUpdates(rs));
		assertEquals("0125", recipient.getLocation_cd());
		assertEquals("125", recipient.getStore_no());
		// A NULL keeps the default.
		assertEquals("A", recipient.getStatus_flag());
		assertEquals("Ann", recipient.getFirst_name());

		// Changing both a compared column and an uncompared one shows the split: last_name reports
		// a change but keeps 'Lee', while location_cd takes 'HQ'.
		conn.createStatement().execute("UPDATE hr_profile SET last_name = 'Leigh', location_cd = 'HQ'");
		rs = conn.createStatement().executeQuery(columns);
		rs.next();
		assertTrue(recipient.checkForUpdates(rs));
		assertEquals("Lee", recipient.getLast_name());
		assertEquals("HQ", recipient.getLocation_cd());
	}

	@Test
	public void listedIntegersCompareTheirValuesAndOtherTypesKeepAnEarlierChange() throws Exception {
		Connection conn = TestDatabase.setUp();
		// The property names the compared columns, separated by colons, and is set before the
		// recipient is built.
		System.setProperty("com.torvaza.am.recipient.updatable.fields", "recipient_id:last_name:email_format");
		conn.createStatement().execute("CREATE TABLE recipient_source (recipient_id INT, last_name VARCHAR(40), email_format DATE)");
		conn.createStatement().execute("INSERT INTO recipient_source VALUES (7, 'Lee', CURRENT_DATE)");
		AMRecipient recipient = new AMRecipient();
		recipient.setRecipient_id(7);
		recipient.setLast_name("Leigh");
		String columns = "SELECT * FROM recipient_source";

		ResultSet rs = conn.createStatement().executeQuery(columns);
		rs.next();
		// recipient_id matches 7 = 7, so the change comes from last_name, 'Leigh' against 'Lee'.
		assertTrue(recipient.checkForUpdates(rs));
		recipient.setLast_name("Lee");
		rs = conn.createStatement().executeQuery(columns);
		rs.next();
		// With last_name now equal, the same row reports no change.
		assertFalse(recipient.checkForUpdates(rs));
	}

	@Test
	public void hqGivesGroupOneAndAStoreItsHighestGroupOnce() throws Exception {
		Connection conn = TestDatabase.setUp();
		conn.createStatement().execute("INSERT INTO group_master VALUES (3), (7), (9)");
		// Store 125 is in groups 3 and 7 with status A and in group 9 with M, and the A row for
		// group 9 belongs to store 126, so the store's expected answer is 7.
		conn.createStatement().execute("INSERT INTO store_group VALUES (3, '125', 'A'), (7, '125', 'A'), (9, '125', 'M'), (9, '126', 'A')");

		AMRecipient hq = new AMRecipient();
		hq.setLocation_cd("1CORP");
		hq.setStore_no("125");
		// Location 1CORP gives group 1 even though store 125 has groups of its own.
		assertEquals(1, hq.getStoreGroupNo());

		AMRecipient store = new AMRecipient();
		store.setLocation_cd("0125");
		store.setStore_no("125");
		assertEquals(7, store.getStoreGroupNo());
		conn.createStatement().execute("DELETE FROM store_group");
		// The same object still answers 7 after the rows are gone, so its first lookup is kept.
		assertEquals(7, store.getStoreGroupNo());
	}
}
