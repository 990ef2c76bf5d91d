/*
 * Stand-in server for the tests and the start: one JDK HttpsServer on port 443 of the address
 * that stubs/hosts gives (127.0.0.1), serving
 * every outside service the app calls, chosen by the request's Host header. stubs/hosts points
 * the app's host names here and stubs/standin.p12 holds the key that their certificate is for.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {
	private static final char[] PASSWORD = "standin".toCharArray();
	private static final Map<String, HttpHandler> HOSTS = new HashMap<String, HttpHandler>();
	private static HttpsServer server;

	static {
		HOSTS.put("public-api.wordpress.com", new WordPressService());
		HOSTS.put("images.example", new ImageFiles());
		HOSTS.put("www.petvideos.example", new UploadFormService());
		HOSTS.put("directory.example", new DirectoryService());
		HOSTS.put("petlog.example", PetlogService.INSTANCE);
	}

	/** Starts the server once per JVM; a second call, or a server already bound, is left alone. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/standin.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		try {
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("public-api.wordpress.com"), 443), 0);
		} catch (BindException e) {
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInServer::route);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static void route(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		HttpHandler handler = host == null ? null : HOSTS.get(host.replaceFirst(":\\d+$", ""));
		try {
			if (handler == null) send(exchange, 404, "text/plain", "no service for " + host);
			else handler.handle(exchange);
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** Sends a whole answer with its length. */
	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The request's body as text. */
	public static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}
}
