/*
 * Stand-in for the game server's player accounts (web API methods register, login, resendactivation,
 * changeusername, linkfacebook, accountstatus, getpurchases, setprofanity, consumecoins): accounts, their coins, names and
 * linked Facebook ids are kept in memory and answered in the XML the app reads. There is no mail here: an e-mail
 * account starts inactive, its password comes back with its first sign-in, and the "activate" method (a test's or
 * a run's own call, in place of the e-mail's link) sets its status: active, or whitelisted or blacklisted.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Accounts {
	/** Coins a new account starts with. */
	public static final int SIGN_UP_COINS = 10;

	public static class Account {
		public final String uuid = UUID.randomUUID().toString();
		public String email = "", password = "", fbid = "", username = "", status = "active";
		public int coins = SIGN_UP_COINS;
		public long lastLogin;
		public final List<String> reportedWords = new ArrayList<>();
	}

	public static final List<Account> accounts = new ArrayList<>();

	public static void register(WebApi api) {
		api.method("register", Accounts::signUp);
		api.method("login", Accounts::login);
		api.method("resendactivation", Accounts::resendActivation);
		api.method("activate", form -> {
			find("email", form.get("email")).status = form.getOrDefault("status", "active");
			return status(1, "");
		});
		api.method("changeusername", Accounts::changeUsername);
		api.method("linkfacebook", Accounts::linkFacebook);
		api.method("accountstatus", form -> status(1, "<accountStatus>" + byUuid(form).status + "</accountStatus>"));
		api.method("getpurchases", Accounts::purchases);
		api.method("consumecoins", form -> {
			Account account = byUuid(form);
			synchronized (Accounts.class) {
				account.coins -= Integer.parseInt(form.get("coins"));
			}
			return status(1, "");
		});
		api.method("setprofanity", form -> {
			byUuid(form, "UUID").reportedWords.add(form.get("word"));
			return status(1, "");
		});
	}

	static synchronized Account find(String field, String value) {
		for (Account account : accounts) {
			String own = field.equals("email") ? account.email : field.equals("fbid") ? account.fbid
					: field.equals("username") ? account.username : account.uuid;
			if (value != null && value.length() > 0 && own.equalsIgnoreCase(value)) {
				return account;
			}
		}
		return null;
	}

	static Account byUuid(Map<String, String> form) {
		return byUuid(form, "uuid");
	}

	static Account byUuid(Map<String, String> form, String key) {
		Account account = find("uuid", form.get(key));
		if (account == null) {
			throw new IllegalArgumentException("unknown uuid " + form.get(key));
		}
		return account;
	}

	static String status(int status, String body) {
		return "<Response><status>" + status + "</status>" + body + "</Response>";
	}

	static String text(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The sign-in answer: the account's values and the coins given now. */
	static String signedIn(Account account, String message, int awarded, boolean withPassword) {
		if ("blacklisted".equals(account.status)) {
			message = "This account is banned for breaking the rules.";
		}
		long now = System.currentTimeMillis() / 1000;
		String body = "<message>" + text(message) + "</message><uuid>" + account.uuid + "</uuid><username>"
				+ text(account.username) + "</username><allowEditUsername>1</allowEditUsername><accountStatus>"
				+ account.status + "</accountStatus><totalCoins>" + account.coins + "</totalCoins><coinsAwarded>"
				+ awarded + "</coinsAwarded><bonusCoinsAwarded>0</bonusCoinsAwarded><bonusCoinsMessage></bonusCoinsMessage>"
				+ "<timestamp>" + now + "</timestamp><lastLogin>" + account.lastLogin + "</lastLogin>"
				+ "<subscriptionExpiryTime>0</subscriptionExpiryTime>"
				+ (withPassword ? "<password>" + text(account.password) + "</password>" : "")
				+ ("blacklisted".equals(account.status) ? "<title>You've been banned!</title>" : "");
		account.lastLogin = now;
		return status(1, body);
	}

	static synchronized String signUp(Map<String, String> form) {
		boolean facebook = form.containsKey("fbid");
		Account account = facebook ? find("fbid", form.get("fbid")) : find("email", form.get("email"));
		if (account != null && (facebook || account.lastLogin > 0)) {
			return facebook ? signedIn(account, "Welcome back!", 0, false)
					: status(2, "<message>This e-mail is registered. Please log in.</message>");
		}
		if (account == null) {
			if (!facebook && !form.getOrDefault("email", "").contains("@")) {
				return status(0, "<message>Please enter a valid email address.</message>");
			}
			account = new Account();
			if (facebook) {
				account.fbid = form.get("fbid");
				account.email = form.getOrDefault("fbEmail", "");
			} else {
				account.email = form.get("email");
				account.password = UUID.randomUUID().toString().substring(0, 8);
				account.status = "inactive";
			}
			accounts.add(account);
		}
		return signedIn(account, "Welcome to Sketch W Friends!", SIGN_UP_COINS, !facebook);
	}

	static synchronized String login(Map<String, String> form) {
		if ("facebook".equals(form.get("loginType"))) {
			Account account = find("fbid", form.get("fbid"));
			return account == null ? status(0, "<message>No account for this Facebook user.</message>")
					: signedIn(account, "Welcome back!", 0, false);
		}
		Account account = find("email", form.get("email"));
		if (account == null || !account.password.equals(form.get("password"))) {
			return status(0, "<message>Wrong e-mail or password.</message>");
		}
		return signedIn(account, "inactive".equals(account.status) ? "Please activate your account: follow the link in the e-mail we sent you."
				: "Welcome back!", 0, account.lastLogin <= 0);
	}

	static synchronized String resendActivation(Map<String, String> form) {
		Account account = find("email", form.get("email"));
		if (account == null) {
			return status(0, "<message>No account with this e-mail.</message>");
		}
		return "active".equals(account.status) ? status(2, "<message>Your account is active. Please log in.</message><uuid>"
				+ account.uuid + "</uuid>") : status(1, "<message>The activation e-mail was sent again.</message>");
	}

	static synchronized String changeUsername(Map<String, String> form) {
		Account account = byUuid(form);
		String name = form.getOrDefault("username", "").trim();
		if (name.length() < 3) {
			return status(0, "<message>Username should have a minimum of 3 characters.</message>");
		}
		Account other = find("username", name);
		if (other != null && other != account) {
			return status(2, "<message>This name is taken. Please choose another one.</message>");
		}
		account.username = name;
		return status(1, "<message>Name saved.</message>");
	}

	static synchronized String linkFacebook(Map<String, String> form) {
		Account account = byUuid(form);
		account.fbid = form.getOrDefault("fbid", "");
		return signedIn(account, "Your Facebook account is linked.", 0, false);
	}

	static String purchases(Map<String, String> form) {
		StringBuilder body = new StringBuilder();
		for (Map<String, String> purchase : Purchases.saved.getOrDefault(form.getOrDefault("uuid", ""), Map.of()).values()) {
			body.append("<Purchase><purchaseData>").append(text(purchase.get("purchaseData"))).append("</purchaseData></Purchase>");
		}
		return status(1, body.toString());
	}
}
