package com.torvaza.common.examples;

import com.torvaza.common.DatabaseConnection;
import com.torvaza.common.PropertiesReader;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Simple examples of using the database connection
 */
public class DSMDatabaseExample {

    /**
     * args[0] is joined directly to the file name, so it must end in a separator. For example,
     * "/etc/app/" gives "/etc/app/torvaza.properties". With no argument this line throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        
        PropertiesReader ppt =  new PropertiesReader();
        ppt.readProperties(args[0] + "torvaza.properties");
        
        // The properties are read before the first DatabaseConnection.getInstance call.
        DSMDatabaseExample example = new DSMDatabaseExample();
        try {
            example.selectExample();
            
            example.insertExample();

            example.upDateExample();

            example.metaDataExample();
            
            DatabaseConnection dBConnection = DatabaseConnection.getInstance();
            dBConnection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
     * Example of obtaining a DB object, and connecting to the db and querying
     * for the meta data object of this db, and issuing a query to get the
     * resultSet of columns display the columns and column index of the example
     * resultSet
     */
    private void metaDataExample() throws ClassNotFoundException, SQLException {
        System.out.println("Meta Data Example...");

        DatabaseConnection dbConnection = DatabaseConnection.getInstance();
        DatabaseMetaData md = dbConnection.getMetaData();
        System.out.println("Running " + md.getDatabaseProductName() + ", version " + md.getDatabaseMajorVersion() + "."
                + md.getDatabaseMinorVersion());
        PreparedStatement pstmt = dbConnection
                .prepareStatement("SELECT * FROM HR_PROFILE where emp_no =  ?");
        
        // Every example queries employee number 50.
        pstmt.setInt(1, 50);
        ResultSet rs = pstmt.executeQuery();
        ResultSetMetaData rdsm = rs.getMetaData();
        // Do something with the ResultSetMetaData.
        for (int i = 1; i <= rdsm.getColumnCount(); i++) {
            System.out.println("Column " + i + " is " + rdsm.getColumnName(i));
        }
        rs.close();
        pstmt.close();
    }

    private void upDateExample() throws ClassNotFoundException, SQLException {

        DatabaseConnection dbConnection = DatabaseConnection.getInstance();

        final String sSQL = "UPDATE HR_PROFILE SET first_name = ? WHERE emp_no = ? AND last_name = ?";
        PreparedStatement pstmt = dbConnection
        .prepareStatement(sSQL);
        pstmt.setString(1, "Updated");
        pstmt.setInt(2, 50);
        pstmt.setString(3, "Example");
        System.out.println(pstmt.executeUpdate() + " row(s) updated");
        pstmt.close();
    }

    private void insertExample() throws ClassNotFoundException, SQLException {
        
        DatabaseConnection dbConnection = DatabaseConnection.getInstance();

        final String sSQL = "INSERT INTO HR_PROFILE values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement pstmt = dbConnection
        .prepareStatement(sSQL);
        pstmt.setInt(1, 50);
        // Only the last name is given; the other columns stay empty.
        pstmt.setString(2, "Example");
        for (int i = 3; i <= 19; i++) {
            pstmt.setNull(i, Types.VARCHAR);
        }
        System.out.println(pstmt.executeUpdate() + " row(s) inserted");
        pstmt.close();
    }

    /**
     * Executes the same PreparedStatement twice. The second run reuses the statement and its
     * connection rather than preparing it again.
     */
    public  void selectExample() throws ClassNotFoundException, SQLException {
        DatabaseConnection dbConnection = DatabaseConnection.getInstance();
        
        final String sSQL = "SELECT * FROM HR_PROFILE where emp_no =  ?";
        PreparedStatement pstmt = dbConnection
                .prepareStatement(sSQL);
        pstmt.setInt(1, 50);
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
          int rowno = rs.getInt("emp_no");
          String s = rs.getString("last_name");
          System.out.println(rowno + " = " + s);
      }

        // The first result set is closed before the statement is executed again.
        rs.close();
        
        // Run the same prepared statement a second time
        System.out.println("This uses an existing connection");
        ResultSet rs2 = pstmt.executeQuery();
        while (rs2.next()) {
          int rowno = rs2.getInt("emp_no");
          String s = rs2.getString("last_name");
          System.out.println(rowno + " = " + s);
      }

        rs2.close();
        pstmt.close();

    }
}
