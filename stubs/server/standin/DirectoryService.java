/* Stand-in server part: placeholder until its service is written. */
package standin;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class DirectoryService implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StandInServer.send(exchange, 404, "text/plain", "not written yet");
	}
}
