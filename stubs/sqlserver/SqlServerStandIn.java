/*
 * Stand-in for a SQL Server host, which can't be had here: a small TDS 7.1 server on loopback that
 * answers jTDS and hands each SQL batch to an H2 database, sending back H2's own rows, update
 * counts and errors. Every column goes out as NVARCHAR. Logins are accepted as they come.
 *
 * Usage: java sqlserver.SqlServerStandIn PORT H2_URL [USER [PASSWORD]]
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlServerStandIn implements Runnable {

	private static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

	private Socket socket;
	private Connection h2;
	private ByteArrayOutputStream reply = new ByteArrayOutputStream();

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		String user = args.length > 2 ? args[2] : "sa";
		String password = args.length > 3 ? args[3] : "";
		while (true) {
			Socket socket = server.accept();
			new Thread(new SqlServerStandIn(socket, DriverManager.getConnection(args[1], user, password))).start();
		}
	}

	public SqlServerStandIn(Socket socket, Connection h2) {
		this.socket = socket;
		this.h2 = h2;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				// A message is one or more packets; the last has status bit 0x01.
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				int type, status;
				do {
					type = in.readUnsignedByte();
					status = in.readUnsignedByte();
					byte[] rest = new byte[in.readUnsignedShort() - 4];
					in.readFully(rest);
					message.write(rest, 4, rest.length - 4);
				} while ((status & 0x01) == 0);
				if (type == 0x10)
					login();
				else if (type == 0x01)
					batch(new String(message.toByteArray(), "UTF-16LE"));
				else if (type == 0x06)
					done(0x20, 0);
				send(socket.getOutputStream());
			}
		} catch (IOException e) {
			// the client has gone
		} finally {
			try { h2.close(); } catch (SQLException e) { }
			try { socket.close(); } catch (IOException e) { }
		}
	}

	/**
	 * SQL Server also reports the database, language and packet size at login. This reply sends
	 * only a collation change, the login acknowledgement and a DONE token.
	 */
	private void login() {
		reply.write(0xE3);
		short16(8);
		reply.write(7);
		reply.write(COLLATION.length);
		reply.write(COLLATION, 0, COLLATION.length);
		reply.write(0);
		String product = "Microsoft SQL Server";
		reply.write(0xAD);
		short16(10 + 2 * product.length());
		reply.write(1);
		reply.write(new byte[] { 0x71, 0, 0, 1 }, 0, 4);
		reply.write(product.length());
		ucs2(product);
		reply.write(new byte[] { 8, 0, 7, (byte) 0xF7 }, 0, 4);
		done(0, 0);
	}

	private void batch(String sql) {
		try {
			if (sql.startsWith("SELECT @@MAX_PRECISION")) {
				// jTDS's own batch after login, which H2 can't parse: only the first value is read.
				columns(new String[] { "" });
				row(new String[] { "38" });
				done(0x10, 1);
				return;
			}
			Statement statement = h2.createStatement();
			if (statement.execute(sql)) {
				ResultSet rs = statement.getResultSet();
				ResultSetMetaData md = rs.getMetaData();
				String[] values = new String[md.getColumnCount()];
				for (int i = 0; i < values.length; i++)
					values[i] = md.getColumnLabel(i + 1);
				columns(values);
				int rows = 0;
				while (rs.next()) {
					for (int i = 0; i < values.length; i++)
						values[i] = rs.getString(i + 1);
					row(values);
					rows++;
				}
				done(0x10, rows);
			} else {
				done(0x10, statement.getUpdateCount());
			}
			statement.close();
		} catch (SQLException e) {
			String message = String.valueOf(e.getMessage());
			reply.write(0xAA);
			short16(12 + 2 * message.length());
			// The error number is H2's own code rather than a SQL Server message number, and the
			// severity is always 16. SQL Server sets both per error.
			int32(e.getErrorCode());
			reply.write(1);
			reply.write(16);
			short16(message.length());
			ucs2(message);
			// The server and procedure names go out empty and the line number as zero, where SQL
			// Server fills them in.
			reply.write(0);
			reply.write(0);
			short16(0);
			done(0x02, 0);
		}
	}

	private void columns(String[] names) {
		reply.write(0x81);
		short16(names.length);
		for (int i = 0; i < names.length; i++) {
			short16(0);
			short16(0x0001);
			reply.write(0xE7);
			short16(8000);
			reply.write(COLLATION, 0, COLLATION.length);
			reply.write(names[i].length());
			ucs2(names[i]);
		}
	}

	private void row(String[] values) {
		reply.write(0xD1);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				short16(0xFFFF);
			} else {
				short16(2 * values[i].length());
				ucs2(values[i]);
			}
		}
	}

	private void done(int status, int count) {
		reply.write(0xFD);
		short16(status);
		short16(0);
		int32(count);
	}

	/**
	 * Sends the reply as server packets of at most 4,096 bytes.
	 */
	private void send(OutputStream out) throws IOException {
		byte[] payload = reply.toByteArray();
		reply.reset();
		int offset = 0, id = 1;
		do {
			int length = Math.min(4088, payload.length - offset);
			boolean last = offset + length == payload.length;
			out.write(new byte[] { 0x04, (byte) (last ? 1 : 0), (byte) ((length + 8) >> 8), (byte) (length + 8), 0, 0, (byte) id++, 0 });
			out.write(payload, offset, length);
			offset += length;
		} while (offset < payload.length);
		out.flush();
	}

	private void short16(int value) {
		reply.write(value);
		reply.write(value >> 8);
	}

	private void int32(int value) {
		short16(value);
		short16(value >> 16);
	}

	private void ucs2(String text) {
		for (int i = 0; i < text.length(); i++)
			short16(text.charAt(i));
	}
}
