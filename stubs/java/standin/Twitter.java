/*
 * Stand-in for Twitter's OAuth and status API as twitter4j calls it (the app reaches it through the
 * "Twitter_Url" setting): a request token, the sign-in page (one link to allow, one to deny), the access
 * token for the verifier of an allowed sign-in, and posting a status, with or without an image, for a
 * signed-in user. Tokens and posted statuses (text and picture) are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Twitter {
	/** The text of each posted status. */
	public static final List<String> statuses = new CopyOnWriteArrayList<>();
	/** The picture of each posted status, its bytes one char a byte (ISO-8859-1); empty for a status without one. */
	public static final List<String> pictures = new CopyOnWriteArrayList<>();

	static final Map<String, String> callbacks = new ConcurrentHashMap<>();
	static final Map<String, String> verifiers = new ConcurrentHashMap<>();
	static final Map<String, String> accessTokens = new ConcurrentHashMap<>();

	public static void register(WebApi api) {
		api.context("/oauth/", Twitter::handle);
		api.context("/1.1/", Twitter::handle);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The oauth_signature is never checked, so any signature passes, unlike Twitter, which
		// rejects a request whose signature does not match.
		Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		byte[] request = WebApi.readAll(exchange.getRequestBody());
		String body = new String(request, StandardCharsets.UTF_8);
		if (!path.contains("/statuses/")) {
			oauth.putAll(WebApi.parseForm(body));
		}
		String reply = null;
		String type = "application/x-www-form-urlencoded";
		if (path.endsWith("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, oauth.get("oauth_callback"));
			reply = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
		} else if (path.endsWith("/oauth/authenticate") || path.endsWith("/oauth/authorize")) {
			String token = WebApi.parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("oauth_token", "");
			String callback = callbacks.get(token);
			if (callback != null) {
				String verifier = UUID.randomUUID().toString();
				verifiers.put(token, verifier);
				reply = "<html><head><title>Sign in</title></head><body><a href=\"" + callback + "?oauth_token=" + token
						+ "&oauth_verifier=" + verifier + "\">Authorize app</a> <a href=\"" + callback + "?denied=" + token
						+ "\">Cancel</a></body></html>";
				type = "text/html";
			}
		} else if (path.endsWith("/oauth/access_token")) {
			String token = oauth.getOrDefault("oauth_token", "");
			if (verifiers.containsKey(token) && verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
				verifiers.remove(token);
				callbacks.remove(token);
				String access = UUID.randomUUID().toString();
				accessTokens.put(access, "player");
				// Every sign-in gets user id 1 and screen name player; Twitter returns the
				// signed-in account's own id and name.
				reply = "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=player";
			}
		} else if (path.contains("/statuses/update") && accessTokens.containsKey(oauth.getOrDefault("oauth_token", ""))) {
			Map<String, String> fields = path.endsWith("update.json") ? WebApi.parseForm(body)
					: WebApi.parseMultipart(request, exchange.getRequestHeaders().getFirst("Content-Type"));
			String text = fields.get("status");
			pictures.add(fields.getOrDefault("media[]", ""));
			statuses.add(text);
			String date = "\"created_at\":\"" + new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()) + "\"";
			reply = "{" + date + ",\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"text\":\""
					+ text.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"player\","
					+ "\"screen_name\":\"player\"," + date + "}}";
			type = "application/json";
		}
		byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(reply == null ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The oauth_* values of an "OAuth k="v", ..." Authorization header. */
	static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new ConcurrentHashMap<>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
