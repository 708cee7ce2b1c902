/*
 * Lazily builds one shared instance on the first getInstance call, holding a connection taken from
 * LPDatabaseService; later calls return that same instance.
 */
package com.torvaza.common;

import java.sql.Connection;

public class DBSingleConnection {
	private Connection conn;
	private LPDatabaseService db = LPDatabaseService.getInstance();
	private static DBSingleConnection dbConnection;

	private DBSingleConnection() throws DatabaseServiceException {
		conn = db.getConnection();
	}

	public static DBSingleConnection getInstance() throws DatabaseServiceException {
		if (dbConnection == null) {
			dbConnection = new DBSingleConnection();
		}
		return dbConnection;
	}

	public Connection getConnection() {
		return conn;
	}
}
