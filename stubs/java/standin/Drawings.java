/*
 * Stand-in for the game server's drawings (web API methods "setdrawing" and "getdrawing"): keeps each uploaded
 * drawing (its strokes, word and round length) in memory and hands the stored ones back, newest first, in the XML
 * the bot game reads; an upload without strokes or word is refused.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Drawings {
	/** Uploaded drawings, oldest first, each the form as received. */
	public static final List<Map<String, String>> saved = new CopyOnWriteArrayList<>();

	/** At most this many drawings go out in one reply. */
	static final int PER_REPLY = 10;

	public static void register(WebApi api) {
		api.method("setdrawing", Drawings::setDrawing);
		api.method("getdrawing", form -> getDrawings());
	}

	private static String setDrawing(Map<String, String> form) {
		if (form.getOrDefault("data", "").isEmpty() || form.getOrDefault("keyword", "").isEmpty()) {
			return "<Response><Status>0</Status><Result>missing data or keyword</Result></Response>";
		}
		saved.add(form);
		return "<Response><Status>1</Status><Result>inserted</Result><DrawingId>" + saved.size() + "</DrawingId></Response>";
	}

	private static String getDrawings() {
		StringBuilder reply = new StringBuilder("<Response>");
		for (int i = saved.size() - 1; i >= 0 && i >= saved.size() - PER_REPLY; i--) {
			Map<String, String> drawing = saved.get(i);
			reply.append("<Drawing><JsonData>").append(escape(drawing.get("data")))
					.append("</JsonData><Keyword>").append(escape(drawing.get("keyword")))
					.append("</Keyword><Duration>").append(drawing.getOrDefault("duration", "0"))
					.append("</Duration></Drawing>");
		}
		return reply.append("</Response>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
