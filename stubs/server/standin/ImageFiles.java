/*
 * Stand-in server part: the image files that the WordPress posts link to (plain placeholder PNGs),
 * GET /{path} answered with stubs/data/wordpress/images/{path}, or 404 when there is no such file.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class ImageFiles implements HttpHandler {
	private static final File ROOT = new File("stubs/data/wordpress/images");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(ROOT, path);
		if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || !file.isFile()) {
			StandInServer.send(exchange, 404, "text/plain", "no file " + path);
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
		StandInServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}
}
