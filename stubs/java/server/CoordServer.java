// Stands in for Baidu's coordinate conversion service (api.map.baidu.com/ag/coord/convert, from=2 to=4:
// GCJ-02 to BD-09), as MapModeActivityBaiDu calls it: the reply's x and y are Base64 of decimal text.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class CoordServer {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** Starts the service on 127.0.0.1; port 0 takes a free port (see getAddress().getPort()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ag/coord/convert", CoordServer::convert);
		server.start();
		return server;
	}

	private static void convert(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		String body;
		int code = 200;
		try {
			// The from and to query parameters are never read, so every request gets the GCJ-02 to
			// BD-09 formula; the real service picks its conversion by those parameters.
			double x = Double.parseDouble(q.get("x"));
			double y = Double.parseDouble(q.get("y"));
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
			double bdLon = z * Math.cos(theta) + 0.0065;
			double bdLat = z * Math.sin(theta) + 0.006;
			body = "{\"error\":0,\"x\":\"" + b64(bdLon) + "\",\"y\":\"" + b64(bdLat) + "\"}";
		} catch (NullPointerException | NumberFormatException e) {
			code = 400;
			body = "{\"error\":1}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String b64(double value) {
		return Base64.getEncoder().encodeToString(String.valueOf(value).getBytes(StandardCharsets.US_ASCII));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		HttpServer server = start(port);
		System.out.println("CoordServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ag/coord/convert");
	}
}
