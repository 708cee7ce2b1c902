/*
 * Opens a JDBC connection with auto-commit off, using system properties, and records which
 * database product it reached in flags inherited from DatabaseConnection. It then registers a
 * shutdown hook holding the instance. getInstance creates it on the first call and caches it in a
 * static field, returning the same object afterwards.
 */
package com.torvaza.common;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection settings come from com.torvaza.dsm.db.* properties, and each one falls back to its
 * com.torvaza.db.* counterpart.
 */
public class DSMDatabaseConnection extends DatabaseConnection {
	
    protected static DSMDatabaseConnection dbConnection;

    protected DSMDatabaseConnection() throws ClassNotFoundException, SQLException {
        super(true);
        // Only the exact string "true" sets db2Dead; any other value or a missing property leaves
        // it unchanged.
        if ("true".equals(System.getProperty("com.torvaza.db.newStatement"))) {
            db2Dead = true;
        }
        
        // DSM-specific settings fall back to the general LP database settings
        if ((dbDriver = System.getProperty("com.torvaza.dsm.db.LPDriver")) == null) 
            dbDriver = System.getProperty("com.torvaza.db.LPDriver");
        if ((dbUrl = System.getProperty("com.torvaza.dsm.db.LPURL")) == null) 
            dbUrl = System.getProperty("com.torvaza.db.LPURL");
        if ((dbUser = System.getProperty("com.torvaza.dsm.db.LPUser")) == null) 
            dbUser = System.getProperty("com.torvaza.db.LPUser");
        if ((dbPw = System.getProperty("com.torvaza.dsm.db.LPPw")) == null) 
            dbPw = System.getProperty("com.torvaza.db.LPPw");
        log.debug("User:  " + dbUser);
        Class.forName(dbDriver);
            
		conn = DriverManager.getConnection(dbUrl, dbUser, dbPw);
		// With auto-commit off, work on this connection persists only when a caller commits.
		conn.setAutoCommit(false);
        DatabaseMetaData dbmd = conn.getMetaData();
        try {
            // Each test is a case-sensitive substring match, and the tests are independent, so
            // several flags are set if the name contains several of the words.
            if(dbmd.getDatabaseProductName().indexOf("DB2") >= 0)
                db2 = true;
            if(dbmd.getDatabaseProductName().indexOf("Oracle") >= 0)
                oracle = true;
            if(dbmd.getDatabaseProductName().indexOf("Microsoft") >= 0)
                mssqlserver = true;
            if(dbmd.getDatabaseProductName().indexOf("Teradata") >= 0)
            	teradata = true;
         } catch (SQLException sqle) {
            db2 = false;
            oracle = false;
            teradata = false;
        }
        // The hook gets this instance; since getInstance caches it, one hook is registered per
        // created instance.
        JDBCConnectionShutdownHook hook = new JDBCConnectionShutdownHook(this); 
        Runtime.getRuntime().addShutdownHook(hook);
	}

    public static DatabaseConnection getInstance() throws ClassNotFoundException, SQLException {
        if (dbConnection == null) {
            dbConnection = new DSMDatabaseConnection();    
        }
        return dbConnection;
    }

    public static void main(String[] args) {
    }
}
