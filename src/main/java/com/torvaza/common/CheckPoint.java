/*
 * Keeps one status row per checkpoint id in syspgm_status, optionally behind a table qualifier, so
 * a program can save progress text and later see whether to resume. The constructor prepares
 * insert, update and delete statements on the given connection. checkRecovery reads the row
 * through the DatabaseConnection singleton, and inserts a row holding "0" when the read fails.
 * checkPoint overwrites the saved text and date, and clearCheckPoint deletes the row and commits.
 */
package com.torvaza.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckPoint {
	private String data;
	private String checkPointSource;
	private int checkPointId;
	private Connection conn;
	private boolean recoveryMode = false;
	private String updateSQL;
	private String tableQualifier = "";
	private PreparedStatement delCheckPointStatement, checkPointStatement, insertCheckpoint;

	static final String DATE_FORMAT_STRING = "MM/dd/yyyy";

	public CheckPoint(Connection conn, int checkPointId, String checkPointSource) throws SQLException {
		this.conn = conn;
		this.checkPointId = checkPointId;
		this.checkPointSource = checkPointSource;
		init();
	}

	/**
	 * The prefix comes from com.torvaza.db.TableQualifier and is used as is, so it must carry its
	 * own separator. For example, "LP." gives "LP.syspgm_status".
	 */
	private void init() throws SQLException {

		String insertSQL, deleteSQL;

		if (System.getProperty("com.torvaza.db.TableQualifier") != null)
			tableQualifier = System.getProperty("com.torvaza.db.TableQualifier");

		// Values bind by column position: id, then data, then source, then the formatted date, in
		// the order createCheckPoint sets them.
		insertSQL = "INSERT INTO  " + tableQualifier + "syspgm_status " + "VALUES (?,?,?,?)";

		// The id is concatenated into the update and delete text at construction, so a later
		// setCheckPointId does not change which row they touch.
		updateSQL = "UPDATE " + tableQualifier + "syspgm_status " + "SET syspgm_data = ?, syspgm_date_time = ? "
		        + "WHERE syspgm_id = '" + checkPointId + "'";

		deleteSQL = "DELETE FROM " + tableQualifier + "syspgm_status WHERE syspgm_id ='" + checkPointId + "'";

		insertCheckpoint = conn.prepareStatement(insertSQL);
		checkPointStatement = conn.prepareStatement(updateSQL);
		delCheckPointStatement = conn.prepareStatement(deleteSQL);
	}

	private void executeStmt(PreparedStatement stmt) throws SQLException {
		stmt.execute();
		stmt.clearParameters();
		stmt.clearWarnings();
	}

	public void checkPoint(String serializableObject) throws SQLException {
		// Replaces the statement prepared in init with a fresh one on the current conn, so an
		// update after setConn runs on the new connection.
		checkPointStatement.close();
		checkPointStatement = conn.prepareStatement(updateSQL);
		java.util.Date date = new java.util.Date();

		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
		formatter.applyPattern(DATE_FORMAT_STRING);

		String dateString = formatter.format(date);
		checkPointStatement.setString(1, serializableObject);
		checkPointStatement.setString(2, dateString);
		executeStmt(checkPointStatement);
	}

	public void createCheckPoint(String serializableObject) throws SQLException {
		java.util.Date date = new java.util.Date();

		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
		formatter.applyPattern(DATE_FORMAT_STRING);

		String dateString = formatter.format(date);
		insertCheckpoint.setInt(1, checkPointId);
		insertCheckpoint.setString(2, serializableObject);
		insertCheckpoint.setString(3, checkPointSource);
		insertCheckpoint.setString(4, dateString);
		executeStmt(insertCheckpoint);
	}

	public void clearCheckPoint() throws SQLException {
		// Commits on conn, which includes any checkPoint or createCheckPoint writes still pending
		// on it.
		executeStmt(delCheckPointStatement);
		conn.commit();
	}

	public Connection getConn() {
		return conn;
	}

	/**
	 * Statements prepared in init stay on the old connection; only checkPoint re-prepares on the
	 * new one.
	 */
	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void checkRecovery() throws SQLException
	{
		String query = "SELECT * FROM " + tableQualifier + "syspgm_status WHERE syspgm_id = '" + checkPointId + "'";
		Statement st = null;
		ResultSet rs = null;
		try {
			// The read uses the DatabaseConnection singleton rather than conn, so it sees only
			// rows visible to that connection.
			st = DatabaseConnection.getInstance().createStatement();

			rs = st.executeQuery(query);
			// a missing row makes getString throw, which creates a fresh checkpoint below
			rs.next();
			rs.getString("syspgm_id");
			data = rs.getString("syspgm_data");

			// A row inserted by the catch path holds "0", which is non-null, so once it can be
			// read a later call reports recovery mode.
			if (data != null) {
				recoveryMode = true;
			} else {
				recoveryMode = false;
			}
		} catch (SQLException e) {
			// Any SQLException leads to an insert; if that insert also throws, the error
			// propagates after finally closes rs and st.
			createCheckPoint("0");
			recoveryMode = false;
			return;
		} catch (ClassNotFoundException e) {
			createCheckPoint("0");
			recoveryMode = false;
			return;
		} finally {
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
		}
	}

	/**
	 * @return Returns the checkPointId.
	 */
	public int getCheckPointId() {
		return checkPointId;
	}

	/**
	 * @return Returns the checkPointSource.
	 */
	public String getCheckPointSource() {
		return checkPointSource;
	}

	/**
	 * @param checkPointId
	 *            The checkPointId to set.
	 */
	public void setCheckPointId(int checkPointId) {
		this.checkPointId = checkPointId;
	}

	/**
	 * @param checkPointSource
	 *            The checkPointSource to set.
	 */
	public void setCheckPointSource(String checkPointSource) {
		this.checkPointSource = checkPointSource;
	}

	/**
	 * @return Returns the recoveryMode.
	 */
	public boolean inRecoveryMode() {
		return recoveryMode;
	}

	/**
	 * @return Returns the data.
	 */
	public String getData() {
		return data;
	}

}
