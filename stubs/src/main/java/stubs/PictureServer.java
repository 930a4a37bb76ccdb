// Stand-in picture file server (tests and local runs only) that stubs/server.sh starts beside the gateway.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves the dish pictures of a folder as GET /menupic/&lt;file name&gt; on 127.0.0.1, as the shop's picture
 * server does for the settings screen's "download menu images" (the app asks http://&lt;set_menupic_ip&gt;:8181/menupic/...).
 * A name that is not a plain file of the folder answers 404.
 *
 * Usage: java -cp pos-gateway.jar stubs.PictureServer PORT FOLDER
 */
public class PictureServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Path.of(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/menupic/", exchange -> serve(exchange, folder));
		server.start();
		Gateway.log("pictures of " + folder + " on http://127.0.0.1:" + port + "/menupic/");
	}

	static void serve(HttpExchange exchange, Path folder) throws IOException {
		try (exchange) {
			String name = exchange.getRequestURI().getPath().substring("/menupic/".length());
			Path file = folder.resolve(name).normalize();
			if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || !file.getParent().equals(folder)
					|| !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			Gateway.log("GET /menupic/" + name + " 200 " + body.length);
		}
	}
}
