package com.torvaza.common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Presents a pool of JDBC connections.
 */

public final class PooledConnection {

    /**
     * Settings are static, so every pool instance uses the same driver, URL and credentials, read
     * once when the class loads.
     */
    private static String url = "";

    private static String driver = "";

    private static String username = "";

    private static String pwd = "";

    /**
     * At most one product flag is set. The checks run in order tera, oracle, db2/as400, then
     * sql/jtds, and the first match wins.
     */
    private static boolean tera = false;

    private static boolean oracle = false;

    private static boolean sqlserver = false;

    private static boolean db2 = false;

    private static boolean db2Dead = false;
    
    private static Log log = LogFactory.getLog(PooledConnection.class);
    

    /**
     * Reads the connection settings from the system properties and
     * detects the database product from the driver class name.
     */
    static {

        // Only the exact string "true" sets this flag. Any other value, or a missing property,
        // leaves it false.
        if ("true".equals(System.getProperty("com.torvaza.db.newStatement"))) {
            db2Dead = true;
        }
        driver = System.getProperty("com.torvaza.db.LPDriver");
        url = System.getProperty("com.torvaza.db.LPURL");
        username = System.getProperty("com.torvaza.db.LPUser");
        pwd = System.getProperty("com.torvaza.db.LPPw");
        // The driver property must be set. If it is missing, driver is null and this call fails
        // during class initialisation, so the class cannot be used.
        String lowerDriver = driver.toLowerCase();

        if (lowerDriver.indexOf("tera") >= 0) {
            tera = true;
        }else{

            if (lowerDriver.indexOf("oracle") >= 0) {
                oracle = true;
            }else {

                // Because the first match wins, a driver name containing both "db2" and "sql"
                // counts as DB2.
                if (lowerDriver.indexOf("db2") >= 0 ||
                    lowerDriver.indexOf("as400") >= 0) {
                    db2 = true;
                }else {

                    if (lowerDriver.indexOf("sql") >= 0 ||
                        lowerDriver.indexOf("jtds") > 0) {
                        sqlserver = true;
                    }
                    else {
                        log.warn("UNKNOWN DATABASE PRODUCT");
                    }
                }
            }
        }
    }

    /**
     * Each instance registers its own shutdown hook. The hook keeps the instance reachable until
     * exit, and at exit it closes every connection this instance created.
     */
    public PooledConnection() {

        // Initialise the free and used connections
        freeConnections = new Vector();
        allCreatedConnections = new Vector();
        checkedOut = 0;

        // Create the shutdown hook
        JDBCConnectionShutdownHook shutdownHook = new JDBCConnectionShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);

        log.info("Created new PooledConnection.");
    }

    /**
     * Every connection in this list was also added to allCreatedConnections. release() empties
     * both lists together.
     */
    Vector freeConnections = null; // Free connections pool

    private Vector allCreatedConnections = null; // All Created Connections

    private int checkedOut; // Connection count
    

    /*Never have this method be anything but synchronized*/
    public synchronized Connection getConnection() {
        // Hands out the first free connection, or opens a new one when none is free. A null or
        // closed free entry is dropped and the call repeats on the same thread; the lock is
        // reentrant.
        Connection con = null;

        if (freeConnections.size() > 0) {
            // Get the connection object from the vector's first item
            con = (Connection) freeConnections.firstElement();

            // Delete the connection object from the vector
            freeConnections.removeElementAt(0);

            try {

                // Test if the new connection is alive or not
                if (null == con || (null != con && con.isClosed())) {
                    return getConnection();
                }
            } catch (SQLException ex) {
                return getConnection();
            }
        } else {
            // Opening can fail. A null result leaves checkedOut unchanged.
            con = newConnection();
        }
        // increment if a connection was successfully created
        if (con != null) {
            this.checkedOut++;
        }
        return con;
    }

    /**
     * Returns null when the driver class is missing or the connection cannot be opened. Both
     * failures are logged.
     */
    private Connection newConnection() {

        Connection con = null;
        try {
            // Loading the class lets older JDBC drivers register themselves with DriverManager.
            Class.forName(driver);
            con = DriverManager.getConnection(url, username, pwd);
            // With auto-commit on, poolCommit skips this connection unless a caller turns
            // auto-commit off.
            con.setAutoCommit(true);

            // Add the new connection to allCreatedConnections; it is free only once
            // freeConnection returns it
            allCreatedConnections.add(con);

        } catch (SQLException e) {
            log.error("Cannot create a new connection for " + url);
            log.error(e.getMessage());

            // can't continue without a living DB Connection
            return null;
        } catch (ClassNotFoundException e) {
            log.error("Provided driver is not found.");
            log.error(e.getMessage());
        }

        return con;

    }

    /**
     * Accepts any connection without checking where it came from. Freeing the same one twice lists
     * it twice and lowers the count twice.
     */
    public synchronized void freeConnection(Connection con) {

        // Put the connection to the free connection vectors
        freeConnections.addElement(con);

        // Decrement the checkedOut number
        this.checkedOut--;

        notifyAll();
    }


    /**
     * Closes every connection ever created, including ones still checked out, then empties both
     * lists and sets the count to zero. A failure to close one is logged and the others are still
     * closed.
     */
    public synchronized void release() {

        Enumeration allConnections = allCreatedConnections.elements();
        Connection con = null;

        // j only numbers the log lines, starting at 1.
        int j = 1;
        while (allConnections.hasMoreElements()) {

            con = (Connection) allConnections.nextElement();

            try {
                log.info("Closing DB Connection " + j + "...");
                if (null != con)
                    con.close();
            } catch (SQLException e) {
                log.error("Cannot close a connection. ");
                log.error(e.getMessage());
            }
            j++;
        }

        freeConnections.removeAllElements();
        allCreatedConnections.removeAllElements();
        this.checkedOut = 0;
    }


    /**
     * is this server a Teradata database
     */
    public boolean isTera() {
        return tera;
    }

    /**
     * is this server an MS SQL db
     */
    public boolean isSQLServer() {
        return sqlserver;
    }

    /**
     * is this server an Oracle
     */
    public boolean isOracle() {
        return oracle;
    }

    /**
     * is this server a db2
     */
    public boolean isDB2() {
        return db2;
    }

    /**
     * Set only by the newStatement property. It does not depend on which driver was detected.
     */
    public boolean isDeadDB2() {
      return db2Dead;
    }


    /** How many connections are checked out?
     */
    public int getConnCheckedOut() {
        return this.checkedOut;
    }

    /** Commit all the connections in this pool
     */
    public synchronized void poolCommit() throws SQLException {
      // Only free connections are visited. The size is read once, before the loop.
      int vecSize = freeConnections.size();

      try {
          for (int i = 0; i < vecSize; i++){
            Connection current = (Connection) freeConnections.elementAt(i);
            if ( null != current && ! current.getAutoCommit()){
              current.commit();
            }
          }

        } catch (SQLException e) {
          //Lets do a rollback for everything if we were NOT able to do everything
          for (int i = 0; i < vecSize; i++){
            Connection current = (Connection) freeConnections.elementAt(i);
            if ( null != current && ! current.getAutoCommit()){
              current.rollback();
            }
          }
          // The original commit failure is rethrown after the rollbacks.
          throw e;
        }
    }

    /**
     * Instance inner class for the shutdown hook.
     *
     */
    class JDBCConnectionShutdownHook
        extends Thread {
        private PooledConnection managedClass;

        public JDBCConnectionShutdownHook(PooledConnection managedClass) {
            this.managedClass = managedClass;
        }

        /**
         * Any exception is swallowed, so a failing release neither prints nor interrupts shutdown.
         */
        public void run() {
            try {
                managedClass.release();
            }
            catch (Exception ex) {
            }
        }
    }
}
