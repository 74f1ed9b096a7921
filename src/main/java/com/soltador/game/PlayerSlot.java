/*
 * Mutable record for one player seat, ordered by ascending score: for example, a score of 3
 * against 5 compares as negative.
 */
package com.soltador.game;

public class PlayerSlot implements Comparable{
	public int position = -1;
	public String name = "";
	public int score = 0;
	public int state = 2;
	public int team = 0;
	public boolean ready = false;
	public String tag = "";
	public int compareByScore(PlayerSlot other){
		Integer myScore = this.score;
		Integer otherScore = other.score;
		return myScore.compareTo(otherScore);
	}
	@Override
	public int compareTo(Object another) {
		return compareByScore(((PlayerSlot)another));
	}
}
