/*
 * Records a status code in the system_status table through the shared DBSingleConnection, and
 * remembers the code and timestamps it wrote. insertSystemStatusRec inserts a row holding the code
 * and the current time in four date columns. When the insert fails with error code 2601, the row
 * is taken to exist and only its detail_update_date is set. delete removes rows matching the code
 * last set on this object. Failures are logged rather than thrown, and the insert method reports
 * them by returning false.
 */
package com.torvaza.common;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class SystemStatus {
	static Logger logger = Logger.getLogger(SystemStatus.class);
	/**
	 * This is compared with SQLException.getErrorCode, which carries the vendor's own code, so the
	 * match depends on the database in use.
	 */
	private static int DUPLICATE_RECORD_ERROR = 2601;
	private Timestamp sstDetailUpdateDate;
	private Timestamp sstHRUpdateDate;
	private Timestamp sstStoreUpdateDate;
	private Timestamp sstCosUpdateDate;
	private int statusCode;
	
	public boolean insertSystemStatusRec(int aStatusCode) {
		String sqlStr = null;
		// One timestamp is used for every column, so a fresh insert holds the same value in all
		// four date columns.
		Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
		DBSingleConnection conn = null;
		PreparedStatement stmt = null;
		// The code is set before any database work, so delete uses it even when the insert fails.
		setStatusCode(aStatusCode);
		try {
			conn = DBSingleConnection.getInstance();
			sqlStr = "INSERT INTO  system_status VALUES (?,?,?,?,?)";
			stmt = conn.getConnection().prepareStatement(sqlStr);
			// The code is bound as a String. The VALUES list relies on the table's column order:
			// the code followed by four dates.
			stmt.setObject(1, String.valueOf(aStatusCode));
			stmt.setObject(2, now);
			stmt.setObject(3, now);
			stmt.setObject(4, now);
			stmt.setObject(5, now);
			stmt.executeUpdate();
			// These fields change only after a successful insert. The duplicate-update path leaves
			// them unchanged.
			setSstCosUpdateDate(now);
			setSstDetailUpdateDate(now);
			setSstHRUpdateDate(now);
		} catch (SQLException e) {
			if (e.getErrorCode() == DUPLICATE_RECORD_ERROR) {
				//record already exists: just update its detail date.
				logger.debug("Duplicate system_status record found");
				logger.debug("Updating system_status record.");
				sqlStr = "UPDATE system_status " +
							"SET   detail_update_date = ? " +
							"WHERE sys_stat_code = " + aStatusCode; 
				try {
					// The insert statement is closed before stmt is reassigned, so the finally
					// block closes only the update statement.
					stmt.close();
					stmt = conn.getConnection().prepareStatement(sqlStr);
					stmt.setObject(1, now);
					stmt.executeUpdate();
				} catch (SQLException sqle) {
					logger.warn("Unable to update system_status record");
					logger.warn("Message: " + sqle.getMessage());
					logger.debug("SQL = " + sqlStr);
					return false;
				}
				
			} else {
				logger.warn("Unable to update system_status table");
				logger.warn("Message: " + e.getMessage());
				logger.debug("SQL = " + sqlStr);
				return false;
			}
		} catch (DatabaseServiceException e) {
			logger.warn("Unable to update system_status table");
			logger.warn("Message: " + e.getMessage());
			logger.debug("SQL = " + sqlStr);
			return false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
		
		// Also returns true when an existing row was updated instead of inserted.
		return true;
		
	}
	
	public Timestamp getSstCosUpdateDate() {
		return sstCosUpdateDate;
	}

	public Timestamp getSstDetailUpdateDate() {
		return sstDetailUpdateDate;
	}

	public Timestamp getSstHRUpdateDate() {
		return sstHRUpdateDate;
	}

	public Timestamp getSstStoreUpdateDate() {
		return sstStoreUpdateDate;
	}

	public void setSstCosUpdateDate(Timestamp sstCosUpdateDate) {
		this.sstCosUpdateDate = sstCosUpdateDate;
	}

	public void setSstDetailUpdateDate(Timestamp sstDetailUpdateDate) {
		this.sstDetailUpdateDate = sstDetailUpdateDate;
	}

	public void setSstHRUpdateDate(Timestamp sstHRUpdateDate) {
		this.sstHRUpdateDate = sstHRUpdateDate;
	}

	public void setSstStoreUpdateDate(Timestamp sstStoreUpdateDate) {
		this.sstStoreUpdateDate = sstStoreUpdateDate;
	}

	public void delete() {
		String sqlStr = null;
		Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
		Statement stmt = null;
		try {
			stmt = DBSingleConnection.getInstance().getConnection().createStatement();
			// Deletes by the code last set through setStatusCode or insertSystemStatusRec. If
			// neither was called, the code is 0.
			sqlStr = "DELETE FROM system_status " +
							"WHERE sys_stat_code = " + getStatusCode(); 
			// Errors here are only logged, so the caller cannot tell whether any row was removed.
			stmt.execute(sqlStr);
		} catch (SQLException e) {
			logger.warn("Unable to update system_status record");
			logger.warn("Message: " + e.getMessage());
			logger.debug("SQL = " + sqlStr);
		} catch (DatabaseServiceException e) {
			logger.warn("Unable to update system_status table");
			logger.warn("Message: " + e.getMessage());
			logger.debug("SQL = " + sqlStr);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
