/*
 * Serves the tests' HTTP requests from one handler on a background server thread, counting /file
 * and /stream hits and recording the last Range header so tests can check how a client fetched the
 * payload.
 */
package talrelio.hsup.pa;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An HTTP server on 127.0.0.1 for the tests: /file serves the payload (a "bytes=N-" Range gives
 * 206 and the rest), /stream all of it with no length, /echo answers the method and the request body, any other path is 404.
 */
public class LocalServer implements AutoCloseable {
	public final byte[] payload = new byte[50000];
	public final AtomicInteger fileRequests = new AtomicInteger();
	public volatile String lastRange;
	private final HttpServer server;

	public LocalServer() throws Exception {
		for (int i = 0; i < payload.length; i++) {
			// A fixed pattern, so a downloaded copy can be compared byte for byte.
			payload[i] = (byte) (i * 31 + i / 7);
		}
		// Port 0 lets the system choose a free port; url reads back the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			int status = 200;
			String path = exchange.getRequestURI().getPath();
			boolean stream = path.equals("/stream");
			if (path.equals("/file") || stream) {
				fileRequests.incrementAndGet();
				lastRange = exchange.getRequestHeaders().getFirst("Range");
				// Every non-digit is dropped: "bytes=20000-" gives 20000, a 206 and the 30000
				// bytes from there; "bytes=0-" gives 0 and a full 200.
				int from = lastRange == null || stream ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
				status = from > 0 ? 206 : 200;
				body = Arrays.copyOfRange(payload, from, payload.length);
			} else if (path.equals("/echo")) {
				ByteArrayOutputStream request = new ByteArrayOutputStream();
				try (InputStream in = exchange.getRequestBody()) {
					in.transferTo(request);
				}
				body = (exchange.getRequestMethod() + " " + request).getBytes("UTF-8");
			} else {
				status = 404;
				body = "missing".getBytes("UTF-8");
			}
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length, which
			// is what /stream relies on.
			exchange.sendResponseHeaders(status, stream ? 0 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
