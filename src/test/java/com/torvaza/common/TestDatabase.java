package com.torvaza.common;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.h2.tools.RunScript;

/**
 * Test helper: the shipped settings as system properties, with the LP database moved to an
 * in-memory H2 database made anew from the shipped schema. Each test class runs in its own JVM.
 */
public class TestDatabase {

	public static final String URL = "jdbc:h2:mem:torvaza;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";

	/**
	 * Returns an auto-commit connection for the test's own rows.
	 */
	public static Connection setUp() throws Exception {
		new PropertiesReader().readProperties("conf/torvaza.properties");
		System.setProperty("com.torvaza.db.LPURL", URL);
		Connection conn = DriverManager.getConnection(URL, "sa", "");
		conn.createStatement().execute("DROP ALL OBJECTS");
		RunScript.execute(conn, new FileReader("conf/schema.sql"));
		return conn;
	}

	/**
	 * The number of rows, read on the given connection; the text names the table and any condition.
	 */
	public static int count(Connection conn, String tableAndCondition) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM " + tableAndCondition);
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Writes the shipped settings, with the test's database, to torvaza.properties in the folder.
	 */
	public static File settingsIn(File folder) throws Exception {
		String settings = new String(Files.readAllBytes(Paths.get("conf/torvaza.properties")))
				+ "\ncom.torvaza.db.LPURL=" + URL + "\n";
		File file = new File(folder, "torvaza.properties");
		Files.write(file.toPath(), settings.getBytes());
		return file;
	}
}
