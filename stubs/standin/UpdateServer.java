package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's update server, which cannot be had: a tiny HTTP server on the loopback
 * address of this machine that answers the update action (de.telnetec.actions.Update, pointed here
 * by the setting cinderella.updates.url). The action asks for SERVER + VERSION + "//update.txt" and
 * takes a text beginning with "available" as a newer version; this stand-in always answers that
 * there is none, and has no update archive (cindy.zip) to give. It is not part of the program: it
 * is started only by the tests or by hand:
 *
 *     java -cp target/cindy.jar standin.UpdateServer [port]      (port 8765 by default)
 */
public class UpdateServer {

	/** The port the setting cinderella.updates.url names. */
	public static final int DEFAULT_PORT = 8765;

	/** The answer to a question for update.txt: no newer version. */
	public static final String NO_UPDATE = "none";

	private final HttpServer server;

	private UpdateServer(HttpServer server) {
		this.server = server;
	}

	/**
	 * Starts the stand-in on the loopback address; port 0 takes a free port.
	 */
	public static UpdateServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		return new UpdateServer(server);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status;
		if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/update.txt")) {
			status = 200;
			body = (NO_UPDATE + "\n").getBytes("US-ASCII");
		} else {
			status = 404;
			body = "no such file\n".getBytes("US-ASCII");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address to put into cinderella.updates.url for this stand-in. */
	public String getBaseUrl() {
		return "http://localhost:" + getPort() + "/updates/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		UpdateServer s = start(port);
		System.out.println("update stand-in answering at " + s.getBaseUrl());
	}
}
