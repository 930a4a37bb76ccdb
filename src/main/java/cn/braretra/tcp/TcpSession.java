/*
 * Runs one request-reply exchange over a SocketTransport: a RequestWriter sends the call, a
 * ResponseReader reads a length, and then the whole packet is read into memory and parsed for
 * headers and body. Writing the request and reading the length are retried, with a reconnect
 * between tries, while any later failure ends the call. Failures surface as ServiceException with
 * code 4 for a missing or unconnected transport, 1 for I/O errors or bad sizes, 2 for parse
 * errors, and the negated server result code for a server-side error.
 */
package cn.braretra.tcp;

import cn.braretra.exception.InputHolder;
import cn.braretra.exception.RequestWriter;
import cn.braretra.exception.ResponseReader;
import cn.braretra.exception.ServiceException;
import cn.braretra.exception.SocketTransport;
import cn.braretra.util.Log2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;

public class TcpSession {

	private final RequestWriter requestWriter;
	private final ResponseReader responseReader;

	public int retryCount = 0;

	/**
	 * init a service client for a session
	 * @param transport -a transport for a client
	 */
	public TcpSession(SocketTransport transport) {
		// The writer and the reader are built on the same transport, so a request and its reply
		// travel over one connection.
		this.transport = transport;
		this.requestWriter = new RequestWriter(this.transport);
		this.responseReader = new ResponseReader(this.transport);
	}

	/**
	 * invoke a remote service call
	 * @param serviceName -service name
	 * @param serviceVersion -service version
	 * @param timeoutMillis -time out setting
	 * @param function -function name
	 * @param args -args for the service call
	 * @return -a object result from server side
	 * @throws ServiceException
	 */
	public Object invoke(String serviceName, String serviceVersion,
			int timeoutMillis, String function, Object[] args)
			throws ServiceException {
		long size = 0;

		boolean connected;
		try {
			if (this.transport == null)
				throw new ServiceException(
						"transport is null,May be wifi is not connect now");
			connected = this.transport.isConnected();
		} catch (IOException e) {
			throw new ServiceException(4, e.getLocalizedMessage());
		}

		if (!connected) {
			throw new ServiceException(4, "no stable connection");
		}

		int maxTry = 3;
		int curr = 0;
		boolean successfully = false;
		String errmsg = "";
		// Up to three attempts are made. A failed write reconnects and uses one attempt, while a
		// failed length read reconnects and also increments curr, so it uses two. For example, a
		// read failure on the first try leaves curr at 2, which allows only one more attempt.
		while (curr < maxTry && !successfully) {
			curr++;
			successfully = true;

			Log2.info("Tcp", "begin write request " + curr);
			this.requestWriter.serviceName = serviceName;
			this.requestWriter.serviceVersion = serviceVersion;
			this.requestWriter.function = function;

			// The session's own serviceName, serviceVersion and function fields go along as
			// defaults; function is refreshed from every reply further down.
			this.requestWriter.defaultServiceName = this.serviceName;
			this.requestWriter.defaultServiceVersion = this.serviceVersion;
			this.requestWriter.defaultFunction = this.function;
			this.requestWriter.encoding = this.encoding;
			this.requestWriter.args = args;
			this.requestWriter.timeoutMillis = timeoutMillis;
			// The writer and the reader get the same timeout.
			this.responseReader.timeoutMillis = timeoutMillis;

			Log2.info("Tcp", this.requestWriter.toString());
			try {
				this.requestWriter.write();
			} catch (IOException ioe) {
				Log2.error("Tcp",
						"request writeRequest error, transport disconnect "
								+ curr);
				try {
					this.transport.reconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				successfully = false;
				errmsg = ioe.getLocalizedMessage();
				ioe.printStackTrace();
			}

			Log2.info("Tcp", "finish write request " + curr);

			if (successfully) {
				try {
					size = this.responseReader.readLength();

					if (size <= 0) {
						Log2.error("Tcp", "request " + curr
								+ " time  error, size=" + size
								+ " , transport disconnect ");
						throw new ServiceException(1, "size=" + size);
					}
				} catch (IOException ioe) {
					Log2.error("Tcp",
							"request getVerificationHeader error, transport disconnect "
									+ curr);
					try {
						this.transport.reconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
					curr++;
					errmsg = ioe.getLocalizedMessage();
					ioe.printStackTrace();
					successfully = false;
				}
			}
		}

		// Success needs both a clean write and a positive length; otherwise the last I/O message
		// is reported with code 1.
		if (successfully == false || size <= 0) {
			Log2.error("Tcp", "request 3 time  error, transport disconnect");
			throw new ServiceException(1, errmsg);
		}

		Log2.info("Tcp", "finish getVerificationHeader");

		// Guards the int cast below, since the packet is read into a single array.
		if (size > Integer.MAX_VALUE) {
			Log2.error("Tcp", "response size error, size=" + size);
			throw new ServiceException(1, "size=" + size);
		}

		byte[] packet;
		try {
			packet = readPacket((int) size);
		} catch (IOException ioe) {
			throw new ServiceException(1, ioe.getLocalizedMessage());
		}

		Log2.info("Tcp", "finish read Header");

		// The packet is published through the static InputHolder.stream. The lock is held through
		// the header and body reads, so no other session in this process can replace that stream
		// mid-parse.
		synchronized (InputHolder.class) {
			InputHolder.stream = new DataInputStream(new ByteArrayInputStream(
					packet));

			try {
				this.responseReader.readTransportHeader();
			} catch (IOException ioe) {
				throw new ServiceException(1, ioe.getLocalizedMessage());
			}

			Log2.info("Tcp", "finish read transport stream header");
			try {
				this.responseReader.readResponseHeader();
			} catch (IOException ioe) {
				throw new ServiceException(1, ioe.getLocalizedMessage());
			} catch (ParseException pe) {
				throw new ServiceException(2, pe.getLocalizedMessage());
			}
			Log2.info("Tcp", "finish read response header");

			this.errorMessage = this.responseReader.errorMessage;
			this.resultCode = this.responseReader.resultCode;
			// Stores the reply's function, so later calls on this session send it as the default
			// function.
			this.function = this.responseReader.function;
			// A nonzero result code becomes a ServiceException with the code negated; for example,
			// result code 3 gives -3.
			if (this.resultCode != 0) {
				throw new ServiceException(-this.resultCode, this.errorMessage);
			}

			Object result = null;
			try {
				result = this.responseReader.readBody();
			} catch (IOException ioe) {
				throw new ServiceException(1, ioe.getLocalizedMessage());
			} catch (ParseException pe) {
				throw new ServiceException(2, pe.getLocalizedMessage());
			}

			Log2.info("Tcp", this.responseReader.toString());

			return result;
		}
	}

	/**
	 * Reads exactly size bytes with readFully in pieces of at most 8192. For a size of 20000 it
	 * reads 8192, 8192, then 3616. The buffer is never larger than size, so small packets allocate
	 * small buffers.
	 */
	private byte[] readPacket(int size) throws IOException {
		byte[] chunk = new byte[Math.min(size, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			this.transport.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Both writer and reader get the charset, so requests and replies use the same encoding.
	 */
	public void setCharset(String charset) {
		this.requestWriter.setCharset(charset);
		this.responseReader.setCharset(charset);
	}

	/**
	 * invoke a remote service call
	 * @param serviceName
	 * @param serviceVersion
	 * @param function
	 * @param args
	 * @return
	 * @throws ServiceException
	 */
	public Object invoke(String serviceName, String serviceVersion,
			String function, Object[] args) throws ServiceException {
		// Uses the writer's current timeout, which holds whatever the last call on this session
		// set, not the timeoutMillis field below.
		return invoke(serviceName, serviceVersion,
				this.requestWriter.timeoutMillis, function, args);
	}

	/**
	 * Set by the constructor; invoke throws a ServiceException when it is null.
	 */
	public SocketTransport transport = null;

	/**
	 * This field and the next two are sent as the writer's default values on every request.
	 */
	public String serviceName = "";

	public String serviceVersion = "";

	public String function = "";

	public String encoding = "";

	public int timeoutMillis = 2000;

	/**
	 * This field and resultCode are copied from the latest reply header by invoke.
	 */
	public String errorMessage = "";

	public int resultCode = 0;

}
