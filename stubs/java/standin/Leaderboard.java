/*
 * Stand-in for the game server's leaderboard (web API methods setleaderboard, getleaderboard,
 * getfriendscores): the scores reported at the end of each game are kept in memory and ranked per day,
 * week, month and all time, the players named after their accounts (standin.Accounts).
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {
	static final long DAY = 24L * 60 * 60 * 1000;

	static class Score {
		String uuid;
		int score;
		boolean won;
		long time;
	}

	public static final List<Score> scores = new ArrayList<>();

	public static void register(WebApi api) {
		api.method("setleaderboard", Leaderboard::setScore);
		api.method("getleaderboard", Leaderboard::boards);
		api.method("getfriendscores", Leaderboard::friendScores);
	}

	static synchronized String setScore(Map<String, String> form) {
		Score score = new Score();
		score.uuid = form.get("uuid");
		score.score = Integer.parseInt(form.get("score"));
		score.won = "1".equals(form.get("won"));
		score.time = System.currentTimeMillis();
		scores.add(score);
		return Accounts.status(1, "");
	}

	/** Total score and wins of each player since the given time, best first. */
	static synchronized List<int[]> ranking(long since, List<String> players) {
		Map<String, int[]> totals = new HashMap<>();
		for (Score score : scores) {
			if (score.time >= since) {
				int[] total = totals.computeIfAbsent(score.uuid, k -> new int[2]);
				total[0] += score.score;
				total[1] += score.won ? 1 : 0;
			}
		}
		players.addAll(totals.keySet());
		players.sort((a, b) -> totals.get(b)[0] - totals.get(a)[0]);
		List<int[]> ranked = new ArrayList<>();
		for (String player : players) {
			ranked.add(totals.get(player));
		}
		return ranked;
	}

	static String boards(Map<String, String> form) {
		String[] periods = { "daily", "weekly", "monthly", "alltime" };
		long[] spans = { DAY, 7 * DAY, 30 * DAY, Long.MAX_VALUE / 2 };
		StringBuilder body = new StringBuilder();
		for (int p = 0; p < periods.length; p++) {
			List<String> players = new ArrayList<>();
			List<int[]> ranked = ranking(System.currentTimeMillis() - spans[p], players);
			body.append("<board period=\"").append(periods[p]).append("\">");
			for (int i = 0; i < ranked.size(); i++) {
				String entry = entry(i + 1, players.get(i), ranked.get(i));
				body.append("<entry ").append(entry).append("/>");
				if (players.get(i).equals(form.get("uuid"))) {
					body.append("<me ").append(entry).append("/>");
				}
			}
			body.append("</board>");
		}
		return Accounts.status(1, body.toString());
	}

	static String entry(int rank, String uuid, int[] total) {
		Accounts.Account account = Accounts.find("uuid", uuid);
		String name = account == null ? "" : Accounts.text(account.username).replace("\"", "&quot;");
		return "rank=\"" + rank + "\" name=\"" + name + "\" score=\"" + total[0] + "\" wins=\"" + total[1] + "\" pictureUrl=\"\"";
	}

	static String friendScores(Map<String, String> form) {
		StringBuilder body = new StringBuilder();
		List<String> players = new ArrayList<>();
		List<int[]> ranked = ranking(0, players);
		for (String fbid : form.getOrDefault("fbids", "").split(",")) {
			Accounts.Account account = Accounts.find("fbid", fbid);
			int index = account == null ? -1 : players.indexOf(account.uuid);
			body.append("<friend fbid=\"").append(Accounts.text(fbid)).append("\" score=\"")
					.append(index < 0 ? 0 : ranked.get(index)[0]).append("\"/>");
		}
		return Accounts.status(1, body.toString());
	}
}
