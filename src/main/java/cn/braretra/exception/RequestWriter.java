package cn.braretra.exception;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes one request frame. The framing, the same both ways:
 *
 * <pre>
 * frame    = i32 length, then length bytes of packet
 * i32      = 4 bytes, big-endian (DataOutputStream.writeInt)
 * str      = i32 byte count (-1 = null), then the bytes in the request charset
 * bin      = i32 byte count (-1 = null), then raw bytes
 *
 * request  = charset name (i32 count + ASCII bytes), then in that charset:
 *            str serviceName, str serviceVersion, str function,
 *            str defaultServiceName, str defaultServiceVersion, str defaultFunction, str encoding,
 *            i32 timeoutMillis, i32 argc (-1 = no args), argc x str (String.valueOf(arg))
 * response = str charset (echo)                                  - transport header
 *            i32 resultCode (0 = ok), str errorMessage, str function - response header
 *            only when resultCode is 0: i32 count (-1 = null), count x bin - body
 * </pre>
 *
 * Each body element is handed on as a string of one char per byte (ISO-8859-1): either the plain
 * text "0" / "-1", or a zlib (RFC 1950) stream of the UTF-8 reply text, which ServiceClient
 * inflates.
 */
public class RequestWriter {

	/**
	 * An empty string is sent as count 0, which the server can tell apart from null (-1).
	 */
	public String serviceName = "";
	public String serviceVersion = "";
	public String function = "";
	public String defaultServiceName = "";
	public String defaultServiceVersion = "";
	public String defaultFunction = "";
	public String encoding = "";
	public Object[] args;
	/**
	 * This timeout is sent to the server. The socket's read timeout is set separately, by
	 * ResponseReader.
	 */
	public int timeoutMillis = 15000;

	private final SocketTransport transport;
	/**
	 * The charset is used for every string after the charset name.
	 */
	private String charset = "GBK";

	public RequestWriter(SocketTransport transport) {
		this.transport = transport;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void write() throws IOException {
		if (transport == null) {
			throw new IOException("no transport");
		}
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(packet);
		// The charset name is ASCII so it can be read before the charset is known.
		writeBytes(out, charset.getBytes(StandardCharsets.US_ASCII));
		writeString(out, serviceName);
		writeString(out, serviceVersion);
		writeString(out, function);
		writeString(out, defaultServiceName);
		writeString(out, defaultServiceVersion);
		writeString(out, defaultFunction);
		writeString(out, encoding);
		out.writeInt(timeoutMillis);
		// Null args are sent as -1 and an empty array as 0.
		if (args == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(args.length);
			for (Object arg : args) {
				// A null arg is sent as -1. Any other arg is sent as String.valueOf(arg), so
				// Integer 5 goes as "5".
				writeString(out, arg == null ? null : String.valueOf(arg));
			}
		}
		out.flush();

		// The length counts only the packet, not its own 4 bytes. A 120-byte packet gives a
		// 124-byte frame starting 00 00 00 78.
		ByteArrayOutputStream frame = new ByteArrayOutputStream(packet.size() + 4);
		DataOutputStream fout = new DataOutputStream(frame);
		fout.writeInt(packet.size());
		packet.writeTo(fout);
		fout.flush();
		// The whole frame goes in one write, and transport.write flushes it.
		transport.write(frame.toByteArray());
	}

	private void writeString(DataOutputStream out, String s) throws IOException {
		// An unknown charset name makes getBytes throw UnsupportedEncodingException, which is an
		// IOException.
		writeBytes(out, s == null ? null : s.getBytes(charset));
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Request[");
		// Args are printed with String.valueOf, so a null arg shows as "null".
		sb.append(serviceName).append(',').append(function).append(',').append(charset)
				.append(",timeout=").append(timeoutMillis).append(",args=");
		if (args != null) {
			for (Object arg : args) {
				sb.append(arg).append(';');
			}
		}
		return sb.append(']').toString();
	}
}
