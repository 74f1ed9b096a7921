/*
 * Stand-in for Facebook's servers, which cannot be reached here: its users (id, name, access token, friends), the
 * user signed in to Facebook on this device (nobody unless a test's own call signs one in), the app requests users
 * send each other and what is posted for them (photos, drawings), all in memory. The SDK stand-ins (com.facebook)
 * answer the app's login, Graph requests and requests dialog from it; through WebApi it also serves the game
 * server's Facebook calls: the "postDrawingOnFBActivity" and "postFBbyDrawing" methods (the drawing posted for the
 * token's user) and the app-request delete (the app reaches it through the "FbRequest_Url" setting).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Facebook {
	public static class User {
		public final String id, name, token = UUID.randomUUID().toString();
		public final List<User> friends = new CopyOnWriteArrayList<>();
		/** App requests sent to this user, oldest first. */
		public final List<Request> requests = new CopyOnWriteArrayList<>();
		/** Posts for this user: a photo's caption and picture, or a drawing's form as the game server received it. */
		public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

		User(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Request {
		public final String id = UUID.randomUUID().toString();
		public final User from;
		/** The request's own fields: message, and data when it carries any. */
		public final Map<String, String> fields;

		Request(User from, Map<String, String> fields) {
			this.from = from;
			this.fields = fields;
		}
	}

	public static final Map<String, User> users = new ConcurrentHashMap<>();
	/** The user signed in to Facebook on this device, who accepts the app's login; set only by a test's own call. */
	public static volatile User signedIn;

	public static User user(String id, String name) {
		User user = new User(id, name);
		users.put(id, user);
		return user;
	}

	public static void befriend(User one, User other) {
		one.friends.add(other);
		other.friends.add(one);
	}

	public static Request request(User from, User to, Map<String, String> fields) {
		Request request = new Request(from, new ConcurrentHashMap<>(fields));
		to.requests.add(request);
		return request;
	}

	public static User byToken(String token) {
		for (User user : users.values()) {
			if (user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	public static void register(WebApi api) {
		api.context("/app/SketchWFriends/fb/deleteRequest.php", Facebook::deleteRequest);
		WebApi.Method post = form -> {
			User user = byToken(form.getOrDefault("fbToken", ""));
			if (user == null || form.getOrDefault("imageData", "").isEmpty()) {
				return "<Response><Status>0</Status></Response>";
			}
			user.posts.add(form);
			return "<Response><Status>1</Status></Response>";
		};
		api.method("postDrawingOnFBActivity", post);
		api.method("postFBbyDrawing", post);
	}

	/** The game server deletes a request that was read: answered 404 when no user holds it. */
	static void deleteRequest(HttpExchange exchange) throws IOException {
		String id = WebApi.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery())).get("requestId");
		boolean deleted = false;
		for (User user : users.values()) {
			deleted |= user.requests.removeIf(request -> request.id.equals(id));
		}
		exchange.sendResponseHeaders(deleted ? 200 : 404, -1);
		exchange.close();
	}
}
