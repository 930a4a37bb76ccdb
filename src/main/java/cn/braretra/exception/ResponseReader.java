/*
 * Parses one reply in a fixed order. readLength takes the 4-byte frame length straight from the
 * socket under timeoutMillis. readTransportHeader, readResponseHeader and readBody then each
 * consume the next fields of InputHolder.stream, so they must run in that order and only once that
 * stream holds the packet. Results land in the public fields and in the array that readBody
 * returns.
 */
package cn.braretra.exception;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * Reads one response frame (layout in RequestWriter): the length from the socket, then the
 * headers and the body from the packet buffered in InputHolder.stream.
 */
public class ResponseReader {

	public int timeoutMillis = 15000;
	public int resultCode = 0;
	public String errorMessage = "";
	public String function = "";

	private final SocketTransport transport;
	private String charset = "GBK";
	/**
	 * Keeps the echoed charset only for toString; every string here is decoded with the charset
	 * set through setCharset instead.
	 */
	private String replyCharset = "";
	private int bodyCount = 0;

	public ResponseReader(SocketTransport transport) {
		this.transport = transport;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public long readLength() throws IOException {
		if (transport == null) {
			throw new IOException("no transport");
		}
		transport.setTimeout(timeoutMillis);
		byte[] b = new byte[4];
		transport.readFully(b, 0, 4);
		// The 0xffL masks stop sign extension: 0x80 0x00 0x00 0x00 gives 2147483648 instead of a
		// negative number, and 0x00 0x00 0x01 0x2C gives 300.
		return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
	}

	public void readTransportHeader() throws IOException {
		try {
			replyCharset = readString(InputHolder.stream);
		} catch (ParseException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void readResponseHeader() throws IOException, ParseException {
		DataInputStream in = InputHolder.stream;
		resultCode = in.readInt();
		errorMessage = readString(in);
		function = readString(in);
	}

	public Object readBody() throws IOException, ParseException {
		DataInputStream in = InputHolder.stream;
		bodyCount = in.readInt();
		// Any negative count returns null instead of an array.
		if (bodyCount < 0) {
			return null;
		}
		Object[] objs = new Object[bodyCount];
		for (int i = 0; i < bodyCount; i++) {
			byte[] b = readBytes(in);
			// A -1 element stays null; other elements keep one char per byte, and ServiceClient
			// decides how to read them.
			objs[i] = b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
		}
		return objs;
	}

	private String readString(DataInputStream in) throws IOException, ParseException {
		byte[] b = readBytes(in);
		return b == null ? null : new String(b, charset);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException, ParseException {
		int n = in.readInt();
		// A count below -1, or above what in.available() reports, fails before any array is
		// allocated. For example, 5 with only 3 bytes left throws "bad length 5".
		if (n < -1 || n > in.available()) {
			throw new ParseException("bad length " + n, 0);
		}
		if (n == -1) {
			return null;
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	@Override
	public String toString() {
		return "Response[" + function + ",code=" + resultCode + ",msg=" + errorMessage + ",charset=" + replyCharset
				+ ",count=" + bodyCount + "]";
	}
}
