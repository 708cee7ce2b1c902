/*
 * Holds one JDBC connection, opened from the LP driver, URL, user and password system properties
 * with auto-commit off, and exposes it through thin delegating methods for statements, commit and
 * rollback. getInstance creates the shared instance lazily on the first call and returns that same
 * object on later calls. The constructor also sets product flags by matching substrings of the
 * database product name. It registers a JDBCConnectionShutdownHook that calls freeResources when
 * the JVM exits, which rolls back and closes the connection. Work stays in an open transaction
 * until a caller commits, unless auto-commit is switched back on.
 */
package com.torvaza.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class DatabaseConnection {
	protected Connection conn;
	protected static DatabaseConnection dbConnection;
	protected static Log log = LogFactory.getLog(DatabaseConnection.class);
	protected String dbPw;

	protected String dbUser;

	protected String dbUrl;

	protected String dbDriver;

	/**
	 * True only when the system property com.torvaza.db.newStatement is exactly "true". It is read
	 * once, in the constructor.
	 */
	protected boolean db2Dead = false;

	/**
	 * These product flags are set in the constructor from the database product name. More than one
	 * can be true if the name contains several matched words, and all stay false for a product
	 * that matches none.
	 */
	protected boolean oracle = false;

	protected boolean mssqlserver = false;
	
	protected boolean db2 = false;

	protected boolean teradata = false;

	protected int dbMajorVersion;

	protected int dbMinorVersion;


	protected DatabaseConnection() throws ClassNotFoundException, SQLException {
		if ("true".equals(System.getProperty("com.torvaza.db.newStatement"))) {
			db2Dead = true;
		}
		dbDriver = System.getProperty("com.torvaza.db.LPDriver");
		dbUrl = System.getProperty("com.torvaza.db.LPURL");
		dbUser = System.getProperty("com.torvaza.db.LPUser");
		dbPw = System.getProperty("com.torvaza.db.LPPw");
		log.debug("User:  " + System.getProperty("com.torvaza.db.LPUser"));
		// Loading the driver class lets it register with DriverManager before getConnection looks
		// for a driver that accepts dbUrl.
		Class.forName(dbDriver);
		conn = DriverManager.getConnection(dbUrl, dbUser, dbPw);
		// With auto-commit off, every change stays in an open transaction until commit or
		// rollback. freeResources rolls back whatever is still uncommitted.
		conn.setAutoCommit(false);
		
		//Check Db Type:
		
		DatabaseMetaData metaData = conn.getMetaData();
		try { 
			// indexOf >= 0 is a plain substring test, so a name that contains DB2 anywhere, not
			// only at the start, sets db2.
			if (metaData.getDatabaseProductName().indexOf("DB2") >=0) {
				db2 = true;
			}
			if (metaData.getDatabaseProductName().indexOf("Oracle") >=0) {
				oracle = true;
			}
			if (metaData.getDatabaseProductName().indexOf("Microsoft") >=0) {
				mssqlserver = true;
			}
			if (metaData.getDatabaseProductName().indexOf("Teradata") >=0) {
				teradata = true;
			}
		} catch (SQLException e) {
			//Product name unavailable: treat the db as none of the known types
			db2 = false;
			oracle = false;
			teradata = false;
		}
	
		
		// A hook is registered on each construction and keeps a reference to this object, so its
		// connection is rolled back and closed when the JVM shuts down.
		JDBCConnectionShutdownHook hook;
		hook = new JDBCConnectionShutdownHook(this);
		Runtime.getRuntime().addShutdownHook(hook);
	}

	/**
	 * For a subclass that connects with its own settings: nothing is opened here.
	 */
	protected DatabaseConnection(boolean ownSettings) {
	}

	/**
	 * If the constructor throws, dbConnection stays null, so the next call tries to connect again.
	 */
	public static DatabaseConnection getInstance()
			throws ClassNotFoundException, SQLException {

		if (dbConnection == null) {
			dbConnection = new DatabaseConnection();
			log.info("New instance of DatabaseConnection.");
		}

		return dbConnection;
	}

	/**
	 * Returns null once freeResources has closed and cleared the connection.
	 */
	public Connection getConnection() {
		return conn;
	}



	/**
	 * Closes without commit or rollback and leaves conn set. Later delegating calls then reach a
	 * closed connection, and freeResources skips it because isClosed is true.
	 */
	public void close() throws SQLException {
		conn.close();
		log.warn("Connection Closed");
	}

	/**
	 * JDBC rejects commit while auto-commit is on, and every statement has already been committed
	 * in that mode, so the guard turns this call into a no-op.
	 */
	public void commit() throws SQLException {
		if (conn.getAutoCommit() == false) {
			conn.commit();
		}
	}

	public Statement createStatement() throws SQLException {
		return conn.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return conn.getCatalog();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return conn.prepareCall(sql);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	public void rollback() throws SQLException {
		conn.rollback();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public String getDbPw() {
		return dbPw;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public void setDbPw(String dbPw) {
		this.dbPw = dbPw;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}



	//Override this method to release any resources that you have acquired
	public void freeResources() {
		// Close the Connection without commit the transaction.
		// Any unused statement will be disposed
		try {
			// Rollback before close discards work that was never committed. Failures are swallowed
			// so that the close below still runs.
			if (conn != null && !conn.isClosed()) {
				conn.rollback();
			}
		} catch (Exception ignored) {
		}
		// This is a separate try block so that a failed rollback cannot skip the close.
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
				// Clearing conn affects every holder of this instance.
				// getInstance still returns the same object afterwards.
				conn = null;
			}
		} catch (Exception ignored) {
		}

	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return conn.prepareStatement(sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public boolean isDb2Dead() {
		return db2Dead;
	}

	public boolean isDb2() {
		return db2;
	}
	
	public boolean isOracle() {
		return oracle;
	}

	public boolean isTeradata() {
	    return teradata;
	}

	public boolean isMssqlserver() {
	    return mssqlserver;
	}

}
