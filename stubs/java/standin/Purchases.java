/*
 * Stand-in for the game server's purchase records (web API method "savepurchase"): keeps each reported
 * purchase in memory under the player's uuid and purchase id, and answers with the XML status the app reads
 * (1 when stored, 0 with a message when the report lacks the player or the purchase id).
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Purchases {
	/** Reported purchases: uuid, then purchase id, then the form as received. */
	public static final Map<String, Map<String, Map<String, String>>> saved = new ConcurrentHashMap<>();

	public static void register(WebApi api) {
		api.method("savepurchase", Purchases::savePurchase);
	}

	private static String savePurchase(Map<String, String> form) {
		String uuid = form.getOrDefault("uuid", "");
		String purchaseId = form.getOrDefault("purchaseId", "");
		if (uuid.isEmpty() || purchaseId.isEmpty()) {
			return "<Response><status>0</status><message>Missing uuid or purchaseId</message></Response>";
		}
		saved.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).put(purchaseId, form);
		return "<Response><status>1</status></Response>";
	}
}
