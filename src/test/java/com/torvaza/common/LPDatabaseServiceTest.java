/*
 * Checks that LPDatabaseService is a singleton that gives a new non-auto-commit pooled connection
 * per call and keeps one DAO per class name, tied to the service. Then shows that a missing DAO
 * class, a service with no data source, an unknown driver and a wrong login each come back as
 * DatabaseServiceException.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.Test;

public class LPDatabaseServiceTest {

	@Test
	public void pooledConnectionsAndOneDaoPerClassName() throws Exception {
		TestDatabase.setUp();
		LPDatabaseService service = LPDatabaseService.getInstance();
		assertSame(service, LPDatabaseService.getInstance());
		Connection first = service.getConnection();
		Connection second = service.getConnection();
		assertNotSame(first, second);
		assertFalse(first.getAutoCommit());
		first.close();
		second.close();

		AbstractDAO dao = service.getDataAccessObject(LPSystemDAO.clazzName);
		assertTrue(dao instanceof LPSystemDAO);
		assertSame(service, dao.getService());
		// A second request for the same name returns the cached DAO, not a new one.
		assertSame(dao, service.getDataAccessObject(LPSystemDAO.clazzName));
	}

	@Test
	public void failuresComeAsDatabaseServiceException() throws Exception {
		TestDatabase.setUp();
		try {
			LPDatabaseService.getInstance().getDataAccessObject("com.torvaza.common.NoSuchDAO");
			fail();
		} catch (DatabaseServiceException expected) {
			// The message is just the class name that failed.
			assertEquals("com.torvaza.common.NoSuchDAO", expected.getMessage());
		}
		// A bare AbstractDatabaseService has no data source until setupDataSource is called.
		AbstractDatabaseService service = new AbstractDatabaseService();
		try {
			service.getConnection();
			fail("no data source yet");
		} catch (DatabaseServiceException expected) {
		}
		try {
			service.setupDataSource("com.example.NoSuchDriver", TestDatabase.URL, "sa", "");
			fail();
		} catch (DatabaseServiceException expected) {
			assertTrue(expected.getMessage().indexOf("jdbc driver not found") > 0);
		}
		// Setup with a wrong user succeeds; the failure shows only when a connection is asked for,
		// and the message carries H2's own text.
		service.setupDataSource("org.h2.Driver", TestDatabase.URL, "nobody", "");
		try {
			service.getConnection();
			fail();
		} catch (DatabaseServiceException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("Wrong user name or password") >= 0);
		}
	}
}
