/*
 * Keeps a list of open SocketTransport connections to one host and port, opened at construction
 * and handed out and taken back by the synchronized acquire and release. Connections leave from
 * the front of the list and return to its back, so they are reused in first-in first-out order. An
 * empty pool opens a fresh connection on demand.
 */
package cn.braretra.tcp;

import cn.braretra.exception.SocketTransport;
import cn.braretra.util.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionPool {
	private final List connections = new ArrayList(8);
	private final String host;
	private final int port;

	public ConnectionPool(String host, int port) {
		this.host = host;
		this.port = port;
		// Opens up to three connections now, so the first calls do not have to wait for a connect.
		this.fillPool(3);
	}

	private void fillPool(int size) {
		SocketTransport connection;
		if (size < 1)
			size = 1;

		Log2.info("Tcp", "init pool host:port\t" + host + ":" + port);
		try {
			connection = new SocketTransport(host, port);
			Log2.info("Tcp", "a connnection:" + connection);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		// Stops at the first failed connect and keeps whatever was already added, so a failure on
		// the very first connect leaves the pool empty.
		while (connections.size() < size) {
			connections.add(connection);
			try {
				connection = new SocketTransport(host, port);
				Log2.info("Tcp", " while pool a connnection:" + connection);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		Log2.info("Tcp", "finish init pool");
	}

	/**
	 * Returns null when the pool is empty and opening a new connection fails, and the caller gets
	 * no other signal.
	 */
	public synchronized SocketTransport acquire() {
		SocketTransport connection = null;
		if (connections.size() > 0) {
			connection = (SocketTransport) connections.remove(0);
		} else {
			Log2.warn("Tcp", "pool size:" + connections.size() + " need more");
			try {
				connection = new SocketTransport(host, port);
			} catch (IOException e1) {
				e1.printStackTrace();
				connection = null;
			}
		}
		return connection;
	}

	public synchronized void release(SocketTransport transport) {
		// Pools holding more than ten entries close a returned transport instead of keeping it, so
		// the list holds at most eleven: with ten held, a return is appended, and with eleven it
		// is closed.
		if (connections.size() > 10) {
			if (transport != null) {
				transport.close();
			}
		} else {
			transport.setReusable(true);
			connections.add(connections.size(), transport);
		}
	}

	/**
	 * Closes every pooled transport and empties the list; transports that are currently handed out
	 * are not in the list and stay open.
	 */
	public void closeAll() {
		SocketTransport transport;
		Iterator it = connections.iterator();
		while (it.hasNext()) {
			transport = (SocketTransport) it.next();
			if (transport != null) {
				transport.close();
			}
		}
		connections.clear();
	}

}
