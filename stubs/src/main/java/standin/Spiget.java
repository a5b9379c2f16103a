// Stand-in for the Spiget web API, not the real service: answers the resource's version list with one version.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class Spiget {

	/** Serves GET /v2/resources/14446/versions on a free port of this machine, laid out as Spiget lays it out. */
	public static HttpServer start(String newestVersion) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/v2/resources/14446/versions", exchange -> {
			byte[] body = ("[\n  {\n    \"name\": \"" + newestVersion + "\",\n    \"id\": 1\n  }\n]").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		return http;
	}
}
