/*
 * Keeps one process-wide pooled JDBC data source in a static field and offers static helpers. Each
 * helper borrows a connection from that pool, runs one SQL string and gives the connection back.
 * Either setupDataSource overload builds a commons-dbcp BasicDataSource and also stores it in the
 * field, so one of them must run before getDataSource, printDataSourceStats() or any sql* helper,
 * which otherwise dereference null. The sql* helpers catch and print every exception and return a
 * default instead: an empty string, zero or null. main is a console check that sets up the pool
 * and runs the same count query twice.
 */
package com.torvaza.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ALPBasicDataSource {

	/**
	 * Set only by the setupDataSource overloads and read by every no-argument helper; a later
	 * setup call replaces the reference.
	 */
	private static BasicDataSource dataSource = null;

	public static void main(String[] args) {
		System.out.println("Setting up data source.");
		// The four-argument overload builds a BasicDataSource, so this cast holds, and that call
		// has already filled the static field.
		dataSource = (BasicDataSource) ALPBasicDataSource.setupDataSource("net.sourceforge.jtds.jdbc.Driver",
				"jdbc:jtds:sqlserver://dbhost.example:1433/salesdb", "dba", "<db-password>");
		System.out.println("Done.");

		Connection tempConnection = null;
		Statement statement = null;
		ResultSet resultset = null;
		try { /* finally, for stmt and conn */
			System.out.println("Creating connection.");
			tempConnection = dataSource.getConnection();

			System.out.println("Creating statement.");
			statement = tempConnection.createStatement();

			System.out.println("Executing statement.");
			resultset = statement.executeQuery("Select count(*) from day_date");

			// Commit is needed only when the pool hands out connections with auto-commit off; with
			// auto-commit on, JDBC lets the driver throw on commit.
			if (!tempConnection.getAutoCommit())
				tempConnection.commit();

			System.out.println("Results:");
			// The column count from the metadata drives printing, so any query's rows print
			// tab-separated; for count(*) that is one row holding one value.
			int numcols = resultset.getMetaData().getColumnCount();
			while(resultset.next())
			{
				for(int i=1;i<=numcols;i++) 
				{
					System.out.print("\t" + resultset.getString(i));
				}
				System.out.println("");
			}
		} catch(SQLException e) {
			e.printStackTrace();
		} finally { /* Always make sure result sets and statements are closed,
			and the connection is returned to the pool */
			if (resultset != null) try { resultset.close(); } catch(Exception e) { };
			if (statement != null) try { statement.close(); } catch(Exception e) { };
			if (tempConnection != null) try { tempConnection.close(); } catch(Exception e) { };
		}

		// Runs the same query again on a fresh connection borrowed after the first one went back
		// to the pool; this pass does not commit.
		try { /* finally, for stmt and conn */
			System.out.println("Creating connection.");
			tempConnection = dataSource.getConnection();

			System.out.println("Creating statement.");
			statement = tempConnection.createStatement();

			System.out.println("Executing statement.");
			resultset = statement.executeQuery("Select count(*) from day_date");

			System.out.println("Results:");
			int numcols = resultset.getMetaData().getColumnCount();
			while(resultset.next())
			{
				for(int i=1;i<=numcols;i++) 
				{
					System.out.print("\t" + resultset.getString(i));
				}
				System.out.println("");
			}
		} catch(SQLException e) {
			e.printStackTrace();
		} finally { /* Always make sure result sets and statements are closed,
			and the connection is returned to the pool */
			if (resultset != null) try { resultset.close(); } catch(Exception e) { };
			if (statement != null) try { statement.close(); } catch(Exception e) { };
			if (tempConnection != null) try { tempConnection.close(); } catch(Exception e) { };
		}
	}

	/**
	 * This overload takes only the URL and fixes the driver class and credentials in code; unlike
	 * the four-argument overload it sets a login timeout instead of a pool size and validation
	 * query.
	 */
	public static DataSource setupDataSource(String connectURI) 
	{
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName("oracle.jdbc.driver.OracleDriver");
		dataSource.setUsername("scott");
		dataSource.setPassword("tiger");
		dataSource.setUrl(connectURI);

		try {
			// Any exception here is only printed, and the data source is still stored and
			// returned.
			dataSource.setLoginTimeout(300);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ALPBasicDataSource.dataSource = dataSource;
		return dataSource;
	}

	public static DataSource setupDataSource(
			String driverClass, String connectURI, String dbUserName, String dbPassword) 
	{
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(driverClass);
		dataSource.setUsername(dbUserName);
		dataSource.setPassword(dbPassword);
		dataSource.setUrl(connectURI);

		// Caps the pool at 20 connections borrowed at once; the validation query is what dbcp runs
		// when it validates a connection, so it needs the day_date table to exist.
		dataSource.setMaxActive(20);
		dataSource.setValidationQuery( "SELECT count(*) from day_date" );

		ALPBasicDataSource.dataSource = dataSource;
		return dataSource;
	}

	/**
	 * Casts, so any DataSource other than a BasicDataSource throws ClassCastException; the counts
	 * show borrowed and idle connections at this moment.
	 */
	public static void printDataSourceStats(DataSource dataSource) throws SQLException {
		BasicDataSource bds = (BasicDataSource) dataSource;
		System.out.println("NumActive: " + bds.getNumActive());
		System.out.println("NumIdle: " + bds.getNumIdle());
	}

	public static void printDataSourceStats() throws SQLException {
		System.out.println("NumActive: " + dataSource.getNumActive());
		System.out.println("NumIdle: " + dataSource.getNumIdle());
	}

	/**
	 * Closes the pool passed in; the static field keeps its reference.
	 */
	public static void shutdownDataSource(DataSource dataSource) throws SQLException {
		BasicDataSource bds = (BasicDataSource) dataSource;
		bds.close();
	}

	public static DataSource getDataSource() {
		return dataSource;
	}
	
	/**
	 * Returns the first column of the last row as trimmed text, or "" when there are no rows or
	 * anything throws. If that column is SQL NULL, getString gives null and trim throws
	 * NullPointerException, which the generic catch prints, so a single-row query then returns "".
	 */
	public static String sqlCount(String sql) {
		String count = "";
		Connection conn = null;
		Statement stmt = null;
		ResultSet existingRecords = null;
		try {
			conn = ALPBasicDataSource.getDataSource().getConnection();
			stmt = conn.createStatement();
			existingRecords = stmt.executeQuery(sql);
			while (existingRecords.next()) {
				count = existingRecords.getString(1).trim();
			}
			existingRecords.close();
			stmt.close();
			conn.close();
			// Nulling the references after the explicit close keeps the finally block from closing
			// them a second time.
			conn = null;
			stmt = null;
		} catch (SQLException ssex) {
			ssex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) try { stmt.close(); } catch(SQLException e) { }
			if (conn != null) try { conn.close(); } catch(SQLException e) { }
		}
		return count;
	}

	/**
	 * Returns the executeUpdate row count, or 0 when anything throws, so a failure looks the same
	 * as an update that matched no rows.
	 */
	public static int sqlExecute(String sql) {
		int i = 0;
		Connection conn = null;
		Statement stmt = null;
		try { // finally, close connection
			conn = ALPBasicDataSource.getDataSource().getConnection();
			stmt = conn.createStatement();
			i = stmt.executeUpdate(sql);

			if (!conn.getAutoCommit())
				conn.commit();
		} catch (SQLException ssex) {
			ssex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) try { stmt.close(); } catch(SQLException e) { }
			if (conn != null) try { conn.close(); } catch(SQLException e) { }
		}
		return i;
	}

	/**
	 * Like sqlCount, but a SQL NULL in the last row gives null rather than an exception; null is
	 * also the result for no rows or any error.
	 */
	public static String sqlSingleValue(String sql) {
		String value = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet existingRecords = null;
		try {
			conn = ALPBasicDataSource.getDataSource().getConnection();
			stmt = conn.createStatement();
			existingRecords = stmt.executeQuery(sql);
			while (existingRecords.next()) {
				value = existingRecords.getString(1);
				if (value != null)
					value = value.trim();
			}
			stmt.close();
			conn.close();
			stmt = null;
			conn = null;
			existingRecords = null;
		} catch (SQLException ssex) {
			ssex.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (stmt != null) try { stmt.close(); } catch(SQLException e) { }
			if (conn != null) try { conn.close(); } catch(SQLException e) { }
		}
		return value;
	}
}
