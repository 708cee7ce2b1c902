/*
 * Reads and writes rows of the am_system table, looked up by am_description. getEntry returns the
 * first matching row as an LPSystemVO, or null when no row matches. setEntry updates the integer,
 * string and numeric columns of the row named by the value object's own amDescription, then
 * commits. Both methods build SQL by concatenation with single quotes doubled, take a connection
 * from getService, and close the statement and connection before returning. SQL errors surface as
 * DatabaseServiceException.
 */
package com.torvaza.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LPSystemDAO extends AbstractDAO {
	
	public static final String clazzName = "com.torvaza.common.LPSystemDAO";
	
	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeQuotes(String value) {
		// For example, O'Brien becomes O''Brien, which the database reads back as O'Brien inside
		// the quoted literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	public LPSystemVO getEntry(String description) throws DatabaseServiceException {
		LPSystemVO vo = null;
		Connection c = null;
		Statement s = null;
		String sqlErrorMsg = null;
		        
		try {
			// The qualifier is prepended with no separator, so it must end in a dot: "LP." yields
			// LP.am_system.
			String schemaName = System.getProperty("com.torvaza.automind.db.AMTableQualifier");
			StringBuffer sql = new StringBuffer("SELECT ");
			sql.append("asy.am_description am_description, ");
			sql.append("asy.am_string am_string, ");
			sql.append("asy.am_integer am_integer, ");
			sql.append("asy.am_numeric am_numeric ");
			sql.append("FROM " + schemaName + "am_system asy ");
			sql.append("WHERE asy.am_description = '" + escapeQuotes(description) + "' ");
			c = getService().getConnection();
			s = c.createStatement();
			// execute returns true when the statement produced a result set. The loop breaks after
			// the first row, so with duplicate descriptions only the first row the database
			// returns is used.
			if (s.execute(sql.toString())) {
				ResultSet rs = s.getResultSet();
				while (rs.next()) {
					vo = new LPSystemVO();
					vo.amDescription = rs.getString("am_description");
					// A SQL NULL in the integer or numeric column reads as 0.
					vo.amInteger = rs.getInt("am_integer");
					vo.amString = rs.getString("am_string");
					vo.amNumeric = rs.getDouble("am_numeric");
					break;
				}
				rs.close();
			}
		} catch (SQLException e) {
			// The message is kept here and rethrown from finally, but only after the statement and
			// connection have been closed.
			sqlErrorMsg = e.getMessage();
		} finally {
			try {if (null != s) {s.close();}} catch (Exception ignored) {}
			try {if (null != c) {c.close();}} catch (Exception ignored) {}
			if (null != sqlErrorMsg) {
				throw new DatabaseServiceException("LPSystemDAO::getEntry: " + sqlErrorMsg);
			}
		}
		
		return vo;
	}
	
	public void setEntry(String description, LPSystemVO vo) throws DatabaseServiceException {
		Connection c = null;
		Statement s = null;
		String sqlErrorMsg = null;
		
		try {
			String schemaName = System.getProperty("com.torvaza.automind.db.AMTableQualifier");
			c = getService().getConnection();
			s = c.createStatement();
			StringBuffer sql = new StringBuffer("UPDATE " + schemaName + "am_system asy ");
			sql.append("SET asy.am_integer = " + vo.amInteger + ", ");
			sql.append("asy.am_string = '" + escapeQuotes(vo.amString) + "', ");
			sql.append("asy.am_numeric = " + vo.amNumeric + " ");
			sql.append("WHERE ");
			sql.append("asy.am_description = '" + escapeQuotes(vo.amDescription) + "'");
			s.executeUpdate(sql.toString());
			// The explicit commit is needed when the service's connection has auto-commit off. On
			// failure, the rollback below undoes the update.
			c.commit();
		} catch (SQLException e) {
			try { if (null != c) { c.rollback(); } } catch (SQLException ignored) {}
			// The finally block still closes the statement and connection before this exception
			// leaves the method.
			throw new DatabaseServiceException(e.getMessage());
		} finally {
			try {if (null != s) {s.close();}} catch (Exception ignored) {}
			try {if (null != c) {c.close();}} catch (Exception ignored) {}
			if (null != sqlErrorMsg) {
				throw new DatabaseServiceException("LPSystemDAO::setEntry: " + sqlErrorMsg);
			}
		}
	}
}
