/*
 * Pairs a name with a score; entries order by score ascending, and comparing with a non-ScoreEntry
 * throws ClassCastException.
 */
package com.soltador.SketchWFriendsFree;

public class ScoreEntry implements Comparable {

	public String name;
	public int score;

	ScoreEntry(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public int compareScore(ScoreEntry score2) {

		return Integer.valueOf(score).compareTo(Integer.valueOf(score2.score));

	}

	public int compareTo(Object o) {

		return compareScore((ScoreEntry) o);
	}

}
