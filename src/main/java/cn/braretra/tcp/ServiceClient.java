/*
 * Sends named function calls with arguments to a remote service over pooled TCP connections and
 * turns each reply into a string. Each call borrows a transport from the pool and wraps it in a
 * new TcpSession that uses the client's charset. The transport goes back to the pool only when the
 * call succeeds. The SQL helpers and callOrderService fix the service name and function, so every
 * call passes through callService.
 */
package cn.braretra.tcp;

import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;
import cn.braretra.exception.SocketTransport;
import cn.braretra.util.Codec;
import cn.braretra.util.Log2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServiceClient {
	public String callOrderService(String function, Object[] args)
			throws ServiceException {
		// When the Wi-Fi option is on, this blocks in AppSettings.waitForWifi before any
		// connection is taken.
		if (AppSettings.openWifiConnection) {
			AppSettings.waitForWifi();
		}
		String serviceName = "DINATOUCH_ORDERDISHESSERVICE";
		String serviceVersion = "";
		return callService(serviceName, serviceVersion, function, args);
	}

	public String callService(String serviceName, String serviceVersion,
			String function, Object[] args) throws ServiceException {
		StringBuilder callArgs;
		String response;
		Object serviceResults;
		String returnStr;
		try {
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		callArgs = new StringBuilder();

		if (args != null) {
			for (Object arg : args) {
				// The comma-joined arguments feed only the log line below; invoke receives the
				// original array unchanged.
				callArgs.append(arg + ",");
			}
		}
		Log2.info("Tcp", "serviceName:" + serviceName + ",serviceVersion:"
				+ serviceVersion + ",function:" + function + ",args:"
				+ callArgs.toString());

		SocketTransport transport;

		// acquire can return null if a new connection fails. invoke then throws.
		transport = pool.acquire();
		Log2.info("Tcp", "transport:" + transport);
		// A new session is made for every call, so session fields set by one call never carry into
		// the next.
		TcpSession session = new TcpSession(transport);
		session.setCharset(charset);

		try {
			serviceResults = session.invoke(serviceName, serviceVersion, function,
					args);
		} catch (ServiceException e) {
			// A failed call may leave a reply half read, so its transport is closed, not reused.
			if (transport != null) {
				transport.close();
			}
			throw e;
		}
		// Only after a successful invoke is the transport handed back for reuse.
		pool.release(transport);
		if (serviceResults == null) {
			return null;
		}

		Object[] objs = (Object[]) serviceResults;
		Log2.info("Tcp", "objs[0]:" + objs[0]);
		response = objs[0].toString();

		// The replies "0" and "-1" come back as plain text. Any other reply is turned into bytes
		// with Codec.stringToBytes, inflated with Codec.inflate, and decoded with the platform
		// default charset.
		if ("0".equals(response) || "-1".equals(response)) {
			returnStr = new String(response);
		} else {
			byte[] retBytes = Codec.inflate(Codec.stringToBytes(response));
			returnStr = new String(retBytes);
		}
		return returnStr;
	}

	public String querySql(String sql, String string) throws ServiceException {
		Object objects[] = new Object[2];
		objects[0] = sql;
		objects[1] = string;
		return this.callOrderService("GET DATAWITHSQL", objects);
	}

	public String updateSql(String sql, String string) throws ServiceException {
		Object objects[] = new Object[2];
		objects[0] = sql;
		objects[1] = string;
		return this.callOrderService("SET DATAWITHSQL", objects);
	}

	public String updateSqlWithArgs(String sql, String string, String args)
			throws ServiceException {
		Object objects[] = new Object[3];
		objects[0] = sql;
		objects[1] = string;
		objects[2] = args;
		return this.callOrderService("SET DATAWITHSQL", objects);
	}

	/**
	 * Builds the pool at once, so the first connect attempts to the host happen during
	 * construction.
	 */
	public ServiceClient(String host, int port) throws ServiceException {
		this.pool = new ConnectionPool(host, port);
		Log2.info("Tcp", "finishe int tcpClinet");
	}

	/**
	 * Opens a plain socket with a 15-second connect timeout and reports whether it connected; a
	 * negative port, an unknown host or any I/O error yields false.
	 */
	public static boolean isHostReachable(String host, int port) {
		boolean isReachable = false;
		Socket socket = null;
		if (port < 0)
			return isReachable;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 15000);
			boolean connected = socket.isConnected();
			socket.close();
			isReachable = connected;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isReachable;
	}

	public void close() {
		this.pool.closeAll();
	}

	/**
	 * Affects only calls made after it, because callService applies the charset to each new
	 * session.
	 */
	public void setCharset(String charset2) {
		this.charset = charset2;
	}

	private final ConnectionPool pool;

	/**
	 * Default charset handed to every TcpSession unless setCharset changes it.
	 */
	private String charset = "GBK";
}
