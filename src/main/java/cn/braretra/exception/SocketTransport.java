/*
 * Owns one TCP socket to the POS server. open connects with a 15 s limit, turns off Nagle delay,
 * turns on keep-alive and wraps the socket's two streams; reconnect closes the socket and repeats
 * that against the same host and port. Reads go straight through to the socket and block under the
 * timeout from setTimeout, while writes are buffered until write flushes them.
 */
package cn.braretra.exception;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * One TCP connection to the POS server. RequestWriter sends frames through it and ResponseReader
 * reads them; the frame layout is described in RequestWriter.
 */
public class SocketTransport {

	private static final int CONNECT_TIMEOUT = 15000;

	private final String host;
	private final int port;
	private Socket socket;
	private DataInputStream input;
	private OutputStream output;
	/**
	 * Only toString reads this flag.
	 */
	private boolean reusable = false;

	public SocketTransport(String host, int port) throws IOException {
		this.host = host;
		this.port = port;
		open();
	}

	private void open() throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		s.setTcpNoDelay(true);
		s.setKeepAlive(true);
		socket = s;
		input = new DataInputStream(s.getInputStream());
		output = new BufferedOutputStream(s.getOutputStream());
	}

	public boolean isConnected() throws IOException {
		// This reflects the local socket's state alone: it stays true after the peer hangs up,
		// until close is called here.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void reconnect() throws IOException {
		close();
		open();
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		// This blocks until all len bytes arrive, and throws EOFException if the stream ends first
		// or SocketTimeoutException once the setTimeout limit runs out.
		input.readFully(b, off, len);
	}

	/** Sends one whole frame and flushes it. */
	public void write(byte[] b) throws IOException {
		output.write(b);
		// The flush sends the buffered frame in one go; without it, bytes could sit in the
		// BufferedOutputStream.
		output.flush();
	}

	/** Read timeout for the next reads, in milliseconds. */
	public void setTimeout(int timeoutMillis) throws SocketException {
		socket.setSoTimeout(timeoutMillis);
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// A failed close is printed and swallowed, so reconnect still goes on to open.
				e.printStackTrace();
			}
		}
	}

	public void setReusable(boolean reusable) {
		this.reusable = reusable;
	}

	@Override
	public String toString() {
		return "SocketTransport[" + host + ":" + port + (socket == null ? "" : " local=" + socket.getLocalPort())
				+ (reusable ? " reused" : "") + "]";
	}
}
