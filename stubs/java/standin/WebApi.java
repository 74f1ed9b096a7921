/*
 * Stand-in for the game's web API server, which cannot be reached here: a plain HTTP server on this machine
 * (JDK com.sun.net.httpserver). POSTs to .../api/rest are answered by the method named in the form's "method"
 * field (an url-encoded or a multipart form); each part of the app registers the methods it sends, keeping its
 * state in memory. Other paths serve the files put into it (version list, promo and product XML, images).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class WebApi {
	/** Answers one API method from the request's form fields with the reply's XML. */
	public interface Method {
		String answer(Map<String, String> form) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Method> methods = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public WebApi() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL, in the form of the app's Api_Url setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void method(String name, Method method) {
		methods.put(name, method);
	}

	public void file(String path, byte[] content) {
		files.put(path, content);
	}

	/** Answers every request under the path with the handler, for a server that is not called by method name. */
	public void context(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] reply = files.get(path);
		int status = 200;
		try {
			if (reply == null && "POST".equals(exchange.getRequestMethod())) {
				byte[] body = readAll(exchange.getRequestBody());
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> form = type != null && type.startsWith("multipart/") ? parseMultipart(body, type)
						: parseForm(new String(body, StandardCharsets.UTF_8));
				Method method = methods.get(form.get("method"));
				reply = method == null ? null : method.answer(form).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			reply = e.toString().getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		if (reply == null) {
			reply = new byte[0];
			status = 404;
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new ConcurrentHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** The fields of a multipart/form-data body; a file's value holds its bytes, one char a byte (ISO-8859-1). */
	static Map<String, String> parseMultipart(byte[] body, String type) {
		Map<String, String> form = new ConcurrentHashMap<>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > name && name >= 0) {
				String value = part.substring(head + 4, part.length() - 2);
				form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(0, head).contains("filename=")
						? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
