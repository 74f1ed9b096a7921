/*
 * Holds one friend's rank, score, name and user id, ordered by score ascending, so reverse order
 * puts the highest score first.
 */
package com.soltador.SketchWFriendsFree;

public class FriendScore implements Comparable {

	public int rank;
	public int score;
	public String name;
	public String userId;

	FriendScore(int rank, int score, String name, String userId) {
		this.rank = rank;
		this.score = score;
		this.name = name;
		this.userId = userId;
	}

	public int compareScore(FriendScore slot) {
		return Integer.valueOf(score).compareTo(Integer.valueOf(slot.score));

	}

	public String getPictureUrl() {

		// Builds the Graph API large profile picture URL from userId.
		return "https://graph.facebook.com/" + userId + "/picture?type=large";
	}

	public int compareTo(Object o) {

		return compareScore((FriendScore) o);
	}

}
