// Stand-in for the draw server that cannot be had here: it answers db_connect.php and
// db_connectExtra.php from a plain data file, read anew for each request. Each line of the file is
// one stored slot, script|datum|uhrzeit|text, for example
// db_connect.php|17.12.2026|07|Anna Huber aus Rosenheim. A slot with nothing stored answers an
// empty body. Start: java stubs/WinnerServer.java PORT DATAFILE
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WinnerServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("WinnerServer on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves on 127.0.0.1 at the port (0: a free one) until stopped. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			String script = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String text = "";
			for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
				String[] slot = line.split("\\|", 4);
				if (slot.length == 4 && slot[0].equals(script) && slot[1].equals(query.get("datum"))
						&& slot[2].equals(query.get("uhrzeit"))) {
					text = slot[3];
				}
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
