// Stand-in POS server (tests and local runs only): the TCP gateway over MariaDB that stubs/server.sh starts.
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in POS server for the waiter tablet (tests and local runs only). It speaks the app's TCP framing,
 * as documented at the top of cn.braretra.exception.RequestWriter, written out again here:
 *
 * <pre>
 * frame    = i32 length (big-endian), then length bytes of packet
 * str      = i32 byte count (-1 = null), then bytes in the request charset; bin = the same, raw bytes
 * request  = charset name (i32 count + ASCII), str serviceName, str serviceVersion, str function,
 *            str defaultServiceName, str defaultServiceVersion, str defaultFunction, str encoding,
 *            i32 timeoutMillis, i32 argc (-1 = none), argc x str
 * response = str charset, i32 resultCode (0 = ok), str errorMessage, str function,
 *            and when resultCode is 0: i32 count, count x bin
 * </pre>
 *
 * The one body element is "0", or the UTF-8 reply text deflated (zlib). Query replies are the
 * result-set text of cn.braretra.data.DataReader: a TAB-separated header line of column labels,
 * then one line per row, LF after each line; \\ \t \n \r escape backslash, TAB, LF, CR; NULL is empty.
 *
 * Usage: java -jar pos-gateway.jar PORT JDBC_URL        the POS server over MariaDB
 *        java -jar pos-gateway.jar PORT refuse           the licence stand-in: every call is refused
 */
public class Gateway {

	/** Result codes; the app throws them as ServiceException(-code). */
	static final int BAD_REQUEST = 2, UNKNOWN_FUNCTION = 3, SQL_ERROR = 5, REFUSED = 7;

	/** Service functions other than the SQL ones: each runs a procedure of schema.sql with its args. */
	static final Map<String, String> PROCEDURES = Map.of(
			"SET FIREORDERDATA", "g_fireorderdata(?,?,?,?,?,?)",
			"SET PRINTTABLECHECK", "g_printtablecheck(?,?,?,?)",
			"SET PDACLIENTPRINTEXTORDER", "g_printextorder(?,?,?,?,?,?,?)",
			"SET SENDCANCELITEMTOKITCHENPRINTER", "g_sendcancelitem(?,?,?,?,?,?,?,?,?,?)",
			"SET CANCELCHOICEMENU", "g_cancelchoicemenu(?,?,?)",
			"SET ORDERROUND", "g_orderround(?,?,?,?)",
			"SET SENDINFOTOKITCHENPRINTER", "g_sendinfotokitchen(?,?,?,?)");

	final String jdbcUrl;

	Gateway(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Gateway gateway = new Gateway("refuse".equals(args[1]) ? null : args[1]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		log("listening on 127.0.0.1:" + port + (gateway.jdbcUrl == null ? " (licence stand-in, refuses all)" : ""));
		while (true) {
			Socket socket = server.accept();
			Thread t = new Thread(() -> gateway.serve(socket));
			t.setDaemon(true);
			t.start();
		}
	}

	static void log(String s) {
		System.out.println(new java.util.Date() + " " + s);
		System.out.flush();
	}

	/** One connection: requests are answered one after the other until the client closes it. */
	void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			while (true) {
				int length;
				try {
					length = in.readInt();
				} catch (EOFException e) {
					return;
				}
				byte[] packet = new byte[length];
				in.readFully(packet);
				byte[] reply = answer(packet);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			log("connection closed: " + e);
		}
	}

	static class Request {
		Charset charset;
		String function;
		String[] args;
	}

	byte[] answer(byte[] packet) throws IOException {
		Request r = new Request();
		r.charset = StandardCharsets.US_ASCII;
		String charsetName = "";
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
			charsetName = readString(in, StandardCharsets.US_ASCII);
			r.charset = Charset.forName(charsetName);
			readString(in, r.charset); // serviceName
			readString(in, r.charset); // serviceVersion
			r.function = readString(in, r.charset);
			readString(in, r.charset); // defaultServiceName
			readString(in, r.charset); // defaultServiceVersion
			String defaultFunction = readString(in, r.charset);
			readString(in, r.charset); // encoding
			in.readInt(); // timeoutMillis
			if (r.function == null || r.function.isBlank()) {
				r.function = defaultFunction;
			}
			int argc = in.readInt();
			r.args = new String[Math.max(argc, 0)];
			for (int i = 0; i < argc; i++) {
				r.args[i] = readString(in, r.charset);
			}
		} catch (IOException | RuntimeException e) {
			return reply(r.charset, charsetName, BAD_REQUEST, "bad request: " + e, r.function, null);
		}
		String first = r.args.length > 0 && r.args[0] != null ? r.args[0] : "";
		log(r.function + " (" + r.args.length + " args) " + first.substring(0, Math.min(first.length(), 100)).replace('\n', ' '));
		if (jdbcUrl == null) {
			return reply(r.charset, charsetName, REFUSED, "licence registration refused", r.function, null);
		}
		try {
			String text = run(r);
			String body = "0".equals(text) ? text : new String(deflate(text), StandardCharsets.ISO_8859_1);
			return reply(r.charset, charsetName, 0, "", r.function, body);
		} catch (SQLException e) {
			log("  error: " + e.getMessage());
			return reply(r.charset, charsetName, SQL_ERROR, e.getMessage(), r.function, null);
		} catch (UnsupportedOperationException e) {
			return reply(r.charset, charsetName, UNKNOWN_FUNCTION, e.getMessage(), r.function, null);
		}
	}

	/** Runs one service function; returns "0" or the reply text (before deflating). */
	String run(Request r) throws SQLException {
		String f = r.function == null ? "" : r.function.trim().toUpperCase();
		if (f.equals("GET DBCHARSET")) {
			return "UTF-8";
		}
		try (Connection c = DriverManager.getConnection(jdbcUrl); Statement st = c.createStatement()) {
			if (f.equals("GET DATAWITHSQL") || f.equals("SET DATAWITHSQL")) {
				String sql = r.args.length > 0 && r.args[0] != null ? r.args[0] : "";
				if (sql.isBlank()) {
					return "0";
				}
				return execute(st, sql, f.startsWith("GET"));
			}
			String call = PROCEDURES.get(f);
			if (call == null) {
				throw new UnsupportedOperationException("unknown function " + r.function);
			}
			try (CallableStatement cs = c.prepareCall("{call " + call + "}")) {
				int n = (int) call.chars().filter(ch -> ch == '?').count();
				for (int i = 0; i < n; i++) {
					cs.setString(i + 1, i < r.args.length && r.args[i] != null ? r.args[i] : "");
				}
				cs.execute();
			}
			return "0";
		}
	}

	/** Executes the SQL text (maybe several statements); a query answers its first result set. */
	static String execute(Statement st, String sql, boolean query) throws SQLException {
		String first = null;
		boolean isResult = st.execute(sql);
		while (true) {
			if (isResult) {
				try (ResultSet rs = st.getResultSet()) {
					String text = render(rs);
					if (first == null) {
						first = text;
					}
				}
			} else if (st.getUpdateCount() == -1) {
				break;
			}
			isResult = st.getMoreResults();
		}
		return query && first != null ? first : "0";
	}

	static String render(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "\t" : "").append(escape(md.getColumnLabel(i)));
		}
		sb.append('\n');
		while (rs.next()) {
			for (int i = 1; i <= n; i++) {
				String v = rs.getString(i);
				sb.append(i > 1 ? "\t" : "").append(v == null ? "" : escape(v));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	static byte[] deflate(String text) {
		Deflater d = new Deflater();
		d.setInput(text.getBytes(StandardCharsets.UTF_8));
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			out.write(buf, 0, d.deflate(buf));
		}
		d.end();
		return out.toByteArray();
	}

	static byte[] reply(Charset cs, String charsetName, int code, String message, String function, String body)
			throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		writeBytes(out, charsetName.getBytes(StandardCharsets.US_ASCII));
		out.writeInt(code);
		writeBytes(out, (message == null ? "" : message).getBytes(cs));
		writeBytes(out, function == null ? null : function.getBytes(cs));
		if (code == 0) {
			out.writeInt(1);
			writeBytes(out, body.getBytes(StandardCharsets.ISO_8859_1));
		}
		out.flush();
		return b.toByteArray();
	}

	static String readString(DataInputStream in, Charset cs) throws IOException {
		int n = in.readInt();
		if (n < 0) {
			return null;
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b, cs);
	}

	static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}
}
